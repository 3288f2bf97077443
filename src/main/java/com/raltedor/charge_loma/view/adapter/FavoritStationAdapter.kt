/*
 * Shows favorited charging stations in a RecyclerView. Null entries in the backing list are
 * loading placeholders and use their own row layout. The list can be replaced in one go, appended
 * page by page, or given a placeholder at its tail that is later removed. Each station row shows
 * the straight-line distance from the optional location passed at construction (computed with the
 * haversine formula), plus rating, name, provider logo, marker and plug text. Row taps go to
 * onClickListener with the row's current adapter position.
 */
package com.raltedor.charge_loma.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.gms.maps.model.LatLng
import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.data.FavoritItem
import com.raltedor.charge_loma.util.LogUtil
import com.raltedor.charge_loma.view.customview.CustomTextView

import com.selrodex.ketotime.util.Constant
import java.text.DecimalFormat
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

class FavoritStationAdapter(context: Context, val latLng: LatLng?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Entries may be null on purpose: a null marks the loading row, so any code reading stations
     * from this list has to expect them.
     */
    var items: ArrayList<FavoritItem?>? = null
    var onClickListener: ((FavoritItem ,Int) -> Unit)? = null
    var onClickListenerFav: ((FavoritItem ,Int,Boolean) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // view type 0 is a station row, anything else is the loading row
        return if (viewType == Constant.VIEW_TYPE_ITEM) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_station_v2, parent, false)
            ViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_loading, parent, false)
            LoadingViewHolder(view)
        }
    }

    fun getItem(position: Int): FavoritItem {
        return items!![position]!!
    }

    /**
     * Sets the favorite flag on the given item and stores it at that index without any notify
     * call, so the row shows the change only after the caller notifies or the row rebinds.
     */
    fun setPositionUpdate(position: Int,fav: FavoritItem,state:Boolean) {
        fav.fav_status = state
        items?.set(position,fav)
    }

    fun clear(){
        items?.clear()
    }

    /**
     * On the first call the caller's list itself becomes the backing list, so later changes made
     * through this adapter also change that list. Later calls append, which suits loading page by
     * page.
     */
    fun setItem(data: ArrayList<FavoritItem?>) {
        if (items==null){
            items = data
        } else {
            items?.addAll(data)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return if (items == null) 0 else items!!.size
    }

    /**
     * Any null entry gets the loading row type, whatever its position.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items!![position] == null) Constant.VIEW_TYPE_LOADING else Constant.VIEW_TYPE_ITEM
    }

    fun addLoadingView() {
        //add loading item
        items!!.add(null)
        notifyItemInserted(items!!.size - 1)
    }

    /**
     * Removes the last entry whatever it holds, so the placeholder must still be at the tail.
     * After removal the size equals the old last index, e.g. size 5 drops index 4 and then
     * notifies index 4.
     */
    fun removeLoadingView() {
        //Remove loading item
        if (items!=null&&items!!.size==0){

        }else{
            items!!.removeAt(items!!.size - 1)
            notifyItemRemoved(items!!.size)
        }

    }
    /**
     * Unlike the ArrayList overload, this one copies into a list the adapter owns and replaces
     * every existing entry, placeholders included.
     */
    fun setItem(items: List<FavoritItem>) {
        if (this.items == null) {
            this.items = ArrayList<FavoritItem?>()
        } else {
            this.items!!.clear()
        }
        this.items!!.addAll(items)
        notifyDataSetChanged()
    }
    fun removeItem(position: Int){
        items!!.removeAt(position)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val data = items!![position]
            holder.bind(data!!)
        }
    }


    /**
     * Worked example: two points one degree of latitude apart on the same longitude give dLat ≈
     * 0.017453 rad and a ≈ 7.615e-5, so the result is about 111.19 km.
     */
    fun distance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        // haversine great circle distance, returns kilometers
        val dLat = deg2rad(lat2 - lat1)
        val dLon = deg2rad(lon2 - lon1)
        val a = sin(dLat / 2) * sin(dLat / 2) + cos(deg2rad(lat1)) * cos(deg2rad(lat2)) * sin(dLon / 2) * sin(dLon / 2)
        return 6371 * (2 * atan2(sqrt(a), sqrt(1 - a)))
    }

    fun deg2rad(deg: Double): Double {
        return deg * (PI / 180.0)
    }

    inner class LoadingViewHolder(itemsView: View) : RecyclerView.ViewHolder(itemsView)
    inner class ViewHolder(val itemsViews: View) : RecyclerView.ViewHolder(itemsViews){
        fun bind(data:FavoritItem) {
            val item = data.station
            val provider = item.provider
            // "###.##" keeps at most two decimals and drops trailing zeros, so 111.1949 shows as
            // "111.19" and 3.5 as "3.5". "##.0" always shows one decimal, so a rating of 4 shows
            // as "4.0".
            val desFormat = DecimalFormat("###.##")
            val ratingFormatter = DecimalFormat("##.0")
            LogUtil.showLogError("lat",latLng?.latitude.toString()+","+latLng?.longitude+"    -- "+item.lat+","+item.lng)
            if(latLng==null){
                itemsViews.findViewById<CustomTextView>(R.id.distanceTV).text = "- km."
            }else{
                val distance = this@FavoritStationAdapter.distance(latLng!!.latitude,latLng!!.longitude,item.lat,item.lng)
                itemsViews.findViewById<CustomTextView>(R.id.distanceTV).text = desFormat.format(distance)+" km."
            }
            // Ratings of zero or below hide the view, so a rating of 0 is never displayed as
            // "0.0".
            if (data.station.rating > 0){
                itemsViews.findViewById<CustomTextView>(R.id.ratingTV).visibility = View.VISIBLE
                itemsViews.findViewById<CustomTextView>(R.id.ratingTV).text = ratingFormatter.format(data.station.rating)
            }else{
                itemsViews.findViewById<CustomTextView>(R.id.ratingTV).visibility = View.GONE
            }

            itemsViews.findViewById<CustomTextView>(R.id.nameTV).text = item.station_name.toString()
            Glide.with(itemsViews)
                .load("https://api.stations.example/" + provider.logo_label)
                .into(itemsViews.findViewById<ImageView>(R.id.pwIMG))
            // A fast-charge station gets bg_pin and every other station gets bg_pin_or.
            if (item.isFastCharge) {
                itemsViews.findViewById<ImageView>(R.id.markerIM).setImageResource(R.drawable.bg_pin)
            } else {
                itemsViews.findViewById<ImageView>(R.id.markerIM).setImageResource(R.drawable.bg_pin_or)
            }
            itemsViews.findViewById<CustomTextView>(R.id.descTV).text = item.plug_desc.toString()
            // adapterPosition is read at tap time, not at bind, so it follows later moves. It can
            // be RecyclerView.NO_POSITION while the row is being removed.
            itemsViews.setOnClickListener{
                onClickListener?.invoke(data,adapterPosition)
            }
        }

    }


}
