/*
 * Supplies MainRept as a MainImp, resolving each of its two constructor arguments separately from
 * the Koin scope by its declared type.
 */
package com.raltedor.charge_loma

import com.raltedor.charge_loma.repostory.MainImp
import com.raltedor.charge_loma.repostory.MainRept
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MainReptDefinition:Function2<Scope, DefinitionParameters, MainRept> {

    override fun invoke(scope: Scope, params: DefinitionParameters): MainRept = MainImp(scope.get(), scope.get())
}
