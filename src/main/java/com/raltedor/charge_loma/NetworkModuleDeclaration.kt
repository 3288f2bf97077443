/*
 * Registers three network service definitions in a Koin module's root scope, each built by its
 * matching factory object. The options are made with both flags false, so no definition overrides
 * another and none is created at start.
 */
package com.raltedor.charge_loma

import com.raltedor.charge_loma.network.APIGoogleService
import com.raltedor.charge_loma.network.APIService
import com.raltedor.charge_loma.network.APITKService

import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.module.Module
import org.koin.core.module.addDefinition

object NetworkModuleDeclaration : (Module) -> Unit {
    override fun invoke(module: Module) {
        // Kind.Single makes Koin run the factory once and reuse its result. The null qualifier
        // leaves the APIGoogleService type alone to identify the bean.
        val googleServiceDef: BeanDefinition<APIGoogleService> = module.rootScope.let {
            BeanDefinition<APIGoogleService>(
                it, APIGoogleService::class, null,
                NetworkGoogleServiceDefinition, Kind.Single, emptyList(), module.makeOptions(false, false)
            )
        }
        module.definitions.addDefinition(googleServiceDef)

        // APIService is set up the same way, with NetworkServiceDefinition as its factory.
        val commonServiceDef: BeanDefinition<APIService> = module.rootScope.let {
            BeanDefinition<APIService>(
                it, APIService::class, null,
                NetworkServiceDefinition, Kind.Single, emptyList(), module.makeOptions(false, false)
            )
        }
        module.definitions.addDefinition(commonServiceDef)

        // APITKService follows the same pattern, built by NetworkTKServiceDefinition.
        val tkServiceDef: BeanDefinition<APITKService> = module.rootScope.let {
            BeanDefinition<APITKService>(
                it, APITKService::class, null,
                NetworkTKServiceDefinition, Kind.Single, emptyList(), module.makeOptions(false, false)
            )
        }
        module.definitions.addDefinition(tkServiceDef)

    }

}
