/*
 * Koin definition for ReviewViewModel; its single constructor dependency comes from the scope, and
 * any definition parameters are ignored.
 */
package com.raltedor.charge_loma

import com.raltedor.charge_loma.viewmodel.ReviewViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ReviewViewModelDefinition:Function2<Scope, DefinitionParameters, ReviewViewModel> {

    override fun invoke(scope: Scope, params: DefinitionParameters): ReviewViewModel = ReviewViewModel(scope.get())
}
