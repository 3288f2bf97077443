/*
 * When the search animation ends, focuses the search field and calls the fragment's showK; start
 * and repeat events do nothing.
 */
package com.raltedor.charge_loma.view.fragment

import android.view.animation.Animation
import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.view.customview.CustomEditText

class DestinationFragmentEndSearchAnimationListener(
    private val fragment: DestinationFragment
) : Animation.AnimationListener{
    override fun onAnimationStart(animation: Animation?) {

    }

    override fun onAnimationEnd(animation: Animation?) {
        // requireView throws if the fragment's view is gone by the time the animation ends.
        fragment.requireView().findViewById<CustomEditText>(R.id.searchET).requestFocus()
        fragment.showK()
    }

    override fun onAnimationRepeat(animation: Animation?) {

    }
}
