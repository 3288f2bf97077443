/*
 * UI states for loading providers: a success with the provider list, an error with its throwable,
 * or loading.
 */
package com.raltedor.charge_loma.viewmodel

import com.raltedor.charge_loma.data.Provider

sealed class ProviderUi {
    data class onSyccess(val data: ArrayList<Provider>) : ProviderUi()
    data class onError(val throwable: Throwable) : ProviderUi()
    object   onLoading : ProviderUi()
}
