/*
 * Shows an app policy page bundled as HTML in the app's assets, in Thai or English. First it reads
 * the saved language and applies it as the resources locale, so the toolbar title from getString
 * follows that language. Then it picks the asset page by that same stored value.
 */
package com.raltedor.charge_loma.view.fragment

import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.appcompat.widget.Toolbar

import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.util.LogUtil
import com.raltedor.charge_loma.util.SharedPreferenceUtil
import com.selrodex.ketotime.BaseClass.BaseFragment

import java.util.Locale

class PolicyFragment : BaseFragment() {
    override fun provideFragmentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return LayoutInflater.from(context).inflate(R.layout.fragment_policy, container, false)
    }

    override fun onViewReady(view: View, savedInstanceState: Bundle?) {
        super.onViewReady(view, savedInstanceState)
        // The !! in the next line throws if no language value comes back.
        val lang = SharedPreferenceUtil.getLANG(requireContext())
        // This runs before getString below, so the title is resolved with the new locale.
        changeLocale(lang!!)
        val myToolbar: Toolbar? = activity?.findViewById(R.id.toolbar_main)
        myToolbar?.setTitle(getString(R.string.policy))
        myToolbar?.setNavigationOnClickListener {
            activity?.onBackPressed()
        }
        val webSettings: WebSettings =
            requireView().findViewById<WebView>(R.id.webview).getSettings()
        webSettings.defaultFontSize = 14
        LogUtil.showLogError("eoee", SharedPreferenceUtil.getLANG(requireContext()).toString())
        // Only the exact value "th" loads the Thai page; any other value, such as "en" or "TH",
        // loads the English one.
        if (SharedPreferenceUtil.getLANG(requireContext()) == "th") {
            requireView().findViewById<WebView>(R.id.webview)
                .loadUrl("file:///android_asset/html/about_th.html")
        } else {
            requireView().findViewById<WebView>(R.id.webview)
                .loadUrl("file:///android_asset/html/about_en.html")
        }
    }

    /**
     * Sets the JVM default locale and changes this fragment's Resources configuration in place
     * through updateConfiguration, so later resource lookups through it use the given language,
     * e.g. "th" gives Locale("th").
     */
    fun changeLocale(language: String) {
        val res: Resources = resources
        val conf: Configuration = res.configuration
        val newLocale = Locale(language)
        Locale.setDefault(newLocale)
        // setLocale exists from API 17; older versions assign the locale field directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) conf.setLocale(newLocale) else conf.locale =
            newLocale
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) activity?.createConfigurationContext(
            conf
        )
        res.updateConfiguration(conf, res.displayMetrics)
    }
}
