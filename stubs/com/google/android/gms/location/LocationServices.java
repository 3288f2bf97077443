// Stand-in for Play services' LocationServices: the device's last location is whatever a run or a test sets
// with setLastLocation (none by default).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;

public final class LocationServices {
    private static Location lastLocation;

    private LocationServices() {}

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient();
    }

    // Not in Play services: sets the device's location.
    public static void setLastLocation(Location location) {
        lastLocation = location;
    }

    static Location getLastLocation() {
        return lastLocation;
    }
}
