/*
 * Binds ProfileRept to a new ProfileImp, whose one constructor argument is resolved from the Koin
 * scope; the params argument is unused.
 */
package com.raltedor.charge_loma

import com.raltedor.charge_loma.repostory.ProfileImp
import com.raltedor.charge_loma.repostory.ProfileRept
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ProfileReptDefinition:Function2<Scope, DefinitionParameters, ProfileRept> {

    override fun invoke(scope: Scope, params: DefinitionParameters): ProfileRept = ProfileImp(scope.get())
}
