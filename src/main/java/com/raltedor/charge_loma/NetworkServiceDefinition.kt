/*
 * Koin factory for APIService that ignores scope and parameters and returns the service of a
 * freshly built HttpConnect.
 */
package com.raltedor.charge_loma

import com.raltedor.charge_loma.network.APIService
import com.selrodex.ketotime.network.HttpConnect

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object NetworkServiceDefinition : (Scope, DefinitionParameters) -> APIService {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): APIService = HttpConnect().getApiService()
}
