// Stand-in for the Google Maps SDK's UiSettings: holds the switches.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean mapToolbar = true, myLocationButton = true, compass = true;

    public boolean isMapToolbarEnabled() { return mapToolbar; }
    public void setMapToolbarEnabled(boolean enabled) { mapToolbar = enabled; }
    public boolean isMyLocationButtonEnabled() { return myLocationButton; }
    public void setMyLocationButtonEnabled(boolean enabled) { myLocationButton = enabled; }
    public boolean isCompassEnabled() { return compass; }
    public void setCompassEnabled(boolean enabled) { compass = enabled; }
}
