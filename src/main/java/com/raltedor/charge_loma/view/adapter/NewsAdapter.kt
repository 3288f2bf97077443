/*
 * Backs a paged RecyclerView of news items in which a null entry in items stands for a loading
 * row. getItemViewType maps null to VIEW_TYPE_LOADING and anything else to VIEW_TYPE_ITEM, and
 * onCreateViewHolder inflates the matching layout. Only item rows get bound. While a page loads,
 * callers add the null entry with addLoadingView and take it off with removeLoadingView. They then
 * append the page through setItem(ArrayList), which grows the same list.
 */
package com.raltedor.charge_loma.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.data.News
import com.raltedor.charge_loma.helper.DateConvertor
import com.selrodex.ketotime.util.Constant
import kotlinx.android.synthetic.main.item_news.view.*

class NewsAdapter(
    context: Context
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: ArrayList<News?>? = null
    var onClickListener: ((News, Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == Constant.VIEW_TYPE_ITEM) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_news, parent, false)
            ViewHolder(view)
        } else {
            var view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_loading, parent, false)
            LoadingViewHolder(view)
        }
    }

    fun getItem(position: Int): News {
        return items!!.get(position)!!
    }

    // Only empties the list in place; no notify call is made here.
    fun clear() {
        items?.clear()
    }

    override fun getItemCount(): Int {
        if (items == null) {
            return 0
        } else {
            return items!!.size
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (items!!.get(position)) {
            null -> {
                Constant.VIEW_TYPE_LOADING
            }
            else -> {
                Constant.VIEW_TYPE_ITEM
            }
        }
    }


    fun addLoadingView() {
        //Add loading item
        items!!.add(null)
        // The null was just appended, so its index is size - 1.
        notifyItemInserted(items!!.size - 1)
    }

    // Assumes the loading null is the last entry. After the removal the size equals the removed
    // index: with 5 entries, index 4 is removed and notifyItemRemoved(4) follows.
    fun removeLoadingView() {
        if (items?.size != 0) {
            //Remove loading item
            items!!.removeAt(items!!.size - 1)
            notifyItemRemoved(items!!.size)
        }
    }

    // Replaces the contents by copying them into the adapter's own list, so the caller's list is
    // not shared.
    fun setItem(items: List<News>) {
        if(this.items==null){
            this.items=ArrayList()
        }else{
            this.items!!.clear()
        }
        this.items!!.addAll(items!!)
        notifyDataSetChanged()
    }

    // Appends to the current list. When items is null the safe call yields null, and the given
    // list is kept by reference instead.
    fun setItem(data: ArrayList<News?>) {
        //add to Item
        if (items?.addAll(data) == null) {
            items = data
        }
        notifyDataSetChanged()
    }

    fun removeItem(position: Int) {
        items!!.removeAt(position)
        notifyDataSetChanged()
    }

    // Loading rows need no binding, so only ViewHolder instances are filled.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val data = items!!.get(position)!!
            holder.bind(data)
        }
    }

    inner class ViewHolder(val itemsViews: View) : RecyclerView.ViewHolder(itemsViews) {
        fun bind(data: News) {
            Glide.with(itemsViews)
                .load("https://api.evstation.example/" + data!!.image)
                .into(itemsViews.imgTV)

            itemsViews.titleTV.setText("${data!!.title}")
            // The creation date is formatted through DateConvertor before display.
            itemsViews.timeTV.setText("${DateConvertor.convertDateTimeISOItem(data!!.created_date)}")

            itemsViews.setOnClickListener {
                onClickListener?.let {
                    // adapterPosition indexes items directly, since this adapter has no header
                    // row.
                    it(data,adapterPosition)
                }
            }
        }
    }

    inner class LoadingViewHolder(itemsView: View) : RecyclerView.ViewHolder(itemsView)

}
