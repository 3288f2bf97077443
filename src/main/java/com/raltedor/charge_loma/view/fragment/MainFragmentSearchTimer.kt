/*
 * Runs a place search after a one-second countdown, using the text captured at construction;
 * onTick does nothing, so only onFinish has an effect, and nothing happens until start is called.
 */
package com.raltedor.charge_loma.view.fragment

import android.os.CountDownTimer
import android.text.Editable
import android.util.Log

class MainFragmentSearchTimer internal constructor(private val fragment: MainFragment, private val s: Editable?) :
    CountDownTimer(1000, 1200) {
    override fun onTick(millisUntilFinished: Long) {}
    override fun onFinish() {
        // A null Editable becomes the string "null" here.
        fragment.placeViewmodel.searchPlace(wording = s.toString())
        Log.e("dwkl", "dlw")
    }
}
