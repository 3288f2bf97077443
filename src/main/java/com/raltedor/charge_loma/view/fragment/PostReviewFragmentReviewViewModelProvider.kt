/*
 * Resolves ReviewViewModel through Koin each time it is invoked, using the fragment, an optional
 * qualifier, an owner supplier and optional parameters. The owner supplier decides which store
 * holds the instance.
 */
package com.raltedor.charge_loma.view.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import com.raltedor.charge_loma.viewmodel.ReviewViewModel
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Lazy shared view model provider resolving ReviewViewModel through the given owner
 *
 */
class PostReviewFragmentReviewViewModelProvider(private val fragment: Fragment,
                              private val qualifier: Qualifier?,
                              private val owner: () -> ViewModelOwner,
                              private val parameters: ParametersDefinition?) : () -> ViewModel {
    /**
     * The declared return type is only ViewModel, so callers receive ReviewViewModel as a plain
     * ViewModel and must cast it to use its members.
     */
    override fun invoke(): ViewModel =
            fragment.getViewModel(qualifier, null, owner, ReviewViewModel::class, parameters)
}
