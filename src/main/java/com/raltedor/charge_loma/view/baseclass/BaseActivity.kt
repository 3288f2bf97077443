/*
 * Screen base: onCreate inflates getContentView and then calls onViewReady with the launch intent,
 * so views exist by then; the Up arrow acts as Back.
 */
package com.raltedor.charge_loma.view.baseclass

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity() {

    abstract fun getContentView(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentView())
        onViewReady(savedInstanceState, intent)
    }

    open fun onViewReady(savedInstanceState: Bundle?, intent: Intent?) {}

    fun showBackArrow() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Returning true tells AppCompat that the Up press was handled.
        onBackPressed()
        return true
    }
}
