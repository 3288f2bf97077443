/*
 * Binds ReviewRept to a ReviewImp built from two dependencies, each fetched from the Koin scope by
 * its constructor parameter type.
 */
package com.raltedor.charge_loma

import com.raltedor.charge_loma.repostory.ReviewImp
import com.raltedor.charge_loma.repostory.ReviewRept
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ReviewReptDefinition:Function2<Scope, DefinitionParameters, ReviewRept> {

    override fun invoke(scope: Scope, params: DefinitionParameters): ReviewRept = ReviewImp(scope.get(), scope.get())
}
