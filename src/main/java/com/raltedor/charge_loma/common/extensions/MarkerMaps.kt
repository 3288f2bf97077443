/*
 * Builds map marker bitmaps for single stations by inflating a pin layout, filling in its power
 * text, pin background and logo, then rendering the view off screen. Each result goes into a
 * shared image cache keyed by station id, status and provider logo label. A cache hit returns the
 * stored bitmap without inflating anything. The context must be an Activity, since the screen size
 * from its window manager sets the measure and layout area.
 */
package com.raltedor.charge_loma.common.extensions

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.data.StationItem
import com.raltedor.charge_loma.helper.ImageProvider
import com.raltedor.charge_loma.helper.ImagesCache
import com.raltedor.charge_loma.view.customview.CustomTextView

object MarkerMaps {
    var cache = ImagesCache.getInstance()

    fun createMarker(context: Context, stationItem: StationItem) : Bitmap {

        // Markers are cached per station, status and provider logo.
        val imageResult = cache.getImageFromWarehouse( "${stationItem.st_id}+${stationItem.station_status}+${stationItem.provider.logo_label}")
        if (imageResult!=null) {
            return imageResult
        }
        val inflater : LayoutInflater  = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view : View = inflater.inflate(R.layout.marker_povider, null)
        val markerImg = view.findViewById<ImageView>(R.id.marker_img)
        val markerText = view.findViewById<CustomTextView>(R.id.marker_txt)
        val markerLogo = view.findViewById<ImageView>(R.id.marker_logo)
        val provider = stationItem.provider

        markerText.setText("${stationItem.power}")
        // Status 1 picks the orange pin for fast chargers and the normal pin otherwise, both with
        // the provider logo. Statuses 2 and 3 use a grey pin with fixed icons, and any other
        // status uses a grey pin with the provider logo.
        if(stationItem.station_status == 1) {
            if(stationItem.isFastCharge) markerImg.setImageResource(R.drawable.bg_pin_or)
            else markerImg.setImageResource(R.drawable.bg_pin)
            markerLogo.setImageBitmap(ImageProvider.convertBitmap("https://api.evcharge-app.example/${provider.logo_label}"))
        }else if (stationItem.station_status == 2){
            markerImg.setImageResource(R.drawable.bg_pin_grey)
            markerLogo.setImageResource(R.drawable.ic_station_soon)
        }else if (stationItem.station_status == 3){
            markerImg.setImageResource(R.drawable.bg_pin_grey)
            markerLogo.setImageResource(R.drawable.ic_station_close)
        }else{
            markerImg.setImageResource(R.drawable.bg_pin_grey)
            markerLogo.setImageBitmap(ImageProvider.convertBitmap("https://api.evcharge-app.example/${provider.logo_label}"))
        }

        val displayMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)

        val lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.setLayoutParams(lp)

        view.measure(
            displayMetrics.widthPixels,
            displayMetrics.heightPixels
        )
        view.layout( 0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels )
        view.buildDrawingCache()

        // Measuring and laying out above are what give measuredWidth and measuredHeight their
        // values for the bitmap size.
        val bitmap = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        // The bitmap is stored under the same key as the lookup above, so a station whose status
        // or logo label changes gets a newly built bitmap.
        cache.addImageToWarehouse("${stationItem.st_id}+${stationItem.station_status}+${stationItem.provider.logo_label}", bitmap)
        return bitmap
    }
}
