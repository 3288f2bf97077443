/*
 * Sets up process-wide services when the application starts: an image cache, the Facebook SDK with
 * app-event logging, and then a Koin container built from two module declarations.
 */
package com.raltedor.charge_loma

import android.app.Application
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.raltedor.charge_loma.helper.ImagesCache
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.dsl.module

class App : Application() {

    override fun onCreate() {
        super.onCreate()

        ImagesCache.getInstance().initializeCache()
        FacebookSdk.sdkInitialize(applicationContext)
        AppEventsLogger.activateApp(this)
        initKoin()

    }

    private fun initKoin() {
        startKoin{
            androidContext(this@App)
            // Each module is built from a declaration object, and the scope.get() calls in the
            // definitions can only resolve types that these two modules register.
            val networkModule = module(moduleDeclaration = NetworkModuleDeclaration)
            val model = module(moduleDeclaration = ModelModuleDeclaration)
            modules(networkModule, model)
        }
    }
}
