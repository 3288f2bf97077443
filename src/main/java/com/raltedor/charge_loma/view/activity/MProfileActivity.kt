/*
 * Shows the profile screen. After the base setup it installs the toolbar with an empty title and a
 * back arrow, then asks the ProfileViewModel to load the profile through getProfile_2. Pressing
 * the home item finishes the activity.
 */
package com.raltedor.charge_loma.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.view.baseclass.BaseActivity
import com.raltedor.charge_loma.viewmodel.ProfileViewModel
import kotlinx.android.synthetic.main.activity_m_profile.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class MProfileActivity : BaseActivity() {
    override fun getContentView(): Int = R.layout.activity_m_profile
    /**
     * The first access, in onViewReady, creates or reuses the instance scoped to this activity.
     */
    private val profileViewModel: ProfileViewModel by viewModel()

    override fun onViewReady(savedInstanceState: Bundle?, intent: Intent?) {
        super.onViewReady(savedInstanceState, intent)
        toolbar.setTitle("")
        setSupportActionBar(toolbar)
        showBackArrow()
        // The result is not observed in this class.
        profileViewModel.getProfile_2()
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
