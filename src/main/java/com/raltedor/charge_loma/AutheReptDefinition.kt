/*
 * Supplies the AutheRept binding by constructing AutheImp, whose single constructor argument Koin
 * resolves from the scope by type; params go unused.
 */
package com.raltedor.charge_loma

import com.raltedor.charge_loma.repostory.AutheImp
import com.raltedor.charge_loma.repostory.AutheRept
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AutheReptDefinition:Function2<Scope, DefinitionParameters, AutheRept> {

    override fun invoke(scope: Scope, params: DefinitionParameters): AutheRept = AutheImp(scope.get())
}
