/*
 * Station screen with a back-arrow toolbar; it passes the "id" extra to
 * StationViewModel.getStation.
 */
package com.raltedor.charge_loma.view.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.view.baseclass.BaseActivity
import com.raltedor.charge_loma.viewmodel.StationViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class StationActivity : BaseActivity() {
    private val stationViewModel: StationViewModel by viewModel()
    override fun getContentView(): Int = R.layout.activity_station

    override fun onViewReady(savedInstanceState: Bundle?, intent: Intent?) {
        super.onViewReady(savedInstanceState, intent)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        showBackArrow()
        // Runs on every onCreate, so after rotation the load is requested again; with no id extra,
        // nothing is requested.
        intent?.getStringExtra("id")?.let { stationViewModel.getStation(it) }
    }
}
