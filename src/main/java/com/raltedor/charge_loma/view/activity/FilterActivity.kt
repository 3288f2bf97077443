/*
 * Filter screen: a toolbar with a back arrow above FilterFragment, placed in R.id.content.
 */
package com.raltedor.charge_loma.view.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.view.baseclass.BaseActivity
import com.raltedor.charge_loma.view.fragment.FilterFragment

class FilterActivity : BaseActivity() {
    override fun getContentView(): Int = R.layout.activity_filter

    override fun onViewReady(savedInstanceState: Bundle?, intent: Intent?) {
        super.onViewReady(savedInstanceState, intent)
        // This must come before showBackArrow, because supportActionBar is null until this runs.
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        showBackArrow()
        // Runs only on first creation; after recreation the restored fragment is kept with its
        // state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.content, FilterFragment()).commit()
        }
    }
}
