/*
 * Delays a place search by one second, then asks the fragment's place view model to search the
 * text if it is not empty.
 */
package com.raltedor.charge_loma.view.fragment

import android.os.CountDownTimer
import android.text.Editable
import android.util.Log

class DestinationFragmentSearchTimer(private val s:Editable?,
    private val fragment: DestinationFragment
): CountDownTimer(1000, 1200) {
    override fun onTick(millisUntilFinished: Long) {

    }

    override fun onFinish() {
        // s must not be null here, or onFinish throws.
        if(s!!.isNotEmpty()) {
            fragment.placeViewmodel.searchPlace(s.toString())
        }
        Log.e("keyword",s.toString())
    }
}
