/*
 * Runs a place search when a one-second countdown ends, sending the text captured at construction;
 * onTick is empty, so only the finish does anything, and only after start is called.
 */
package com.raltedor.charge_loma.view.fragment

import android.os.CountDownTimer
import android.text.Editable
import android.util.Log

class MapselectFragmentSearchTimer internal constructor(private val fragment: MapselectFragment, private val s: Editable?) :
    CountDownTimer(1000, 1500) {
    override fun onTick(millisUntilFinished: Long) {}
    override fun onFinish() {
        // The Editable is read only now, so edits made during the countdown are included; a null
        // Editable becomes the string "null".
        fragment.placeViewmodel.searchPlace(wording = s.toString())
        Log.e("dwkl", "dlw")
    }
}
