/*
 * Gallery screen: a back arrow on toolbar R.id.toolbarMain; the "id" extra goes to MainViewModel
 * before getImageStation(1).
 */
package com.raltedor.charge_loma.view.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.view.baseclass.BaseActivity
import com.raltedor.charge_loma.viewmodel.MainViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class StationGalleryActivity : BaseActivity() {
    private val mainViewModel: MainViewModel by viewModel()
    override fun getContentView(): Int = R.layout.activity_station_gallery

    override fun onViewReady(savedInstanceState: Bundle?, intent: Intent?) {
        super.onViewReady(savedInstanceState, intent)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbarMain))
        showBackArrow()
        // Stored before getImageStation, which receives only the number 1 and not the id; a
        // missing id extra throws here.
        mainViewModel.setStationID(intent!!.getStringExtra("id")!!)
        mainViewModel.getImageStation(1)
    }
}
