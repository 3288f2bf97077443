/*
 * Builds the whole info window for a map marker whose tag is a StationItem, filling in the station
 * name, plug description and rating. getInfoContents always returns null, so markers that get no
 * custom window fall back to the map's default.
 */
package com.raltedor.charge_loma.view.adapter

import android.app.Activity
import android.view.View
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.data.StationItem
import com.raltedor.charge_loma.view.customview.CustomTextView
import java.text.DecimalFormat

class InfoWindowProviderAdapter(val activity: Activity): GoogleMap.InfoWindowAdapter {
    private var myContentsView: View? = null

    override fun getInfoWindow(p0: Marker?): View? {
        // Inflates a fresh view on every call and keeps it in myContentsView.
        myContentsView = activity.layoutInflater.inflate(R.layout.window_info, null)
        val tvTitle = myContentsView?.findViewById<CustomTextView>(R.id.editTextFormInfoWindow)
        val tvSnippet = myContentsView?.findViewById<CustomTextView>(R.id.textView3)
        val txtRateInfo = myContentsView?.findViewById<CustomTextView>(R.id.txtRate)

        // An untagged marker returns null here, which sends the map to getInfoContents.
        if (p0?.tag==null) return null
        // The cast throws if the tag is some other type.
        var station = p0?.tag as StationItem
        // Gives one decimal with an optional integer part; 3.67 shows as "3.7" and 0.5 as ".5".
        val df = DecimalFormat("##.0")
        station.provider
        tvTitle?.text = "${station.station_name}"
        tvSnippet?.text = "${station.plug_desc}"
        // Ratings of zero or below show as "-".
        if(station.rating>0.0) txtRateInfo?.text = "${df.format(station.rating)}"
        else txtRateInfo?.text = "-"

        return myContentsView

    }

    override fun getInfoContents(p0: Marker?): View? {
        return null
    }


}
