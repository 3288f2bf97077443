package com.raltedor.charge_loma.view.fragment

import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ViewModelOwner

/**
 * Provides the hosting activity as the owner of the shared view model
 *
 */
class PostReviewFragmentActivityViewModelOwner(private val fragment: Fragment) : () -> ViewModelOwner {
    /**
     * requireActivity throws IllegalStateException if the fragment is not attached when the view
     * model is resolved.
     */
    override fun invoke(): ViewModelOwner =
        ViewModelOwner.from(fragment.requireActivity())
}
