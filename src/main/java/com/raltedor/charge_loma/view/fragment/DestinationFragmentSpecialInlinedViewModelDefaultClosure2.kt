package com.raltedor.charge_loma.view.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import com.raltedor.charge_loma.viewmodel.PlaceViewmodel
import org.koin.android.viewmodel.ViewModelOwner
import org.koin.android.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class DestinationFragmentSpecialInlinedViewModelDefaultClosure2(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val owner: () -> ViewModelOwner,
    private val parameters: ParametersDefinition?
) : () -> ViewModel {
    override fun invoke(): ViewModel = fragment.getViewModel(qualifier, owner, PlaceViewmodel::class, parameters)
}
