/*
 * Backs a RecyclerView of station rows with a list of strings. setItem copies the given strings
 * into the adapter's own ArrayList, creating it on the first call and clearing it on later ones.
 * removeItem and getData work on that same list. Every row is bound with an empty string to a bind
 * that sets nothing, so each row shows the inflated layout unchanged.
 */
package com.raltedor.charge_loma.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.raltedor.charge_loma.R

class StationAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items :ArrayList<String>? = null

    fun setItem(items: List<String>){
        if(this.items == null) this.items = arrayListOf()
        else this.items!!.clear()

        this.items!!.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Hands out the internal list itself rather than a copy, and throws if setItem has not run
     * yet.
     */
    fun getData(): ArrayList<String> = items!!

    fun removeItem(position: Int){
        // Throws if the position is outside the list, then redraws every row.
        items!!.removeAt(position)
        notifyDataSetChanged()
    }

    fun getItem(position: Int): String {
        return items!![position]
    }

    override fun getItemViewType(position: Int): Int {
        return if(items != null) {
            when (position == items?.size) {
                false -> 0
                else -> 1
            }
        }else{
            1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_station, parent, false))

    }

    inner class ViewHolder(itemsView: View) : RecyclerView.ViewHolder(itemsView) {
        fun bind(data: String){

        }
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ViewHolder -> {
                holder.bind("")
            }
        }
    }

    // Always shows a fixed number of rows, independent of items
    override fun getItemCount(): Int {
        return 8
    }
}
