/*
 * Lists Provider entries in a RecyclerView, with an icon, a name and a short name in each row. The
 * list comes in through setItem, which redraws every row. Each bind loads data.icon through Glide
 * under a fixed host and fills nameTV and descTV. It also sets a tap handler that passes the
 * Provider and its position to onClickListener.
 */
package com.raltedor.charge_loma.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.data.Provider
import kotlinx.android.synthetic.main.item_provider.view.*
import java.util.ArrayList

class ProviderAdapter(context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: ArrayList<Provider>? = null
    var onClickListener : ((data: Provider, pos: Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_provider, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = items?.size ?: 0
    fun getItem(position: Int) = items!![position]
    override fun getItemViewType(position: Int): Int {
        // Gives 1 for a null list or a position equal to the size, otherwise 0; onCreateViewHolder
        // does not read the view type.
        return if (this.items == null || position == this.items?.size) {
            1
        } else {
            0
        }
    }

    fun setItem(items: ArrayList<Provider>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val data = items!![position]
            holder.bind(data)
        }
    }

    inner class ViewHolder(val itemsView: View) : RecyclerView.ViewHolder(itemsView) {
        fun bind(data: Provider) {

            Glide.with(itemView)
                .load("https://api.plugmap.example/${data.icon}")
                .into(itemsView.avatarIM)

            // A string template writes a null value as the text "null".
            itemsView.nameTV.text = "${data.name}"
            itemsView.descTV.text = "${data.shortname}"

            itemsView.setOnClickListener {
                onClickListener?.invoke(data,adapterPosition)
            }
        }
    }
}
