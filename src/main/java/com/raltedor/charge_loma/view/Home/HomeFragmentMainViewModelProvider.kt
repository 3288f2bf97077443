/*
 * Builds a MainViewModel on demand, passing the stored qualifier, owner factory and optional
 * parameters to Koin's fragment getViewModel each time it is invoked.
 */
package com.raltedor.charge_loma.view.Home

import androidx.fragment.app.Fragment
import com.raltedor.charge_loma.viewmodel.MainViewModel
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class HomeFragmentMainViewModelProvider(private val fragment: Fragment,private val qualifier: Qualifier?,private val owner: () -> ViewModelOwner,private val parameters: (() -> DefinitionParameters)?) : Function0<MainViewModel> {
    /**
     * The second argument is null. Repeated calls that resolve to the same owner get back that
     * owner's cached instance.
     */
    override fun invoke(): MainViewModel = fragment.getViewModel(qualifier, null, owner, MainViewModel::class, parameters)
}
