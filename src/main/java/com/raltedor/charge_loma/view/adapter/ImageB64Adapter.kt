/*
 * Shows picked images after an add tile that always sits at adapter position 0. Adapter position p
 * maps to items[p-1], and getItemCount adds one slot for the tile. getItemViewType returns 1 for
 * position 0 and 0 otherwise, and onCreateViewHolder and onBindViewHolder dispatch on these types.
 * The host reacts to the tile through onClickListenerAdd and to each image's cancel button through
 * onClickListenerCancel. getData exposes the backing list.
 */
package com.raltedor.charge_loma.view.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.data.ImageAdd

class ImageB64Adapter(context: Context): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Starts empty, so at first only the add tile shows.
     */
    var items : ArrayList<ImageAdd>? = ArrayList()
    var onClickListener :((ImageAdd, Int) -> Unit)? = null
    var onClickListenerCancel :((ImageAdd, Int) -> Unit)? = null
    var onClickListenerAdd :(() -> Unit)? = null

    inner class ViewHolder(itemsView:View): RecyclerView.ViewHolder(itemsView){
        fun bind(data:ImageAdd){

            itemView.apply {
                findViewById<ImageButton>(R.id.cancleAction).setOnClickListener {
                    // Passes the adapter position (list index + 1), which is the form removeItem
                    // expects.
                    onClickListenerCancel?.let { it1 -> it1(data,adapterPosition) }
                }

                Glide.with(context)
                    .load(data.uri_img)
                    .into(findViewById<ImageView>(R.id.imgIM))


            }
        }
    }
    inner class ViewHolderAdd(itemsView:View): RecyclerView.ViewHolder(itemsView){
        fun bind(){

            itemView.apply {

                setOnClickListener {
                    onClickListenerAdd?.let { it1 -> it1() }

                }




            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {

        // Type 1 is the add tile, as returned by getItemViewType for position 0.
        if (viewType==1){
            return ViewHolderAdd(LayoutInflater.from(parent.context).inflate(R.layout.item_img_add,parent,false))

        }
        else{
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_img64,parent,false)
            return ViewHolder(view)
        }


    }

    override fun getItemCount(): Int {
        // The extra slot is the add tile; 3 images give 4 rows.
        if (items==null) return 1
        return items!!.size+1
    }

    /**
     * Takes a list index, not an adapter position, so index 0 is the image shown at adapter
     * position 1.
     */
    fun getItem(position: Int):ImageAdd{
        return items!![position]
    }

    override fun getItemViewType(position: Int): Int {
        Log.e("position","$position ${items?.size}")
        // Position 0 is always the add tile, and every position is the tile while items is null.
        if (items!=null &&position!=0) return 0
        else return 1

    }

    fun setItem(items: ImageAdd){
        if (this.items==null)this.items = ArrayList()
        // The new image appears at adapter position equal to the new list size.
        this.items!!.add(items)
        notifyDataSetChanged()
    }

    /**
     * Returns the backing list itself, so changes made through it skip any notify call.
     */
    fun getData():ArrayList<ImageAdd>{
        return items!!
    }

    fun removeItem(position: Int){
        // Converts an adapter position to a list index: position 2 removes items[1].
        items!!.removeAt(position-1)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType==0){
            when(holder){
                is ViewHolder->{
                    // Uses the same offset: the row at position 1 shows items[0].
                    val data = items!![position-1]
                    holder.bind(data)
                }
            }
        }
        else{
            when(holder){
                is ViewHolderAdd->{
                    holder.bind()
                }
            }
        }

    }
}
