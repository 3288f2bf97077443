package com.raltedor.charge_loma

import com.raltedor.charge_loma.viewmodel.StationViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AppInitCoinModelClosure1x1x12:Function2<Scope, DefinitionParameters, StationViewModel> {

    override fun invoke(scope: Scope, params: DefinitionParameters): StationViewModel = StationViewModel(scope.get())
}
