/*
 * Shows the splash screen while it sets the app locale from the saved language, makes sure a
 * provider selection is stored, and builds map markers before opening MainActivity. If no
 * selection is stored, the provider list is fetched first. On success that list is saved and the
 * station filter runs; on error the main screen opens directly. Filter results go to initMarker,
 * which works on a background coroutine and switches to the main thread to start MainActivity and
 * finish.
 */
package com.raltedor.charge_loma.view.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle

import com.google.gson.Gson
import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.common.extensions.MarkerMaps
import com.raltedor.charge_loma.data.StationItem
import com.raltedor.charge_loma.helper.AccountManagement
import com.raltedor.charge_loma.util.LogUtil.showLogError
import com.raltedor.charge_loma.util.SharedPreferenceUtil
import com.raltedor.charge_loma.view.baseclass.BaseActivity
import com.raltedor.charge_loma.viewmodel.MainViewModel
import com.raltedor.charge_loma.viewmodel.ProviderUi
import com.raltedor.charge_loma.viewmodel.ProviderViewModel

import java.util.ArrayList
import java.util.Locale

import org.koin.androidx.viewmodel.ext.android.viewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SpashScreenActivity : BaseActivity() {

    private val mainViewmodel: MainViewModel by viewModel()
    private val providerViewModel: ProviderViewModel by viewModel()
    /**
     * Kept so onStop can cancel marker building.
     */
    var job: Job? = null
    override fun getContentView(): Int = R.layout.activity_spashscreen
    override fun onViewReady(savedInstanceState: Bundle?, intent: Intent?) {
        super.onViewReady(savedInstanceState, intent)

        AccountManagement.setContext(this)
        // The !! throws if no language has been saved.
        val ss =  SharedPreferenceUtil.getLANG(this)!!
        showLogError("lang",ss)

        changeLocale(ss)
        initObserv()
        initObservProvider()
        // An empty stored value means no provider selection exists yet, so the providers are
        // fetched before filtering; otherwise filtering starts at once.
        if(SharedPreferenceUtil.getProviderSelect(this) == ""){
            providerViewModel.getProvider()
        }else{
            mainViewmodel.filter()
        }

    }
    fun initObserv() {
        mainViewmodel.filterStation.observe(this@SpashScreenActivity) { it ->
            it?.let { station ->
                showLogError("doe", "eeeee" + "ห " + station.size)
                initMarker(station)
            }
        }
    }
    fun initObservProvider() {
        providerViewModel.plugTypeMaster.observe(this) { state ->
            when (state) {
                is ProviderUi.onSyccess -> {
                    // Checked again so that an existing selection is never overwritten; only a
                    // first run saves every provider.
                    if(SharedPreferenceUtil.getProviderSelect(this) == ""){
                        val providerSelect = arrayListOf<Int>()
                        state.data.forEach {
                            providerSelect.add(it.pv_id)
                        }
                        // For providers with pv_id 1 and 3, the stored value is the Gson JSON of
                        // ProviderSelectClass wrapping [1, 3].
                        val result = Gson().toJson(ProviderSelectClass(providerSelect))
                        SharedPreferenceUtil.updateProviderSelect(this,result)

                    }
                    mainViewmodel.filter()
                }

                is ProviderUi.onError -> {
                    // On a provider error, the main screen opens without any markers built.
                    startActivity(Intent(this, MainActivity::class.java))
                    finish()
                }

                is ProviderUi.onLoading -> {  }
            }

        }
    }
    fun changeLocale(language:String) {
        val configuration = resources.configuration
        val locale = Locale(language)
        Locale.setDefault(locale)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale)
        } else {
            configuration.locale = locale
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            createConfigurationContext(configuration)
        }
        // Applies the new locale to this activity's resources, so text loaded after this uses the
        // saved language.
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }

    // Small lists open the main screen at once; larger ones open it after a third of the markers is built.
    fun initMarker(item: ArrayList<StationItem>){
        job = GlobalScope.launch{
            withContext(Dispatchers.IO) {
                try {
                    var i = 0
                    if(item.size<50){
                        withContext(Dispatchers.Main) {
                            startActivity(Intent(this@SpashScreenActivity, MainActivity::class.java))
                            finish()
                        }

                    }else{
                        item.forEach {
                            i++
                            MarkerMaps.createMarker(this@SpashScreenActivity , it )
                            showLogError("i" , item.size.toString()+","+i)
                            // With 90 stations, 90 / 3 = 30, so MainActivity starts after the 30th
                            // marker and the other 60 are still built. Lists reaching this branch
                            // have at least 50 items, so the threshold is at least 16 and is
                            // always hit once.
                            if(item.size/3 == i ){
                                withContext(Dispatchers.Main) {
                                    startActivity(Intent(this@SpashScreenActivity, MainActivity::class.java))
                                    finish()
                                }
                            }
                        }
                    }

                } catch (e: Exception) {
                    // Errors are only logged, and any remaining stations get no marker.
                    showLogError("err", e.message.toString())
                }

            }
        }



    }
    override fun onStop() {
        super.onStop()
        // Stops marker building once the splash is no longer visible. Cancellation takes effect at
        // suspension points such as the withContext calls.
        job?.cancel()
    }

}
