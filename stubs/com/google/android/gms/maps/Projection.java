// Stand-in for the Google Maps SDK's Projection: Web Mercator between screen pixels and LatLng for one camera position.
package com.google.android.gms.maps;

import android.graphics.Point;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    final int width, height;
    final float density;
    private final double world, cx, cy;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.width = width;
        this.height = height;
        this.density = density;
        // Only the camera's zoom and target enter the projection; bearing and tilt are ignored,
        // unlike the Maps SDK, where a rotated or tilted camera changes the mapping.
        world = 256 * density * Math.pow(2, camera.zoom);
        cx = x(camera.target.longitude) * world;
        cy = y(camera.target.latitude) * world;
    }

    static double x(double lng) { return (lng + 180) / 360; }
    static double y(double lat) {
        double s = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }
    static double lng(double x) { return x * 360 - 180; }
    static double lat(double y) { return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))); }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(lat((cy + point.y - height / 2.0) / world), lng((cx + point.x - width / 2.0) / world));
    }

    public Point toScreenLocation(LatLng location) {
        return new Point((int) Math.round(x(location.longitude) * world - cx + width / 2.0),
                (int) Math.round(y(location.latitude) * world - cy + height / 2.0));
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(new LatLngBounds(fromScreenLocation(new Point(0, height)), fromScreenLocation(new Point(width, 0))));
    }
}
