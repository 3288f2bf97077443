/*
 * Lists top reviewers in a RecyclerView. setItem stores the list and redraws all rows, and each
 * ViewHolder.bind fills in the rank, review count, name and avatar for one TopReview. Taps report
 * that item and its position to onClickListener. While items is null, getItemCount returns 0, so
 * binding reads the list only after setItem.
 */
package com.raltedor.charge_loma.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.data.TopReview
import com.raltedor.charge_loma.view.customview.CustomTextView
import de.hdodenhof.circleimageview.CircleImageView

class TopReviewAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items : ArrayList<TopReview>? = null
    var onClickListener: ((TopReview, Int) -> Unit)? = null

    fun setItem(items: ArrayList<TopReview>){
        this.items = items
        notifyDataSetChanged()
    }

    fun getItem(position: Int): TopReview {
        return items!![position]
    }

    override fun getItemViewType(position: Int): Int {
        return if(items != null) {
            // Gives 0 for positions inside the list, and 1 for the position equal to its size or
            // whenever items is null.
            when (position == items?.size) {
                false -> 0
                else -> 1
            }
        }else{
            1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_top_review, parent, false))

    }


    inner class ViewHolder(val itemsView: View) : RecyclerView.ViewHolder(itemsView) {
        fun bind(data: TopReview){
            val user = data.user
            // Rank is one-based, so the row at position 0 shows 1 and the row at position 4 shows
            // 5.
            itemsView.findViewById<CustomTextView>(R.id.numberTV).text = (adapterPosition+1).toString()
            // Appends a fixed text suffix, after a space, to the review count.
            itemsView.findViewById<CustomTextView>(R.id.countTV).text = data.countReview.toString() + " ครั้ง"
            itemsView.findViewById<CustomTextView>(R.id.nameTV).text = user.display_name.toString()

            // Short avatar values are joined to the API base URL, longer ones are loaded as they are
            if (user.avatar.length < 40) {
                // For example, a 30-character avatar value gets the prefix, while a 40-character
                // value fails the check and is loaded unchanged.
                Glide.with(itemView)
                    .load("https://api.stations.example/"+user.avatar)
                    .into(itemsView.findViewById<CircleImageView>(R.id.avatarIM))
            } else {
                Glide.with(itemView)
                    .load(user.avatar.toString())
                    .into(itemsView.findViewById<CircleImageView>(R.id.avatarIM))
            }

            itemsView.setOnClickListener {
                // Passes the TopReview captured at bind time together with the position read at
                // tap time.
                onClickListener?.invoke(data, adapterPosition)
            }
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
