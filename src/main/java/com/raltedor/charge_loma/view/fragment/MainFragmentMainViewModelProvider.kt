/*
 * Resolves MainViewModel through Koin for the given fragment, with the store owner taken from the
 * owner function only when invoked, so one class can produce fragment- or activity-scoped
 * instances.
 */
package com.raltedor.charge_loma.view.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import com.raltedor.charge_loma.viewmodel.MainViewModel
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class MainFragmentMainViewModelProvider(private val fragment: Fragment,
                                  private val qualifier: Qualifier?,
                                  private val owner: () -> ViewModelOwner,
                                  private val parameters: ParametersDefinition?) :
    Function0<ViewModel> {
    override fun invoke(): ViewModel {
        // The null fills the state-definition slot; a null qualifier or parameters selects the
        // default definition with no injected parameters.
        return fragment.getViewModel(qualifier, null, owner, MainViewModel::class, parameters)
    }
}
