// Stand-in for the Google Maps SDK's CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {}

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate() {
            CameraPosition apply(CameraPosition c, Projection p) { return CameraPosition.fromLatLngZoom(latLng, c.zoom); }
        };
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate() {
            CameraPosition apply(CameraPosition c, Projection p) { return CameraPosition.fromLatLngZoom(c.target, zoom); }
        };
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate() {
            CameraPosition apply(CameraPosition c, Projection p) { return CameraPosition.fromLatLngZoom(latLng, zoom); }
        };
    }

    // The largest zoom at which the bounds fit the map view less the padding, centred on the bounds.
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        // Before layout, this uses the size that GoogleMap's projection falls back to, the screen
        // or 1 by 1, where the SDK's map throws IllegalStateException on such an update.
        return new CameraUpdate() {
            CameraPosition apply(CameraPosition c, Projection p) {
                double world = 256 * p.density;
                double x0 = Projection.x(bounds.southwest.longitude) * world, x1 = Projection.x(bounds.northeast.longitude) * world;
                double y0 = Projection.y(bounds.northeast.latitude) * world, y1 = Projection.y(bounds.southwest.latitude) * world;
                double scale = Math.min((p.width - 2.0 * padding) / Math.max(x1 - x0, 1e-9), (p.height - 2.0 * padding) / Math.max(y1 - y0, 1e-9));
                LatLng center = new LatLng(Projection.lat((y0 + y1) / 2 / world), Projection.lng((x0 + x1) / 2 / world));
                return CameraPosition.fromLatLngZoom(center, (float) (Math.log(Math.max(scale, 1)) / Math.log(2)));
            }
        };
    }
}
