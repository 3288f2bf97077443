/*
 * Koin factory for APITKService that ignores its scope and parameters and returns the service of a
 * freshly built HttpTKConnect.
 */
package com.raltedor.charge_loma

import com.raltedor.charge_loma.network.APITKService
import com.selrodex.ketotime.network.HttpTKConnect

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object NetworkTKServiceDefinition : (Scope, DefinitionParameters) -> APITKService {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): APITKService = HttpTKConnect().getApiService()
}
