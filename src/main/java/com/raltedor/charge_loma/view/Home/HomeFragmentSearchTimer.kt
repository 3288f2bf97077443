/*
 * Waits one second after start() and then searches places with the captured text.
 */
package com.raltedor.charge_loma.view.Home

import android.os.CountDownTimer
import android.text.Editable
import android.util.Log

// Delays the place search until typing has paused
class HomeFragmentSearchTimer(  private val fragment: HomeFragment,  private val s: Editable?): CountDownTimer(1000L, 1500L){
    override fun onFinish() {
        // A null Editable becomes the string "null" here.
        fragment.placeViewmodel.searchPlace(s.toString())
        Log.e("dwkl","dlw")
    }
    override fun onTick(millisUntilFinished: Long) {

    }
}
