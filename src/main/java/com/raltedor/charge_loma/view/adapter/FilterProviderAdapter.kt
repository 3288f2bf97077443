/*
 * Lists charging providers, each with a logo and a checkbox. A box is ticked when the provider's
 * pv_id is in the selection saved as JSON in shared preferences. Checkbox changes go only to
 * onClickListener, and the adapter never writes the selection back itself. A row's checked state
 * after rebinding therefore shows whatever the listener has saved by then.
 */
package com.raltedor.charge_loma.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.data.Provider
import com.raltedor.charge_loma.util.SharedPreferenceUtil
import com.raltedor.charge_loma.view.activity.ProviderSelectClass

class FilterProviderAdapter(val context: Context): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var onClickListener: ((Provider,Int,Boolean) -> Unit)? = null
    var items: ArrayList<Provider>? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_pv_filter, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return if (items == null) 0 else items!!.size
    }

    fun getItem(position: Int): Provider {
        return items!![position]!!
    }

    /**
     * Keeps the caller's list itself, not a copy, so changes to that list show up here after the
     * next notify.
     */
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
        fun bind(data:Provider){
            Glide.with(itemsView)
                .load("https://api.stations.example/" + data.icon)
                .into(itemsView.findViewById<ImageView>(R.id.logoIM))

            // Read and parsed again on every bind, so each row reflects the latest saved
            // selection, at the cost of one preference read and one JSON parse per bound row.
            val _data = Gson().fromJson(SharedPreferenceUtil.getProviderSelect(itemsView.context),ProviderSelectClass::class.java)
            val contain = _data.data.contains(data.pv_id)
            // The listener is cleared first so that setting isChecked on a recycled view does not
            // fire the previous row's listener with that row's provider.
            itemsView.findViewById<CheckBox>(R.id.checkBox).setOnCheckedChangeListener(null)
            itemsView.findViewById<CheckBox>(R.id.checkBox).isChecked = contain
            // Reports only toggles made after binding, passing the provider, the position at
            // toggle time and the new checked state.
            itemsView.findViewById<CheckBox>(R.id.checkBox).setOnCheckedChangeListener { _, b ->
                onClickListener?.invoke(data,adapterPosition,b)
            }
        }

    }
}
