/*
 * Displays review images in a RecyclerView. setItem stores the list and redraws all rows, and
 * onBindViewHolder passes each entry to ViewHolder.bind, which loads the image through Glide and
 * reports taps to onClickImageListener. While items is null, getItemCount returns 0, so the
 * non-null assertions in binding are only reached after setItem.
 */
package com.raltedor.charge_loma.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.data.ReviewImg

class ReviewImgAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: List<ReviewImg>? = null
    var onClickImageListener: ((Int) -> Unit)? = null

    fun setItem(items: List<ReviewImg>){
        this.items = items
        notifyDataSetChanged()
    }

    fun getItem(position: Int): ReviewImg {
        return items!![position]
    }

    /**
     * Entries inside the list give 0, while a position equal to the list size, or any position
     * before setItem, gives 1. With 3 items, positions 0 to 2 give 0.
     */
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

        // Inflates the same layout whatever viewType is.
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_img_review, parent, false))

    }


    inner class ViewHolder(val itemsView: View) : RecyclerView.ViewHolder(itemsView) {
        fun bind(data: ReviewImg){
            itemsView.setOnClickListener {
                // The position is read when the row is tapped, not when it is bound, so it follows
                // later moves of the row.
                onClickImageListener?.invoke(adapterPosition)
            }

            Glide.with(itemsView)
                .load("https://api.stations.example/"+data.img_path)
                .into(itemsView.findViewById<ImageView>(R.id.imageView5))

        }
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ViewHolder -> {
                holder.bind(items!![position])
            }
        }
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }
}
