/*
 * Image-picker callback for MStationFragment: it stores the chosen Uri and encoded string on the
 * fragment and previews the image in its station image view.
 */
package com.raltedor.charge_loma.view.fragment

import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.raltedor.charge_loma.R

internal class MStationFragmentImageChosenListener(
    private val fragment: MStationFragment
) : (String?, Uri?) -> Unit {

    override fun invoke(base64: String?, uri: Uri?) {
        fragment.img = uri
        fragment.img_base64 = base64
        Glide.with(fragment.requireContext())
            .load(uri)
            .into(fragment.requireView().findViewById<ImageView>(R.id.imgStation))
    }
}
