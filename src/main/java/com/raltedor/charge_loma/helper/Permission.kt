/*
 * Requests fine location, then checks the reply through their shared LOCATION_REQUEST code.
 */
package com.raltedor.charge_loma.helper

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat

// Location permission; the result reaches MainActivity.onRequestPermissionsResult with request code 1.
class Permission {
    fun askLocationPermission(activity: Activity) {
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), LOCATION_REQUEST)
    }

    /**
     * Gives false for any other request code, for a denial, and for an empty result array, which
     * Android gives when the request is interrupted.
     */
    fun handlePermissionsResult(requestCode: Int, permissions: Array<out String?>, grantResults: IntArray): Boolean =
        requestCode == LOCATION_REQUEST && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED

    companion object {
        const val LOCATION_REQUEST = 1
    }
}
