/*
 * Shows a list of PlugMapping rows in a RecyclerView, each with a name, a power label and an icon
 * loaded by Glide. The caller fills the list through setItem, which swaps the stored list and
 * redraws all rows. onCreateViewHolder inflates item_plug, and onBindViewHolder hands the row's
 * PlugMapping to ViewHolder.bind. A tap on a row calls onClickListener with that PlugMapping and
 * its position.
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
import com.raltedor.charge_loma.data.PlugMapping
import kotlinx.android.synthetic.main.item_plug.view.*

class PlugAdapter(context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // Null until setItem runs; getItemCount then reports 0, but getItem throws.
    var items: List<PlugMapping>? = null
    var onClickListener : ((data: PlugMapping, pos: Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_plug, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = items?.size ?: 0
    fun getItem(position: Int) = items!![position]
    // Returns 1 only when items is null or position equals the list size, else 0;
    // onCreateViewHolder inflates the same layout for either value.
    override fun getItemViewType(position: Int): Int {
        return if (this.items == null || position == this.items?.size) {
            1
        } else {
            0
        }
    }

    fun setItem(items: List<PlugMapping>) {
        this.items = items
        notifyDataSetChanged()
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val data = items!![position]
            holder.bind(data)
        }
    }

    inner class ViewHolder(val itemsView: View) : RecyclerView.ViewHolder(itemsView) {
        fun bind(data: PlugMapping) {

            itemsView.setOnClickListener {
                // adapterPosition is read at tap time, so it gives the row's current place in the
                // list.
                onClickListener?.invoke(data,adapterPosition)
            }
            data.plugTypeMaster?.let {

                itemsView.nameTV.text = "${it.p_title}"

                // Power is a string: "0" shows "- kW", and "22" shows "22 kW".
                if (data.power == "0"){
                    itemView.textView10.text = "- kW"
                }else{
                    itemView.textView10.text = "${data.power} kW"
                }

                Glide.with(itemView)
                    .load("https://api.plugmap.example/${it.p_icon}")
                    .into(itemView.avatarIM)
            } ?: data.plug_type.let {
                // Falls back to plug_type when plugTypeMaster is absent

                itemsView.nameTV.text = it?.p_title ?: ""

                // This path shows power as given, so "0" shows "0 KW", and it loads p_icon without
                // the host prefix.
                itemView.textView10.text = "${data.power} KW"

                Glide.with(itemView)
                    .load(it?.p_icon)
                    .into(itemView.avatarIM)
            }

        }

    }
}
