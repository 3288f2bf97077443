/*
 * Constructs a ProviderViewModel with one dependency fetched from the Koin scope by type; params
 * passed to the definition are ignored.
 */
package com.raltedor.charge_loma

import com.raltedor.charge_loma.viewmodel.ProviderViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ProviderViewModelDefinition:Function2<Scope, DefinitionParameters, ProviderViewModel> {

    override fun invoke(scope: Scope, params: DefinitionParameters): ProviderViewModel = ProviderViewModel(scope.get())
}
