/*
 * Binds the StationRept interface to a StationImp built from two dependencies, resolved from the
 * Koin scope by constructor parameter type.
 */
package com.raltedor.charge_loma

import com.raltedor.charge_loma.repostory.StationImp
import com.raltedor.charge_loma.repostory.StationRept
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object StationReptDefinition:Function2<Scope, DefinitionParameters, StationRept> {

    override fun invoke(scope: Scope, params: DefinitionParameters): StationRept = StationImp(scope.get(), scope.get())
}
