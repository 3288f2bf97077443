/*
 * Binds PlaceRept to a new PlaceImp, resolving its single constructor argument from the Koin scope
 * by type; definition parameters are not read.
 */
package com.raltedor.charge_loma

import com.raltedor.charge_loma.repostory.PlaceImp
import com.raltedor.charge_loma.repostory.PlaceRept
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PlaceReptDefinition:Function2<Scope, DefinitionParameters, PlaceRept> {

    override fun invoke(scope: Scope, params: DefinitionParameters): PlaceRept = PlaceImp(scope.get())
}
