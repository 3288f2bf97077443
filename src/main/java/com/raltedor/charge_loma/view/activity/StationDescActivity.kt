/*
 * Passes the "id" extra to MainViewModel.getStation and the "scroll" extra, false when absent, to
 * setScroll; it sets up no toolbar, unlike its sibling screens.
 */
package com.raltedor.charge_loma.view.activity

import android.content.Intent
import android.os.Bundle
import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.view.baseclass.BaseActivity
import com.raltedor.charge_loma.viewmodel.MainViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class StationDescActivity : BaseActivity() {
    private val mainViewModel: MainViewModel by viewModel()
    override fun getContentView(): Int = R.layout.activity_station_desc

    override fun onViewReady(savedInstanceState: Bundle?, intent: Intent?) {
        super.onViewReady(savedInstanceState, intent)
        // A missing id extra throws NullPointerException here.
        mainViewModel.getStation(intent!!.getStringExtra("id")!!)
        mainViewModel.setScroll(intent.getBooleanExtra("scroll", false))
    }
}
