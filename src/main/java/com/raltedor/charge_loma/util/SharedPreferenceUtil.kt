/*
 * Keeps the app's small persistent settings in a single private SharedPreferences file: login
 * state, auth token, language, selected provider, shipment tracking flags, the last stored
 * location and a set of station filter switches. Every method resolves the file by the name in
 * R.string.preference_file_key, so all readers and writers share one store. Writes go through the
 * core-ktx edit block, which applies changes in memory at once and saves them to disk in the
 * background. Filter switches are written one key at a time by the update methods and read back
 * together by getFilter into a FilterDao.
 */
package com.raltedor.charge_loma.util

import android.content.Context
import android.location.Location
import androidx.core.content.edit

import com.google.android.gms.maps.model.LatLng
import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.data.FilterDao

/**
 * Stateless singleton, so nothing is cached and each call reopens the preference file through the
 * Context and reads the current stored values.
 */
object SharedPreferenceUtil {
    /**
     * These string values are the on-disk key names, so changing a value orphans data already
     * saved under the old name, and two constants with the same value would overwrite each other.
     */
    const val LOGIN_STATE = "login"
    const val KEY_FOREGROUND_ENABLED = "tracking_foreground_location"
    const val SHIPMENT_RUNING = "shipment_runing"
    const val SHIPMENT = "shipment_id"
    const val LAT_UPDATE = "lat_location"
    const val LNG_UPDATE = "lng_location"
    const val TOKEN = "token"
    const val LANG = "lang"
    const val providerSelect = "Provider"

    /**
     * Filter keys are all Booleans that default to true when unset, which means a fresh install
     * starts with every filter switched on.
     */
    const val ac_all = "ac"
    const val ac_dc = "dc"

    const val f_type1 = "type1"
    const val f_type2 = "type2"
    const val f_other = "other"

    const val f_ccs2 = "ccs2"
    const val f_cha = "cha"
    const val f_gt = "gt"

    const val p_all = "pAll"
    const val p_ev = "ev"
    const val p_ea = "ea"
    const val p_elex = "elex"
    const val p_ptt = "ptt"
    const val p_mea = "mea"
    const val p_pea = "pea"
    const val p_evolt = "evolt"
    const val p_mg = "mg"
    const val p_green = "green"
    const val p_cn = "cn"

    const val stationOther = "stationOther"
    const val comming = "comming"
    const val close = "close"

    /**
     * The update methods and getFilter both use this "private" key, while the parameter of
     * updateProviderSelect is also named pv and shadows it inside that method.
     */
    const val pv = "private"

    /**
     * Returns 0 when no shipment id has been stored, so callers cannot tell "never set" from an id
     * of 0.
     */
    fun getShipmentIDTrackingPref(context: Context): Int {
        return context.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE
        ).getInt(SHIPMENT, 0)
    }

    /**
     * The edit block applies asynchronously, so a read straight after this call already sees the
     * new id even before the disk write finishes.
     */
    fun setShipmentIDTrackingPref(context: Context, shipment_id: Int) {
        val APP_PREF = context.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )
        APP_PREF.edit { putInt(SHIPMENT, shipment_id) }
    }

    /**
     * Defaults to false, so foreground tracking counts as off until saveLocationTrackingPref
     * stores true.
     */
    fun getLocationTrackingPref(context: Context): Boolean =
        context.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE
        ).getBoolean(KEY_FOREGROUND_ENABLED, false)

    /**
     * Reads the same SHIPMENT_RUNING flag that saveRuningShipmentPref writes, defaulting to false
     * when unset.
     */
    fun getShipmentRuning(context: Context): Boolean =
        context.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE
        ).getBoolean(SHIPMENT_RUNING, false)

    fun saveRuningShipmentPref(context: Context, runingState: Boolean) {
        val APP_PREF = context.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )
        APP_PREF.edit { putBoolean(SHIPMENT_RUNING, runingState) }
    }

    fun saveLocationTrackingPref(context: Context, requestingLocationUpdates: Boolean) {
        val APP_PREF = context.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )
        APP_PREF.edit { putBoolean(KEY_FOREGROUND_ENABLED, requestingLocationUpdates) }
    }

    /**
     * Overwrites the stored position unconditionally, and checkDistanceLocationTrackingPref calls
     * it only when the position has moved far enough.
     */
    fun updateLocationTrackingPref(context: Context, location: Location) {
        val APP_PREF = context.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )
        // Latitude and longitude are narrowed to Float because SharedPreferences has no double
        // setter, so about seven significant digits survive, e.g. 13.7563309 reads back near
        // 13.756331. Both are put in the same edit so they are saved together.
        APP_PREF.edit {
            putFloat(LAT_UPDATE, location.latitude.toFloat())
            putFloat(LNG_UPDATE, location.longitude.toFloat())
        }
    }

    fun updateLANG(context: Context, lang: String) {
        val APP_PREF = context.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )
        APP_PREF.edit { putString(LANG, lang) }
    }

    /**
     * Falls back to "th" when no language has been stored by updateLANG.
     */
    fun getLANG(context: Context): String? {
        return context.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE
        ).getString(LANG, "th")
    }

    /**
     * Here pv is the parameter value, not the "private" key constant; the value is stored under
     * the providerSelect key.
     */
    fun updateProviderSelect(context: Context, pv: String) {
        val APP_PREF = context.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )
        APP_PREF.edit { putString(providerSelect, pv) }
    }

    /**
     * Returns an empty string rather than null when no provider has been chosen.
     */
    fun getProviderSelect(context: Context): String? {
        return context.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE
        ).getString(providerSelect, "")
    }

    /**
     * Widens the stored Floats back to Double, and with nothing stored both coordinates come back
     * as 0.0.
     */
    fun getLocationPref(context: Context): LatLng {
        val prefs = context.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )
        val latitude = prefs.getFloat(LAT_UPDATE, 0f).toDouble()
        val longitude = prefs.getFloat(LNG_UPDATE, 0f).toDouble()
        return LatLng(latitude, longitude)
    }

    /**
     * Compares the new fix with the stored one and saves it only after a real move, so small GPS
     * jitter never replaces the stored point.
     */
    fun checkDistanceLocationTrackingPref(context: Context, location: Location) {
        val prefs = context.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )
        val latPref = prefs.getFloat(LAT_UPDATE, 0f).toDouble()
        val lngPref = prefs.getFloat(LNG_UPDATE, 0f).toDouble()
        // The provider names "One" and "Two" are only labels, and the two Location objects are
        // built just to use distanceTo, which measures in meters.
        val oldLocation = Location("One").apply {
            this.latitude = latPref
            this.longitude = lngPref
        }
        val loc1 = Location("Two").apply {
            this.latitude = location.latitude
            this.longitude = location.longitude
        }
        // Only store the new location once it moved more than 20 meters from the saved one
        val distance = oldLocation.distanceTo(loc1)
        // Example: a fix 15 m from the stored point leaves it unchanged, while a fix 25 m away
        // replaces it. With nothing stored, the old point is 0,0, so almost any real first fix is
        // far enough away and gets saved.
        if (distance > 20) {
            updateLocationTrackingPref(context, location)
        }
    }

    /**
     * Stores the token under the TOKEN key, replacing any earlier value.
     */
    fun updateTokenPref(context: Context, token: String) {
        val APP_PREF = context.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )
        APP_PREF.edit { putString(TOKEN, token) }
    }

    /**
     * Returns an empty string instead of null when no token has been stored, so an emptiness check
     * is needed to detect the unset case.
     */
    fun getTokenPref(context: Context): String? {
        return context.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE
        ).getString(TOKEN, "")
    }

    /**
     * Defaults to false, so a user counts as logged out until updateLoginPref stores true.
     */
    fun getLoginPref(context: Context): Boolean {
        return context.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE
        ).getBoolean(LOGIN_STATE, false)
    }

    fun updateLoginPref(context: Context, state: Boolean) {
        val APP_PREF = context.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )
        APP_PREF.edit { putBoolean(LOGIN_STATE, state) }
    }

    /**
     * Writes the same ac_all key that getAC and getFilter read.
     */
    fun updateAC(context: Context, status: Boolean) {
        val APP_PREF = context.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )
        APP_PREF.edit { putBoolean(ac_all, status) }
    }

    fun updatePrivate(context: Context, status: Boolean) {
        val APP_PREF = context.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )
        APP_PREF.edit { putBoolean(pv, status) }
    }

    /**
     * Uses true as the default, the same default as getFilter, so a single read and the bulk read
     * agree on an unset key.
     */
    fun getAC(context: Context): Boolean {
        return context.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE
        ).getBoolean(ac_all, true)
    }

    /**
     * The update and get pairs for the type keys must keep the same default of true that getFilter
     * uses for these keys.
     */
    fun updateType1(context: Context, status: Boolean) {
        val APP_PREF = context.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )
        APP_PREF.edit { putBoolean(f_type1, status) }
    }

    fun getType1(context: Context): Boolean {
        return context.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE
        ).getBoolean(f_type1, true)
    }

    fun updateType2(context: Context, status: Boolean) {
        val APP_PREF = context.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )
        APP_PREF.edit { putBoolean(f_type2, status) }
    }

    fun getType2(context: Context): Boolean {
        return context.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE
        ).getBoolean(f_type2, true)
    }

    fun updateFother(context: Context, status: Boolean) {
        val APP_PREF = context.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )
        APP_PREF.edit { putBoolean(f_other, status) }
    }

    fun getFother(context: Context): Boolean {
        return context.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE
        ).getBoolean(f_other, true)
    }

    fun updateDC(context: Context, status: Boolean) {
        val APP_PREF = context.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )
        APP_PREF.edit { putBoolean(ac_dc, status) }
    }

    fun getDC(context: Context): Boolean {
        return context.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE
        ).getBoolean(ac_dc, true)
    }

    fun updateCCS(context: Context, status: Boolean) {
        val APP_PREF = context.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )
        APP_PREF.edit { putBoolean(f_ccs2, status) }
    }

    fun getCCS(context: Context): Boolean {
        return context.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE
        ).getBoolean(f_ccs2, true)
    }

    /**
     * The cha and gt flags and the provider flags below have setters here, but within this object
     * they are read back only through getFilter.
     */
    fun updateCha(context: Context, status: Boolean) {
        val APP_PREF = context.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )
        APP_PREF.edit { putBoolean(f_cha, status) }
    }

    fun updateGt(context: Context, status: Boolean) {
        val APP_PREF = context.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )
        APP_PREF.edit { putBoolean(f_gt, status) }
    }

    fun updatePEA(context: Context, status: Boolean) {
        val APP_PREF = context.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )
        APP_PREF.edit { putBoolean(p_pea, status) }
    }

    fun updateEA(context: Context, status: Boolean) {
        val APP_PREF = context.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )
        APP_PREF.edit { putBoolean(p_ea, status) }
    }

    fun updateElex(context: Context, status: Boolean) {
        val APP_PREF = context.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )
        APP_PREF.edit { putBoolean(p_elex, status) }
    }

    fun updatePTT(context: Context, status: Boolean) {
        val APP_PREF = context.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )
        APP_PREF.edit { putBoolean(p_ptt, status) }
    }

    fun updateMEA(context: Context, status: Boolean) {
        val APP_PREF = context.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )
        APP_PREF.edit { putBoolean(p_mea, status) }
    }

    fun updateEvolt(context: Context, status: Boolean) {
        val APP_PREF = context.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )
        APP_PREF.edit { putBoolean(p_evolt, status) }
    }

    fun updateMG(context: Context, status: Boolean) {
        val APP_PREF = context.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )
        APP_PREF.edit { putBoolean(p_mg, status) }
    }

    fun updateGreen(context: Context, status: Boolean) {
        val APP_PREF = context.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )
        APP_PREF.edit { putBoolean(p_green, status) }
    }

    fun updatecNow(context: Context, status: Boolean) {
        val APP_PREF = context.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )
        APP_PREF.edit { putBoolean(p_cn, status) }
    }

    /**
     * The station status flags stationOther, comming and close are written one at a time here and
     * read together in getFilter.
     */
    fun updateStationOther(context: Context, status: Boolean) {
        val APP_PREF = context.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )
        APP_PREF.edit { putBoolean(stationOther, status) }
    }

    fun updateSoon(context: Context, status: Boolean) {
        val APP_PREF = context.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )
        APP_PREF.edit { putBoolean(comming, status) }
    }

    fun updateClose(context: Context, status: Boolean) {
        val APP_PREF = context.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )
        APP_PREF.edit { putBoolean(close, status) }
    }

    fun updatePall(context: Context, status: Boolean) {
        val APP_PREF = context.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )
        APP_PREF.edit { putBoolean(p_all, status) }
    }

    fun updateEV(context: Context, status: Boolean) {
        val APP_PREF = context.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )
        APP_PREF.edit { putBoolean(p_ev, status) }
    }

    /**
     * Builds a fresh FilterDao and copies every filter key into the field of the same name. Each
     * read defaults to true, so any key never written comes back as enabled.
     */
    fun getFilter(context: Context): FilterDao {
        val f = FilterDao()
        val APP_PREF = context.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )
        // Every getBoolean here must use the same key constant as its update method; a mismatched
        // constant would always read the default true.
        f.ac_all = APP_PREF.getBoolean(ac_all, true)
        f.f_type1 = APP_PREF.getBoolean(f_type1, true)
        f.f_type2 = APP_PREF.getBoolean(f_type2, true)
        f.f_other = APP_PREF.getBoolean(f_other, true)

        f.ac_dc = APP_PREF.getBoolean(ac_dc, true)
        f.f_ccs2 = APP_PREF.getBoolean(f_ccs2, true)
        f.f_cha = APP_PREF.getBoolean(f_cha, true)
        f.f_gt = APP_PREF.getBoolean(f_gt, true)
        f.p_all = APP_PREF.getBoolean(p_all, true)
        f.p_ev = APP_PREF.getBoolean(p_ev, true)
        f.p_ea = APP_PREF.getBoolean(p_ea, true)
        f.p_elex = APP_PREF.getBoolean(p_elex, true)
        f.p_ptt = APP_PREF.getBoolean(p_ptt, true)
        f.p_mea = APP_PREF.getBoolean(p_mea, true)
        f.p_pea = APP_PREF.getBoolean(p_pea, true)
        f.p_evolt = APP_PREF.getBoolean(p_evolt, true)
        f.p_mg = APP_PREF.getBoolean(p_mg, true)
        f.p_green = APP_PREF.getBoolean(p_green, true)
        f.p_cn = APP_PREF.getBoolean(p_cn, true)
        f.stationOther = APP_PREF.getBoolean(stationOther, true)
        f.comming = APP_PREF.getBoolean(comming, true)
        f.close = APP_PREF.getBoolean(close, true)
        // The "private" flag is read last, under the pv constant, not under the providerSelect
        // key.
        f.pv = APP_PREF.getBoolean(pv, true)

        return f
    }
}
