// Stand-in for the Google Maps SDK's BitmapDescriptor: a marker icon, a bitmap or a default pin's hue.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    /**
     * Public here; the SDK's BitmapDescriptor exposes neither bitmap nor hue.
     */
    public final Bitmap bitmap;
    public final float hue;

    BitmapDescriptor(Bitmap bitmap, float hue) {
        this.bitmap = bitmap;
        this.hue = hue;
    }
}
