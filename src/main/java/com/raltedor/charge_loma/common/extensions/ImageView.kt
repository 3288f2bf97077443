/*
 * Loads an image URL into the ImageView with Glide, using an empty string for null and returning
 * the request target.
 */
package com.raltedor.charge_loma.common.extensions

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.ViewTarget

fun ImageView.loadImage(url: String?): ViewTarget<ImageView, Drawable> {
    return Glide.with(context)
        .load(url?:"")
        .into(this)
}
