// Stand-in for the Google Maps SDK's Marker: held by its GoogleMap until removed.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    private LatLng position;
    private final String title;
    private BitmapDescriptor icon;
    private Object tag;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        position = options.getPosition();
        title = options.getTitle();
        setIcon(options.getIcon());
    }

    public LatLng getPosition() { return position; }
    public void setPosition(LatLng latLng) { position = latLng; map.invalidate(); }
    public String getTitle() { return title; }
    public Object getTag() { return tag; }
    public void setTag(Object tag) { this.tag = tag; }

    // Not in the SDK (which keeps the icon to itself): what the map view draws.
    public BitmapDescriptor getIcon() { return icon; }
    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon != null ? icon : BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
        map.invalidate();
    }

    public void showInfoWindow() { map.showInfoWindow(this); }
    public void remove() { map.removeMarker(this); }
}
