/*
 * Wraps the fragment as a Koin ViewModelOwner on every invoke, scoping view models to it.
 */
package com.raltedor.charge_loma.view.Home

import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ViewModelOwner

class HomeFragmentViewModelOwner(private val fragment: Fragment) : Function0<ViewModelOwner> {
    override fun invoke(): ViewModelOwner = ViewModelOwner.from(fragment)
}
