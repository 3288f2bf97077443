/*
 * Supplies the Google API service to Koin by building a new HttpGoogleConnect on each call and
 * returning its service.
 */
package com.raltedor.charge_loma

import com.raltedor.charge_loma.network.APIGoogleService
import com.selrodex.ketotime.network.HttpGoogleConnect

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object NetworkGoogleServiceDefinition : (Scope, DefinitionParameters) -> APIGoogleService {

    /**
     * The scope and parameters are ignored, so every resolution builds its service the same way.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): APIGoogleService = HttpGoogleConnect().getApiService()
}
