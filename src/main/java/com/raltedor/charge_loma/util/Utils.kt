/*
 * Formats a nullable Location as "(latitude, longitude)", or as fallback text when it is null.
 */
package com.raltedor.charge_loma.util

import android.location.Location

fun Location?.toText(): String {
    return if (this != null) {
        "($latitude, $longitude)"
    } else {
        "Unknown location"
    }
}
