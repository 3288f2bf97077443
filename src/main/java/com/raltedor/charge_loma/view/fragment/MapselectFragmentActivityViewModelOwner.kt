/*
 * Lazily supplies the fragment's host activity as the Koin ViewModelOwner, giving activity-scoped
 * view models and throwing if the fragment is not attached.
 */
package com.raltedor.charge_loma.view.fragment

import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ViewModelOwner

class MapselectFragmentActivityViewModelOwner(private val fragment: Fragment) : Function0<ViewModelOwner> {
    override fun invoke(): ViewModelOwner {
        return ViewModelOwner.from(fragment.requireActivity())
    }
}
