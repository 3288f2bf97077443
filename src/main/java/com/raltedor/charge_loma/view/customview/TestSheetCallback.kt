/*
 * Ties the test sheet's drag position to a frame's opacity and dismisses the sheet once it is
 * hidden.
 */
package com.raltedor.charge_loma.view.customview

import android.view.View
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

class TestSheetCallback(private val frame:FrameLayout,private val test: CustomBottomSheetTest):BottomSheetBehavior.BottomSheetCallback() {
    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        // The offset runs from 0 when collapsed to 1 when expanded, so the frame fades in as the
        // sheet opens.
        frame.alpha = slideOffset
    }

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        // Closes the dialog once the sheet has been swiped fully away.
        if (BottomSheetBehavior.STATE_HIDDEN == newState) {
                test.dismiss()
        }
    }
}
