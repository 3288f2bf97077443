/*
 * Shows place predictions as a flat list of names, one item_place row per Prediction. A tapped row
 * is reported through onClickListener as its place_id and main text. setItem replaces the list
 * wholesale, and clear sets it to null, so getItemCount then returns 0 and the list shows empty.
 */
package com.raltedor.charge_loma.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.data.Prediction
import com.raltedor.charge_loma.util.LogUtil
import kotlinx.android.synthetic.main.item_place.view.*

class PlaceAdapter (
    context: Context
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: List<Prediction>? = null
    var onClickListener: ((String, String) -> Unit)? = null

    // The view type is ignored; every row uses item_place.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_place, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return if (items == null) {
            0
        } else {
            items!!.size
        }
    }
    fun getItem(position: Int): Prediction {
        return items!!.get(position)!!
    }
    override fun getItemViewType(position: Int): Int {
        return when (items == null || position == items!!.size) {
            true -> {
                1
            }
            else -> {
                0
            }
        }
    }



    // Keeps the caller's list by reference rather than copying it.
    fun setItem(items: List<Prediction>) {
        this.items=items
        notifyDataSetChanged()
    }
    fun clear() {
        this.items=null
        notifyDataSetChanged()
    }
    // Throws after clear() or before any setItem, since items is then null.
    fun getData(): List<Prediction> {
        return items!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val data = items!!.get(position)
            holder.bind(data)
        }
    }

    inner class ViewHolder(itemsView: View) : RecyclerView.ViewHolder(itemsView) {
        fun bind(data: Prediction) {
            // Each Prediction needs structured_formatting; a null one throws here.
            var da=data!!.structured_formatting!!
            itemView.nameTV.setText("${da!!.main_text}")
            itemView.setOnClickListener {
                LogUtil.showLogError("ooop","${da!!.main_text}")
                // Passes place_id first and the displayed main_text second.
                onClickListener?.let {
                    it(data.place_id!!,"${da!!.main_text}")
                }
            }
        }
    }

}
