/*
 * Lists PlugTypeMaster entries in a RecyclerView, each row showing p_title and an icon that Glide
 * fetches from p_icon appended to a fixed host. setItem stores the given ArrayList and redraws all
 * rows. onBindViewHolder passes the entry at the position to ViewHolder.bind. A tap reports the
 * entry and its position to onClickListener.
 */
package com.raltedor.charge_loma.view.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.data.PlugTypeMaster
import kotlinx.android.synthetic.main.item_plug_master.view.*
import java.util.ArrayList

class PlugMasterAdapter(context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: ArrayList<PlugTypeMaster>? = null
    var onClickListener : ((data: PlugTypeMaster, pos: Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_plug_master, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = items?.size ?: 0
    fun getItem(position: Int) = items!![position]
    override fun getItemViewType(position: Int): Int {
        return if (this.items == null || position == this.items?.size) {
            1
        } else {
            0
        }
    }

    /**
     * Keeps the caller's list object, not a copy, so later changes to it appear only after another
     * notify call.
     */
    fun setItem(items: ArrayList<PlugTypeMaster>) {
        this.items = items
        notifyDataSetChanged()
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            // items!! would throw before setItem, but getItemCount is 0 then, so no row is bound.
            val data = items!![position]
            holder.bind(data)
        }
    }

    inner class ViewHolder(val itemsView: View) : RecyclerView.ViewHolder(itemsView) {
        fun bind(data: PlugTypeMaster) {

            itemsView.nameTV.text = "${data.p_title}"

            Glide.with(itemView)
                .load("https://api.plugmap.example/${data.p_icon}")
                .into(itemView.avatarIM)

            itemsView.setOnClickListener {
                onClickListener?.invoke(data,adapterPosition)
            }
        }

    }
}
