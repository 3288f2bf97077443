/*
 * Fills a Koin module by hand with fourteen definitions, all in the root scope. Seven repository
 * classes become singletons. Seven ViewModel classes become factories that are also flagged as
 * ViewModels. Each block builds a BeanDefinition from the class, the matching Definition object as
 * its creating function, and the options, then adds it to module.definitions. Nothing is created
 * here, because no definition has created-at-start on. No definition has a qualifier, so each
 * class is requested by its class alone.
 */
package com.raltedor.charge_loma

import com.raltedor.charge_loma.repostory.AutheRept
import com.raltedor.charge_loma.repostory.MainRept
import com.raltedor.charge_loma.repostory.PlaceRept
import com.raltedor.charge_loma.repostory.ProfileRept
import com.raltedor.charge_loma.repostory.ReviewRept
import com.raltedor.charge_loma.repostory.StationImp
import com.raltedor.charge_loma.repostory.StationRept
import com.raltedor.charge_loma.viewmodel.AuthViewModel
import com.raltedor.charge_loma.viewmodel.MainViewModel
import com.raltedor.charge_loma.viewmodel.PlaceViewmodel
import com.raltedor.charge_loma.viewmodel.ProfileViewModel
import com.raltedor.charge_loma.viewmodel.ProviderViewModel
import com.raltedor.charge_loma.viewmodel.ReviewViewModel
import com.raltedor.charge_loma.viewmodel.StationViewModel

import org.koin.androidx.viewmodel.dsl.setIsViewModel
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.module.Module
import org.koin.core.module.addDefinition

/**
 * As a (Module) -> Unit, the object fits where Koin takes a Module.() -> Unit module body, and
 * invoke registers everything on the module it is given.
 */
object ModelModuleDeclaration : (Module) -> Unit {
    override fun invoke(module: Module) {
        // Arguments in order: the root scope qualifier, the primary class, no qualifier, the
        // creating function, and Kind.Single for one shared instance. Then come no secondary
        // types, so the instance is found only under PlaceRept itself, and options with override
        // and created-at-start both off.
        val placeReptDef: BeanDefinition<PlaceRept> = module.rootScope.let {
            BeanDefinition<PlaceRept>(
                it,
                PlaceRept::class,
                null,
                PlaceReptDefinition,
                Kind.Single,
                emptyList(),
                module.makeOptions(false, false)
            )
        }
        // With override off, adding a definition equal to one already in the set (same class,
        // qualifier and scope) makes addDefinition throw instead of replacing it, so each class
        // can appear once here.
        module.definitions.addDefinition(placeReptDef)

        val mainReptDef: BeanDefinition<MainRept> = module.rootScope.let {
            BeanDefinition<MainRept>(
                it,
                MainRept::class,
                null,
                MainReptDefinition,
                Kind.Single,
                emptyList(),
                module.makeOptions(false, false)
            )
        }
        module.definitions.addDefinition(mainReptDef)

        val autheReptDef: BeanDefinition<AutheRept> = module.rootScope.let {
            BeanDefinition<AutheRept>(
                it,
                AutheRept::class,
                null,
                AutheReptDefinition,
                Kind.Single,
                emptyList(),
                module.makeOptions(false, false)
            )
        }
        module.definitions.addDefinition(autheReptDef)

        val reviewReptDef: BeanDefinition<ReviewRept> = module.rootScope.let {
            BeanDefinition<ReviewRept>(
                it,
                ReviewRept::class,
                null,
                ReviewReptDefinition,
                Kind.Single,
                emptyList(),
                module.makeOptions(false, false)
            )
        }
        module.definitions.addDefinition(reviewReptDef)

        val stationReptDef: BeanDefinition<StationRept> = module.rootScope.let {
            BeanDefinition<StationRept>(
                it,
                StationRept::class,
                null,
                StationReptDefinition,
                Kind.Single,
                emptyList(),
                module.makeOptions(false, false)
            )
        }
        module.definitions.addDefinition(stationReptDef)

        val profileReptDef: BeanDefinition<ProfileRept> = module.rootScope.let {
            BeanDefinition<ProfileRept>(
                it,
                ProfileRept::class,
                null,
                ProfileReptDefinition,
                Kind.Single,
                emptyList(),
                module.makeOptions(false, false)
            )
        }
        module.definitions.addDefinition(profileReptDef)

        // StationImp is its own singleton under its own class, and with no secondary types it is
        // not handed out for StationRept or any other type.
        val stationImpDef: BeanDefinition<StationImp> = module.rootScope.let {
            BeanDefinition<StationImp>(
                it,
                StationImp::class,
                null,
                StationImpDefinition,
                Kind.Single,
                emptyList(),
                module.makeOptions(false, false)
            )
        }
        module.definitions.addDefinition(stationImpDef)

        // Kind.Factory runs the creating function on every request; keeping one instance per
        // screen is left to the ViewModelStore. makeOptions(false) leaves created-at-start at its
        // default, off.
        val placeViewmodelDef: BeanDefinition<PlaceViewmodel> = module.rootScope.let {
            BeanDefinition(it, PlaceViewmodel::class, null, PlaceViewmodelDefinition, Kind.Factory, emptyList(), module.makeOptions(false))
        }
        module.definitions.addDefinition(placeViewmodelDef)
        // setIsViewModel flags the definition in its properties; running it after addDefinition
        // still works because the set holds this same object.
        placeViewmodelDef.setIsViewModel()


        val mainViewModelDef: BeanDefinition<MainViewModel> = module.rootScope.let {
            BeanDefinition(it, MainViewModel::class, null, MainViewModelDefinition, Kind.Factory, emptyList(), module.makeOptions(false))
        }
        module.definitions.addDefinition(mainViewModelDef)
        mainViewModelDef.setIsViewModel()

        val authViewModelDef: BeanDefinition<AuthViewModel> = module.rootScope.let {
            BeanDefinition(it, AuthViewModel::class, null, AuthViewModelDefinition, Kind.Factory, emptyList(), module.makeOptions(false))
        }
        module.definitions.addDefinition(authViewModelDef)
        authViewModelDef.setIsViewModel()

        val reviewViewModelDef: BeanDefinition<ReviewViewModel> = module.rootScope.let {
            BeanDefinition(it, ReviewViewModel::class, null, ReviewViewModelDefinition, Kind.Factory, emptyList(), module.makeOptions(false))
        }
        module.definitions.addDefinition(reviewViewModelDef)
        reviewViewModelDef.setIsViewModel()


        val stationViewModelDef: BeanDefinition<StationViewModel> = module.rootScope.let {
            BeanDefinition(it, StationViewModel::class, null, StationViewModelDefinition, Kind.Factory, emptyList(), module.makeOptions(false))
        }
        module.definitions.addDefinition(stationViewModelDef)
        stationViewModelDef.setIsViewModel()

        val profileViewModelDef: BeanDefinition<ProfileViewModel> = module.rootScope.let {
            BeanDefinition(it, ProfileViewModel::class, null, ProfileViewModelDefinition, Kind.Factory, emptyList(), module.makeOptions(false))
        }
        module.definitions.addDefinition(profileViewModelDef)
        profileViewModelDef.setIsViewModel()

        val providerViewModelDef: BeanDefinition<ProviderViewModel> = module.rootScope.let {
            BeanDefinition(it, ProviderViewModel::class, null, ProviderViewModelDefinition, Kind.Factory, emptyList(), module.makeOptions(false))
        }
        module.definitions.addDefinition(providerViewModelDef)
        providerViewModelDef.setIsViewModel()

    }
}
