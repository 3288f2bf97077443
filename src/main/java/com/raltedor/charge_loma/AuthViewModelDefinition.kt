/*
 * Koin factory function that builds an AuthViewModel, taking its single constructor argument from
 * the scope by type and ignoring params.
 */
package com.raltedor.charge_loma

import com.raltedor.charge_loma.viewmodel.AuthViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AuthViewModelDefinition:Function2<Scope, DefinitionParameters, AuthViewModel> {

    override fun invoke(scope: Scope, params: DefinitionParameters): AuthViewModel {
        return AuthViewModel(scope.get())
    }
}
