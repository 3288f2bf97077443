/*
 * Koin definition that creates a MainViewModel from one dependency looked up in the scope by type,
 * ignoring any passed parameters.
 */
package com.raltedor.charge_loma

import com.raltedor.charge_loma.viewmodel.MainViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MainViewModelDefinition:Function2<Scope, DefinitionParameters, MainViewModel> {

    override fun invoke(scope: Scope, params: DefinitionParameters): MainViewModel = MainViewModel(scope.get())
}
