/*
 * Renders a station's reviews in a RecyclerView: each row shows the reviewer's avatar, name and
 * car, the plug type, the power, the comment, the date, a charge-outcome icon and a horizontal
 * strip of review images. Null entries in items become loading rows; getItemViewType chooses the
 * row kind, onCreateViewHolder inflates the matching layout and onBindViewHolder binds the
 * non-null entries. Every bind builds a fresh LinearLayoutManager and ReviewImgAdapter for the
 * row's inner list, and an image tap in that list comes back through onClickImageListener as the
 * whole image list plus the tapped index. setItem replaces the content wholesale, while
 * addLoadingView and removeLoadingView add and drop a trailing placeholder.
 */
package com.raltedor.charge_loma.view.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.data.ReviewImg
import com.raltedor.charge_loma.data.ReviewStation
import com.raltedor.charge_loma.helper.DateConvertor
import com.raltedor.charge_loma.util.LogUtil
import com.raltedor.charge_loma.view.customview.CustomTextView
import com.selrodex.ketotime.util.Constant
import de.hdodenhof.circleimageview.CircleImageView

class ReviewAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Stays null until setItem runs; getItemCount treats null as empty, but the other members
     * dereference it with !!.
     */
    var items: ArrayList<ReviewStation?>? = null
    /**
     * The position passed is the index inside the image list, not the review's row position.
     */
    var onClickImageListener: (( data : List<ReviewImg>, position : Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == Constant.VIEW_TYPE_ITEM) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_review, parent, false,)
            ViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_loading, parent, false)
            LoadingViewHolder(view)
        }
    }
    /**
     * Throws when the position holds the null loading placeholder.
     */
    fun getItem(position: Int): ReviewStation {
        return items!![position]!!
    }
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
     * Appends the null placeholder as the last entry; with 5 reviews it sits at index 5.
     */
    fun addLoadingView() {
        items!!.add(null)
        notifyItemInserted(items!!.size - 1)
    }
    /**
     * Drops the last entry; size 6 becomes 5, and notifyItemRemoved(5) names the placeholder's
     * former index.
     */
    fun removeLoadingView() {

            if(items?.size != 0){
                items!!.removeAt(items!!.size - 1)
                notifyItemRemoved(items!!.size)
            }


    }

     /**
      * Always clears and refills the adapter's own list, copying the caller's entries, so a
      * placeholder left in the list is discarded too.
      */
     fun setItem (data : List<ReviewStation?>){
         if(items == null){
             items = ArrayList()
         }else{
             items!!.clear()
         }
         items!!.addAll(data)
        notifyDataSetChanged()
    }
     fun removeItem (position:Int){
        items!!.removeAt(position)
         notifyDataSetChanged()
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            // Loading rows were given a LoadingViewHolder, so this cast only ever meets real
            // review entries.
            val station: ReviewStation = items!![position]!!
                holder.bind(station)
        }
    }

    inner class LoadingViewHolder(itemsView: View) : RecyclerView.ViewHolder(itemsView)
    inner class ViewHolder(itemsView: View) : RecyclerView.ViewHolder(
        itemsView)
    {
        @SuppressLint("SetTextI18n")
        fun bind(data: ReviewStation) {
            LogUtil.showLogError("jsssss",data.toString())
            // Captured once per bind so the inner adapter and the forwarded click use the same
            // list.
            val imgList = data.ReviewImg
            val user = data.User
            // Inside apply, findViewById resolves against this row's itemView.
            itemView.apply {
                  // Short avatar values are relative paths on the API host
                  if (user.avatar != null && user.avatar!!.length < 40){
                      Glide.with(this@ViewHolder.itemView)
                          .load("https://api.stationreviews.example/" + user.avatar)
                          .into(findViewById<CircleImageView>(R.id.imageView7))
                  }else{
                      // Covers null avatars and values of 40 or more characters, which load as
                      // given; a null avatar reaches Glide as the text "null", and no_img is the
                      // placeholder.
                      Glide.with(this@ViewHolder.itemView)
                          .load(user.avatar.toString())
                          .placeholder(R.drawable.no_img)
                          .into(findViewById<CircleImageView>(R.id.imageView7))
                  }
                findViewById<CustomTextView>(R.id.textView12).text = user.display_name.toString()
                // A missing car shows "-".
                findViewById<CustomTextView>(R.id.textView14).text = user.car ?: "-"
                findViewById<CustomTextView>(R.id.commentTV).text = data.comment.toString()
                findViewById<CustomTextView>(R.id.powerTV).text = "${data.power} kW"
                data.PlugTypeMaster?.let{
                    findViewById<CustomTextView>(R.id.textView16).text = it.p_title.toString()
                }
                findViewById<CustomTextView>(R.id.textView13).text =
                    DateConvertor.convertDateTimeISOItem(data.created_date).toString()

                LogUtil.showLogError("dlwp",data.isCharge.toString())
                // isCharge has three states: null shows the comment icon, true shows the yes icon,
                // and false shows the no icon and puts car_serve in the comment view.
                if (data.isCharge == null){
                    findViewById<ImageView>(R.id.stateReview).setImageResource(R.drawable.ic_comment)
                }else{
                    if (data.isCharge == true){
                        findViewById<ImageView>(R.id.stateReview).setImageResource(R.drawable.ic_yes)
                    }else{
                        findViewById<ImageView>(R.id.stateReview).setImageResource(R.drawable.ic_no)
                        // Must stay after the comment was set above, since this overwrites
                        // commentTV for failed charges.
                        findViewById<CustomTextView>(R.id.commentTV).text = data.car_serve.toString()
                    }
                }
                // A new layout manager and image adapter are attached on every bind, replacing
                // whatever the recycled row held.
                val layoutManager = LinearLayoutManager(this@ReviewAdapter.context,LinearLayoutManager.HORIZONTAL,false)
                val reviewImgAdapter = ReviewImgAdapter(this@ReviewAdapter.context)
                reviewImgAdapter.setItem(imgList)
                findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
                findViewById<RecyclerView>(R.id.recyclerView).adapter = reviewImgAdapter

                // The inner adapter reports only an index; this lambda adds the review's image
                // list before calling the outer listener.
                reviewImgAdapter.onClickImageListener = { position ->
                        onClickImageListener?.invoke(imgList, position)
                }

            }
        }
    }
}
