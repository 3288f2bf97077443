/*
 * Sets the station sheet's collapsed height once, after layout, to the top of a fixed child of the
 * given LinearLayout.
 */
package com.raltedor.charge_loma.view.customview

import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout

class StationPeekHeightListener(private val layout :LinearLayout,private val station: CustomBottomSheetStation):ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removed first so that later layout passes leave the peek height alone.
        layout.viewTreeObserver.removeOnGlobalLayoutListener(this)
        Log.e("size", layout!!.childCount.toString())
        // The collapsed sheet shows everything above the eighth child
        val v: View = layout.getChildAt(7)
        // top is relative to the layout, so a child at 480 px gives a peek height of 480 px.
        station!!.bottomSheetBehavior.peekHeight = v.top
    }
}
