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

object AppInitCoinModelClosure1x1 : (Module) -> Unit {
    override fun invoke(module: Module) {
        val definitionPlaceRep = AppInitCoinModelClosure1x1x1
        val placeReptDef: BeanDefinition<PlaceRept> = module.rootScope.let {
            BeanDefinition<PlaceRept>(
                it,
                PlaceRept::class,
                null,
                definitionPlaceRep,
                Kind.Single,
                emptyList(),
                module.makeOptions(false, false)
            )
        }
        module.definitions.addDefinition(placeReptDef)

        val definitionMainRept = AppInitCoinModelClosure1x1x2
        val mainReptDef: BeanDefinition<MainRept> = module.rootScope.let {
            BeanDefinition<MainRept>(
                it,
                MainRept::class,
                null,
                definitionMainRept,
                Kind.Single,
                emptyList(),
                module.makeOptions(false, false)
            )
        }
        module.definitions.addDefinition(mainReptDef)

        val definitionAutheRept = AppInitCoinModelClosure1x1x3
        val autheReptDef: BeanDefinition<AutheRept> = module.rootScope.let {
            BeanDefinition<AutheRept>(
                it,
                AutheRept::class,
                null,
                definitionAutheRept,
                Kind.Single,
                emptyList(),
                module.makeOptions(false, false)
            )
        }
        module.definitions.addDefinition(autheReptDef)

        val definitionReviewRept = AppInitCoinModelClosure1x1x4
        val reviewReptDef: BeanDefinition<ReviewRept> = module.rootScope.let {
            BeanDefinition<ReviewRept>(
                it,
                ReviewRept::class,
                null,
                definitionReviewRept,
                Kind.Single,
                emptyList(),
                module.makeOptions(false, false)
            )
        }
        module.definitions.addDefinition(reviewReptDef)

        val definitionStationRept = AppInitCoinModelClosure1x1x5
        val stationReptDef: BeanDefinition<StationRept> = module.rootScope.let {
            BeanDefinition<StationRept>(
                it,
                StationRept::class,
                null,
                definitionStationRept,
                Kind.Single,
                emptyList(),
                module.makeOptions(false, false)
            )
        }
        module.definitions.addDefinition(stationReptDef)

        val definitionProfileRept = AppInitCoinModelClosure1x1x6
        val profileReptDef: BeanDefinition<ProfileRept> = module.rootScope.let {
            BeanDefinition<ProfileRept>(
                it,
                ProfileRept::class,
                null,
                definitionProfileRept,
                Kind.Single,
                emptyList(),
                module.makeOptions(false, false)
            )
        }
        module.definitions.addDefinition(profileReptDef)

        val definitionStationImp = AppInitCoinModelClosure1x1x7
        val stationImpImp: BeanDefinition<StationImp> = module.rootScope.let {
            BeanDefinition<StationImp>(
                it,
                StationImp::class,
                null,
                definitionStationImp,
                Kind.Single,
                emptyList(),
                module.makeOptions(false, false)
            )
        }
        module.definitions.addDefinition(stationImpImp)

        val definitionMain = AppInitCoinModelClosure1x1x8
        val viewModelMain: BeanDefinition<PlaceViewmodel> = module.rootScope.let {
            BeanDefinition(it, PlaceViewmodel::class, null, definitionMain, Kind.Factory, emptyList(), module.makeOptions(false))
        }
        module.definitions.addDefinition(viewModelMain)
        viewModelMain.setIsViewModel()


        val definitionMainViewModel = AppInitCoinModelClosure1x1x9
        val viewModelMainViewModel: BeanDefinition<MainViewModel> = module.rootScope.let {
            BeanDefinition(it, MainViewModel::class, null, definitionMainViewModel, Kind.Factory, emptyList(), module.makeOptions(false))
        }
        module.definitions.addDefinition(viewModelMainViewModel)
        viewModelMainViewModel.setIsViewModel()

        val definitionAuthsViewModel = AppInitCoinModelClosure1x1x10
        val authViewModelMain: BeanDefinition<AuthViewModel> = module.rootScope.let {
            BeanDefinition(it, AuthViewModel::class, null, definitionAuthsViewModel, Kind.Factory, emptyList(), module.makeOptions(false))
        }
        module.definitions.addDefinition(authViewModelMain)
        authViewModelMain.setIsViewModel()

        val definitionReviewViewModel = AppInitCoinModelClosure1x1x11
        val reviewViewModelMain: BeanDefinition<ReviewViewModel> = module.rootScope.let {
            BeanDefinition(it, ReviewViewModel::class, null, definitionReviewViewModel, Kind.Factory, emptyList(), module.makeOptions(false))
        }
        module.definitions.addDefinition(reviewViewModelMain)
        reviewViewModelMain.setIsViewModel()


        val definitionStationViewModel = AppInitCoinModelClosure1x1x12
        val stationViewModelMain: BeanDefinition<StationViewModel> = module.rootScope.let {
            BeanDefinition(it, StationViewModel::class, null, definitionStationViewModel, Kind.Factory, emptyList(), module.makeOptions(false))
        }
        module.definitions.addDefinition(stationViewModelMain)
        stationViewModelMain.setIsViewModel()

        val definitionProfileViewModel = AppInitCoinModelClosure1x1x13
        val profileViewModelMain: BeanDefinition<ProfileViewModel> = module.rootScope.let {
            BeanDefinition(it, ProfileViewModel::class, null, definitionProfileViewModel, Kind.Factory, emptyList(), module.makeOptions(false))
        }
        module.definitions.addDefinition(profileViewModelMain)
        profileViewModelMain.setIsViewModel()

        val definitionProviderViewModel = AppInitCoinModelClosure1x1x14
        val providerViewModelMain: BeanDefinition<ProviderViewModel> = module.rootScope.let {
            BeanDefinition(it, ProviderViewModel::class, null, definitionProviderViewModel, Kind.Factory, emptyList(), module.makeOptions(false))
        }
        module.definitions.addDefinition(providerViewModelMain)
        providerViewModelMain.setIsViewModel()

    }
}
