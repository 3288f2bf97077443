// Stand-in for android-maps-utils' ClusterManager: groups the items on a 100 dp screen grid (as its grid-based
// algorithm does) each time the camera comes to rest, and has the renderer draw the groups.
package com.google.maps.android.clustering;

import android.content.Context;
import android.graphics.Point;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener {
    private final Context context;
    private final GoogleMap map;
    private final List<T> items = new ArrayList<>();
    private DefaultClusterRenderer<T> renderer;

    public ClusterManager(Context context, GoogleMap map) {
        this.context = context;
        this.map = map;
        renderer = new DefaultClusterRenderer<>(context, map, this);
    }

    public DefaultClusterRenderer<T> getRenderer() { return renderer; }
    public void setRenderer(DefaultClusterRenderer<T> renderer) { this.renderer = renderer; }

    public void addItems(Collection<T> items) { this.items.addAll(items); }
    public void clearItems() { items.clear(); }

    /**
     * Groups the items and renders them at once on the calling thread, while the library clusters
     * in a background task and renders later.
     */
    public void cluster() {
        float cell = 100 * context.getResources().getDisplayMetrics().density;
        Map<Point, List<T>> cells = new LinkedHashMap<>();
        for (T item : items) {
            Point s = map.getProjection().toScreenLocation(item.getPosition());
            Point key = new Point((int) Math.floor(s.x / cell), (int) Math.floor(s.y / cell));
            if (!cells.containsKey(key)) cells.put(key, new ArrayList<>());
            cells.get(key).add(item);
        }
        List<Cluster<T>> clusters = new ArrayList<>();
        for (List<T> group : cells.values()) {
            double lat = 0, lng = 0;
            for (T item : group) { lat += item.getPosition().latitude; lng += item.getPosition().longitude; }
            LatLng center = new LatLng(lat / group.size(), lng / group.size());
            clusters.add(new Cluster<T>() {
                public LatLng getPosition() { return center; }
                public Collection<T> getItems() { return group; }
                public int getSize() { return group.size(); }
            });
        }
        renderer.render(clusters);
    }

    @Override
    public void onCameraIdle() { cluster(); }

    /**
     * Always returns false here, unlike the library, which passes the click to the marker
     * collections of its marker manager and to their click listeners.
     */
    @Override
    public boolean onMarkerClick(Marker marker) { return false; }
}
