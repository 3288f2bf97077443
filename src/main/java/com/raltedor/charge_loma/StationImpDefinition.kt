/*
 * Koin definition whose return type is the concrete StationImp rather than the StationRept
 * interface, so it suits lookups that ask for the implementation class itself.
 */
package com.raltedor.charge_loma

import com.raltedor.charge_loma.repostory.AutheImp
import com.raltedor.charge_loma.repostory.MainImp
import com.raltedor.charge_loma.repostory.PlaceImp
import com.raltedor.charge_loma.repostory.ProfileImp
import com.raltedor.charge_loma.repostory.ReviewImp
import com.raltedor.charge_loma.repostory.StationImp
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object StationImpDefinition:Function2<Scope, DefinitionParameters, StationImp> {

    override fun invoke(scope: Scope, params: DefinitionParameters): StationImp{

        // The other implementations are built and discarded; only StationImp is returned
        PlaceImp(scope.get())
        MainImp(scope.get(), scope.get())
        AutheImp(scope.get())
        ProfileImp(scope.get())
        ReviewImp(scope.get(), scope.get())

        // The two constructor arguments are resolved independently from the scope, each by its
        // declared parameter type.
        return StationImp(scope.get(), scope.get())
    }
}
