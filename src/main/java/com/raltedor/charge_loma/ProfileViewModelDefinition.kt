/*
 * Koin definition that produces a ProfileViewModel from a single scope lookup, so creation fails
 * if that type is not registered.
 */
package com.raltedor.charge_loma

import com.raltedor.charge_loma.viewmodel.ProfileViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ProfileViewModelDefinition:Function2<Scope, DefinitionParameters, ProfileViewModel> {

    override fun invoke(scope: Scope, params: DefinitionParameters): ProfileViewModel = ProfileViewModel(scope.get())
}
