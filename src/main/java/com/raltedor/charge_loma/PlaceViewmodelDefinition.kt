/*
 * Builds a PlaceViewmodel for Koin, filling its only constructor argument with whatever the scope
 * holds for that type.
 */
package com.raltedor.charge_loma

import com.raltedor.charge_loma.viewmodel.PlaceViewmodel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PlaceViewmodelDefinition:Function2<Scope, DefinitionParameters, PlaceViewmodel> {

    override fun invoke(scope: Scope, params: DefinitionParameters): PlaceViewmodel = PlaceViewmodel(scope.get())
}
