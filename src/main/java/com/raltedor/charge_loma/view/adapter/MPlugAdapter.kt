/*
 * Backs a RecyclerView of plug entries whose first row is always an add tile, with each later row
 * showing one PlugMapping. getItemCount counts one extra row for the tile, and getItemViewType
 * returns 1 at position 0, so adapter position p maps to items[p-1] when rows are bound or
 * deleted. Rows are added through setItem. They are removed either by removeItem or by the row's
 * own delete button, which edits the list itself and then tells the owner through
 * onClickListenerRemove. Each change redraws the whole list.
 */
package com.raltedor.charge_loma.view.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.data.PlugMapping
import kotlinx.android.synthetic.main.item_plug.view.*

class MPlugAdapter (context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // When this is null the adapter still reports one row, the add tile.
    var items: ArrayList<PlugMapping>? = ArrayList()
    var onClickListener: ((PlugMapping, Int) -> Unit)? = null
    var onClickListenerAdd: (() -> Unit)? = null
    var onClickListenerRemove: ((PlugMapping, Int) -> Unit)? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 1) {
            val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_plug_add, parent, false)
            ViewHolderAdd(view)

        } else {
            val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_plug, parent, false)
            ViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        return if (items == null) {
            1
        } else {
            items!!.size + 1
        }
    }

    fun getItem(position: Int): PlugMapping {
        return items!!.get(position)!!
    }

    override fun getItemViewType(position: Int): Int {
        Log.e("position","${position} ${items?.size}")
        return if (items == null || position == 0)
            1
        else
            0
    }


    // Appends one entry, creating the list first if it was set to null, so the new row shows last,
    // after the tile and the existing rows.
    fun setItem(items: PlugMapping) {
        //add to Item
        if(this.items==null){
            this.items=ArrayList()
        }
        this.items?.add(items)
        notifyDataSetChanged()
    }

    // Keeps the caller's list by reference, so later changes on either side show up in the same
    // entries.
    fun setItem(items: ArrayList<PlugMapping>) {
        this.items=items
        notifyDataSetChanged()
    }

    fun getData(): ArrayList<PlugMapping> {
        return items!!
    }
    // position indexes items directly, not the adapter, so removeItem(0) drops the row shown at
    // adapter position 1.
    fun removeItem(position: Int) {
        items!!.removeAt(position)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.getItemViewType() == 0) {
            if (holder is ViewHolder) {
                // Skips past the add tile: adapter position 3 binds items[2].
                val data = items!!.get(position-1)
                holder.bind(data)
            }
        } else {
            if (holder is ViewHolderAdd) {
                holder.bind()
            }
        }
    }

    inner class ViewHolder(val itemsView: View) : RecyclerView.ViewHolder(itemsView) {
        fun bind(data: PlugMapping) {
            itemView.delAction.visibility=View.VISIBLE
            var data2 = data!!.plugTypeMaster
            itemView.nameTV.setText("${data2.p_title}")
            // A power of "0" is shown as a dash rather than as 0 kW.
            if(data!!.power.equals("0")){
                itemView.textView10.setText("- kW")
            }else{
                itemView.textView10.setText("${data!!.power} kW")
            }



            // The icon path is appended to a fixed base URL.
            Glide.with(itemsView)
                    .load("https://api.evstation.example/"+data2.p_icon)
                    .into(itemView.avatarIM)
            // Removes the entry before calling back. The callback gets the adapter position, which
            // is one more than the removed index, for example 2 for items[1].
            itemView.delAction.setOnClickListener {
                items?.removeAt(adapterPosition-1)
                onClickListenerRemove?.let {
                    it(data,adapterPosition)
                }
                notifyDataSetChanged()
            }

        }
    }

    inner class ViewHolderAdd(itemsView: View) : RecyclerView.ViewHolder(itemsView) {
        fun bind() {
            itemView.setOnClickListener {
                onClickListenerAdd?.let { it() }
            }
        }
    }

}
