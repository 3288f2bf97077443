/*
 * Lazily yields a Koin view model owner scoped to the fragment's host activity; requireActivity
 * throws once the fragment is detached.
 */
package com.raltedor.charge_loma.view.fragment

import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ViewModelOwner

class DestinationFragmentActivityViewModelOwner(
    private val fragment: Fragment
) : () -> ViewModelOwner {
    override fun invoke(): ViewModelOwner = ViewModelOwner.from(fragment.requireActivity())
}
