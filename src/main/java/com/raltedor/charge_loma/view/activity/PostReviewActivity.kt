/*
 * Screen for writing a review of one station: it sets up the toolbar with a back arrow, takes the
 * station ID from the st_id extra and gives it to ReviewViewModel. Unlike ReviewActivity, it
 * requests no reviews here.
 */
package com.raltedor.charge_loma.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.view.baseclass.BaseActivity
import com.raltedor.charge_loma.viewmodel.ReviewViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class PostReviewActivity : BaseActivity() {
    private val reviewViewModel: ReviewViewModel by viewModel()
    override fun onViewReady(savedInstanceState: Bundle?, intent: Intent?) {
        super.onViewReady(savedInstanceState, intent)
        findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.review)
        setSupportActionBar(findViewById(R.id.toolbar))
        showBackArrow()
        // The !! calls throw when the activity starts without an intent or without st_id.
        var id = intent!!.getStringExtra("st_id")
        reviewViewModel.setStationID(id!!)
    }

    override fun getContentView(): Int {
        return R.layout.activity_review_post
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Home, the toolbar back arrow, finishes the activity, and the call still goes on to
        // super.
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
        }

        return super.onOptionsItemSelected(item)
    }
}
