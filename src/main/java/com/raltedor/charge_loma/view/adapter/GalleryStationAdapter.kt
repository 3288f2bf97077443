/*
 * Backs a grid of station images in which null entries in items stand for loading placeholder
 * rows. getItemViewType maps null to the loading type and real stations to the item type.
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills only real items.
 * setItem(ArrayList) appends a page, while setItem(List) replaces everything. addLoadingView
 * appends a trailing placeholder and removeLoadingView drops the last entry, so a caller removes
 * the placeholder before appending the next page.
 */
package com.raltedor.charge_loma.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.data.ImageStation
import com.selrodex.ketotime.util.Constant

class GalleryStationAdapter(context: Context): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Stays null until the first setItem; getItemCount reports 0 until then.
     */
    var items : ArrayList<ImageStation?>? = null
    /**
     * Receives the tapped image view, its station and the holder's adapter position at click time.
     */
    var onClickListener :((ImageView ,ImageStation, Int) -> Unit)? = null

    inner class ViewHolder(val itemsViews:View):RecyclerView.ViewHolder(itemsViews){
        fun bind(data:ImageStation){
            itemsViews.apply {
                // The image address is a fixed base with img_path appended, and Glide's request is
                // tied to this item view.
                Glide.with(this)
                    .load("https://api.gallery-host.example/"+data.img_path)
                    .into(findViewById<ImageView>(R.id.imgIM))

                // adapterPosition is read when the click happens, so it reflects rows moved since
                // bind.
                setOnClickListener {
                    onClickListener?.let { it(findViewById<ImageView>(R.id.imgIM),data, adapterPosition) }
                }
            }

        }
    }

    inner class LoadingViewHolder(itemsView:View):RecyclerView.ViewHolder(itemsView){

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // Any type other than the item type gets the loading layout, matching getItemViewType.
        if (viewType==Constant.VIEW_TYPE_ITEM){
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_image,parent,false)
            return ViewHolder(view)
        }
        else{
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_loading,parent,false)
            return LoadingViewHolder(view)

        }

    }
    val spanSizeLookup by lazy {
        object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return 0
            }
        }
    }

    /**
     * Throws if items is null or the entry at position is a loading placeholder.
     */
    fun getItem(position:Int): ImageStation {
        return items!![position]!!
    }

    fun clear(){
        items?.clear()
    }

    fun setItem(data:ArrayList<ImageStation?>){
        // The first call adopts the caller's list object itself, and later calls append to it; two
        // pages of 10 give 10 and then 20 rows.
        if (items==null) items = data
        else items!!.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        if (items==null) return 0
        return items!!.size
    }

    override fun getItemViewType(position: Int): Int {
        if (items!![position]==null) return Constant.VIEW_TYPE_LOADING
        else return Constant.VIEW_TYPE_ITEM
    }

    fun addLoadingView() {
        // With 20 items the placeholder lands at index 20, and that insertion is notified.
        items!!.add(null)
        notifyItemInserted(items!!.size - 1)
    }

    fun removeLoadingView() {
        //Remove loading item

        if (items?.size==0){

        }
        else{
            // Removes whatever entry is last. Afterward size equals the old last index, so
            // notifyItemRemoved(size) reports that index.
            items!!.removeAt(items!!.size - 1)
            notifyItemRemoved(items!!.size)
        }
    }

    /**
     * Clears the contents and copies into an adapter-owned list, instead of appending.
     */
    fun setItem(items:List<ImageStation?>){
        if (this.items==null)this.items = ArrayList()
        else this.items!!.clear()
        this.items!!.addAll(items)
        notifyDataSetChanged()
    }
    
    fun removeItem(position: Int){
        items!!.removeAt(position)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder){
            is ViewHolder ->{
    
                // Only item holders are bound, because loading holders show no data.
                val station = items!![position]!!
                holder.bind(station)
            }
        }
    }


}
