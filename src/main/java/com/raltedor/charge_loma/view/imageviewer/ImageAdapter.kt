/*
 * Supplies a list widget with one ImageView per string in the given list, and Glide loads each
 * string into its view using the context passed at construction. The list passed in becomes the
 * backing data as is, so its size sets getCount and positions index straight into it.
 */
package com.raltedor.charge_loma.view.imageviewer

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import com.bumptech.glide.Glide

class ImageAdapter(mcontext: Context, img: ArrayList<String>) : BaseAdapter() {
    val mcontext : Context = mcontext
    var listImage : ArrayList<String> = ArrayList()

    init {
        listImage = img
    }
    override fun getCount(): Int {
        return listImage.size
    }

    override fun getItem(position: Int): String {
        return listImage[position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        // Reuses the recycled view when one is passed in, otherwise creates a new ImageView; the
        // cast expects recycled views to be ImageViews made by this adapter.
        val imageView: ImageView = convertView as ImageView? ?: ImageView(mcontext)
        Glide.with(mcontext).load(listImage[position]).into(imageView)
        return imageView
    }
}
