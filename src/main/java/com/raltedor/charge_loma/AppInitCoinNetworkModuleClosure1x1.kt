package com.raltedor.charge_loma

import com.raltedor.charge_loma.network.APIGoogleService
import com.raltedor.charge_loma.network.APIService
import com.raltedor.charge_loma.network.APITKService

import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.module.Module
import org.koin.core.module.addDefinition

object AppInitCoinNetworkModuleClosure1x1 : (Module) -> Unit {
    override fun invoke(module: Module) {
        val definitionGoogle = NetworkGoogleServiceDefinition
        val googleServiceDef: BeanDefinition<APIGoogleService> = module.rootScope.let {
            BeanDefinition<APIGoogleService>(
                it, APIGoogleService::class, null,
                definitionGoogle, Kind.Single, emptyList(), module.makeOptions(false, false)
            )
        }
        module.definitions.addDefinition(googleServiceDef)

        val definitionCommon = NetworkServiceDefinition
        val commonServiceDef: BeanDefinition<APIService> = module.rootScope.let {
            BeanDefinition<APIService>(
                it, APIService::class, null,
                definitionCommon, Kind.Single, emptyList(), module.makeOptions(false, false)
            )
        }
        module.definitions.addDefinition(commonServiceDef)

        val definitionTK = NetworkTKServiceDefinition
        val tkServiceDef: BeanDefinition<APITKService> = module.rootScope.let {
            BeanDefinition<APITKService>(
                it, APITKService::class, null,
                definitionTK, Kind.Single, emptyList(), module.makeOptions(false, false)
            )
        }
        module.definitions.addDefinition(tkServiceDef)

    }

}
