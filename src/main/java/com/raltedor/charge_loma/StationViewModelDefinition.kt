/*
 * Koin definition that creates a StationViewModel from one dependency resolved from the scope; the
 * params argument is never read.
 */
package com.raltedor.charge_loma

import com.raltedor.charge_loma.viewmodel.StationViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object StationViewModelDefinition:Function2<Scope, DefinitionParameters, StationViewModel> {

    override fun invoke(scope: Scope, params: DefinitionParameters): StationViewModel = StationViewModel(scope.get())
}
