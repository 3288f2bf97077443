/*
 * Draws charging stations on a Google Map through the clustering utility's default renderer,
 * changing only the marker icons. A lone station gets a pin bitmap made from a drawable resource
 * before its marker is created. A group of two or more is drawn as one marker, and each time it is
 * rendered its icon is rebuilt from a layout that shows the station count. The context passed in
 * must be an Activity, because the count icon reads the screen size from its window manager.
 */
package com.raltedor.charge_loma.Class

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.google.maps.android.ui.IconGenerator
import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.data.StationItem
import com.raltedor.charge_loma.view.customview.CustomTextView

internal class ClusterRenderer (
    val context: Context, val map: GoogleMap,
    clusterManager: ClusterManager<StationItem>
) : DefaultClusterRenderer<StationItem>(context, map, clusterManager) {
    private val TAG by lazy { javaClass.simpleName }
    private val clusterIconGenerator = IconGenerator(context.applicationContext)

    override fun onBeforeClusterItemRendered(item: StationItem?, markerOptions: MarkerOptions?) {
        // Single stations use the pin icon.
        markerOptions?.icon(bitmapDescriptorFromVectors(context, R.drawable.ic_test_pin))

        super.onBeforeClusterItemRendered(item, markerOptions)
    }

    /**
     * Runs after the cluster marker exists, so the count icon replaces whatever icon the base
     * class gave it. A null marker skips the icon, but cluster must be non-null so that its size
     * can be read.
     */
    override fun onClusterRendered(cluster: Cluster<StationItem>?, marker: Marker?) {
        BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)
        marker?.setIcon(createCustomClustering(context, cluster!!.size))

        super.onClusterRendered(cluster, marker)
    }

    override fun shouldRenderAsCluster(cluster: Cluster<StationItem>?): Boolean {
        // Groups of two or more stations collapse into one count marker. A group of size 1 is
        // drawn with the single-station pin instead.
        return cluster!!.size > 1
    }

    override fun onBeforeClusterRendered(
        cluster: Cluster<StationItem>?,
        markerOptions: MarkerOptions?
    ) {
        super.onBeforeClusterRendered(cluster, markerOptions)
    }

    private fun bitmapDescriptorFromVector(context: Context, vectorDrawableResourceId:Int): BitmapDescriptor {
        val background = ContextCompat.getDrawable(context, R.drawable.bg_pin_or)
        background!!.setBounds(0, 0, background.intrinsicWidth, background.intrinsicHeight)
        val vectorDrawable = ContextCompat.getDrawable(context, vectorDrawableResourceId)
        // The pin background sets the bitmap size, and the vector is drawn over it shifted 40 px
        // right and 20 px down. A 40×40 vector, for example, covers x 40–80 and y 20–60, and any
        // part past the background's edges is cut off.
        vectorDrawable!!.setBounds(40, 20, 40 + vectorDrawable.intrinsicWidth, 20 + vectorDrawable.intrinsicHeight)
        val bitmap = Bitmap.createBitmap(background.intrinsicWidth, background.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        background.draw(canvas)
        vectorDrawable.draw(canvas)
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    private fun bitmapDescriptorFromVectors(context: Context, vectorResId: Int): BitmapDescriptor? {
        val vectorDrawable = ContextCompat.getDrawable(context, vectorResId)

        return vectorDrawable?.let {
            // Bounds must match the intrinsic size or the drawable draws nothing, and the bitmap
            // is made exactly that size. A null drawable yields a null descriptor.
            vectorDrawable.setBounds(0, 0, vectorDrawable.intrinsicWidth, vectorDrawable.intrinsicHeight)
            val bitmap = Bitmap.createBitmap(vectorDrawable.intrinsicWidth, vectorDrawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            vectorDrawable.draw(canvas)
            BitmapDescriptorFactory.fromBitmap(bitmap)
        }
    }

    // Renders the cluster layout with the item count into a bitmap icon.
    fun createCustomClustering(context: Context, size:Int): BitmapDescriptor{

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = inflater.inflate(R.layout.custom_clustering, null)

        val clusterNum = view.findViewById<CustomTextView>(R.id.tv_clcn_label).apply {
            setText("$size")
        }

        val displayMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)

        val lp = ViewGroup.LayoutParams(52,ViewGroup.LayoutParams.WRAP_CONTENT)
        view.setLayoutParams(lp)

        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels)
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels)
        view.buildDrawingCache()

        // The view must be measured and laid out before this line, since the bitmap takes its size
        // from measuredWidth and measuredHeight, and createBitmap throws when either is zero.
        val bitmap = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }
}
