/*
 * Shows a single image in a fragment. provideFragmentView inflates the layout, and once the base
 * class calls onViewReady, Glide loads the "img" string argument into the imageIM view.
 */
package com.raltedor.charge_loma.view.imageviewer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.raltedor.charge_loma.R
import com.selrodex.ketotime.BaseClass.BaseFragment

class ImageFragment : BaseFragment() {
    override fun provideFragmentView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return LayoutInflater.from(context)
            .inflate(R.layout.fragment_image, parent, false)
    }

    override fun onViewReady(view: View, savedInstanceState: Bundle?) {
        super.onViewReady(view, savedInstanceState)

        // If no "img" argument was set, toString turns the null into the text "null", and that
        // text is what Glide is asked to load.
        Glide.with(requireContext())
            .load(getArguments()?.getString("img").toString())
            .into(getView()!!.findViewById<ImageView>(R.id.imageIM))
    }

}
