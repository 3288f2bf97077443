// Stand-in for Play services' FusedLocationProviderClient: the last location set on LocationServices.
package com.google.android.gms.location;

import android.location.Location;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FusedLocationProviderClient {
    FusedLocationProviderClient() {}

    public Task<Location> getLastLocation() {
        return Tasks.forResult(LocationServices.getLastLocation());
    }
}
