/*
 * Feeds a RecyclerView with recent station reviews: each row shows the reviewer's name and avatar,
 * the station name, the comment, the first review image and the date, and a null entry in the list
 * shows as a loading row instead. getItemViewType picks the row kind from whether the entry is
 * null, onCreateViewHolder inflates the matching layout, and onBindViewHolder binds only non-null
 * entries through ViewHolder.bind. The loading placeholder is kept as the last entry, so
 * removeLoadingView has to run before the next page is appended, or the null would end up in the
 * middle of the list. Row taps go out through onClickListener.
 */
package com.raltedor.charge_loma.view.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.data.ReviewStation
import com.raltedor.charge_loma.helper.DateConvertor
import com.raltedor.charge_loma.util.LogUtil
import com.raltedor.charge_loma.view.customview.CustomTextView
import com.selrodex.ketotime.util.Constant
import de.hdodenhof.circleimageview.CircleImageView

class RecentlyAdapter(
    context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing list shared by every method; it stays null until the first setItem, so getItemCount
     * reports 0 then, while getItemViewType, getItem and addLoadingView dereference it with !! and
     * need it set first.
     */
    var items: ArrayList<ReviewStation?>? = null
    /**
     * Set by the host and invoked on a row tap with the bound review and the holder's position at
     * tap time.
     */
    var onClickListener: (( data : ReviewStation, position : Int) -> Unit)? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == Constant.VIEW_TYPE_ITEM) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_review_recently, parent, false,)
            ViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_loading, parent, false)
            LoadingViewHolder(view)
        }
    }
    /**
     * Throws on the loading placeholder's index, because that entry is null.
     */
    fun getItem(position: Int): ReviewStation {
        return items!![position]!!
    }
    /**
     * Empties the list in place and sends no notify call, so the RecyclerView redraws only on a
     * later notify.
     */
    fun clear() {
        if (items != null) {
            items!!.clear()
        }
    }
    override fun getItemCount(): Int {
        return if (items == null) {
            0
        } else {
            items!!.size
        }
    }
    // A null entry stands for the loading row
    override fun getItemViewType(position: Int): Int {
        return if (items!![position] == null) {
            Constant.VIEW_TYPE_LOADING
        } else {
            Constant.VIEW_TYPE_ITEM
        }
    }
    /**
     * Appends the null placeholder; with 10 reviews it lands at index 10, which is what
     * notifyItemInserted reports.
     */
    fun addLoadingView() {
        items!!.add(null)
        notifyItemInserted(items!!.size - 1)
    }
    /**
     * Drops the last entry, taken to be the placeholder; size 11 becomes 10, and
     * notifyItemRemoved(10) names the index the placeholder had.
     */
    fun removeLoadingView() {

            if(items?.size != 0){
                items!!.removeAt(items!!.size - 1)
                notifyItemRemoved(items!!.size)
            }


    }

    /**
     * Appends when a list exists; otherwise it adopts the caller's list object itself, so later
     * adds and removals here also change that caller-held list.
     */
    fun setItem (data : ArrayList<ReviewStation?>){
        if(items == null){
            items = data
        }else{
            items!!.addAll(data)
        }
        notifyDataSetChanged()
    }

    /**
     * Replaces the content by copying into the adapter's own list; under Kotlin overload
     * resolution an ArrayList argument picks the appending overload above, and any other List
     * picks this one.
     */
    fun setItem(items: List<ReviewStation?>) {
        if (this.items == null) {
            this.items = ArrayList()
        } else {
            this.items!!.clear()
        }
        this.items!!.addAll(items)
        notifyDataSetChanged()
    }
     fun removeItem (position:Int){
        items!!.removeAt(position)
         notifyDataSetChanged()
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            // Only non-null review entries reach here, because null entries were given a
            // LoadingViewHolder.
            val station: ReviewStation = items!![position]!!
                holder.bind(station)
        }
    }

    inner class LoadingViewHolder(itemsView: View) : RecyclerView.ViewHolder(itemsView)
    inner class ViewHolder(val itemsViews: View) : RecyclerView.ViewHolder(
        itemsViews
    ) {
        @SuppressLint("SetTextI18n")
        fun bind(data: ReviewStation) {
            // Views are looked up again on every bind, since the holder caches none of them.
            itemsViews.findViewById<CustomTextView>(R.id.textView12).text = data.User.display_name.toString()
            Glide.with(itemView).load(data.User.avatar.toString()).into(itemsViews.findViewById<CircleImageView>(R.id.imageView7))
            itemsViews.findViewById<CustomTextView>(R.id.textView14).text = data.station?.station_name.toString()
            itemsViews.findViewById<CustomTextView>(R.id.textView16).text = data.comment.toString()
            // The image box is shown only when at least one review image exists, and only the
            // first one is loaded, with its img_path appended to the API base.
            if (data.ReviewImg != null && data.ReviewImg!!.size >= 1) {
                itemsViews.findViewById<ConstraintLayout>(R.id.imageBox).visibility = View.VISIBLE
                LogUtil.showLogError("data",data.ReviewImg!![0].toString())
                Glide.with(itemView)
                    .load("https://api.stationreviews.example/" + data.ReviewImg!![0].img_path)
                    .into(itemsViews.findViewById<ImageView>(R.id.imgTV))
            } else {
                itemsViews.findViewById<ConstraintLayout>(R.id.imageBox).visibility = View.GONE
            }
            // adapterPosition is read when the tap happens, so it reflects moves made after
            // binding.
            itemsViews.setOnClickListener {
                    onClickListener?.invoke(data, adapterPosition)
            }
            itemsViews.findViewById<CustomTextView>(R.id.textView13).text = DateConvertor.convertDateTimeISOItem(
                data.created_date).toString()
        }
    }
}
