// Stand-in for the Google Maps SDK's GoogleMap: holds markers, polylines, the camera and the listeners, and draws
// markers and polylines on its view (no tiles). clickMarker, clickInfoWindow and clickMap act as a user's taps.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnInfoWindowClickListener { void onInfoWindowClick(Marker marker); }
    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface OnMapClickListener { void onMapClick(LatLng latLng); }
    public interface OnCameraIdleListener { void onCameraIdle(); }
    public interface OnMapLoadedCallback { void onMapLoaded(); }
    public interface SnapshotReadyCallback { void onSnapshotReady(Bitmap snapshot); }
    public interface CancelableCallback { void onFinish(); void onCancel(); }
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
        View getInfoContents(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private FrameLayout view;
    private View infoWindow;
    private Marker infoWindowMarker;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnCameraIdleListener cameraIdleListener;

    GoogleMap() {}

    View createView(Context context) {
        view = new FrameLayout(context) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                drawOverlays(canvas);
                super.dispatchDraw(canvas);
            }
        };
        view.setWillNotDraw(false);
        return view;
    }

    private void drawOverlays(Canvas canvas) {
        Projection p = getProjection();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        for (Polyline line : polylines) {
            Path path = new Path();
            for (LatLng point : line.getPoints()) {
                Point s = p.toScreenLocation(point);
                if (path.isEmpty()) path.moveTo(s.x, s.y); else path.lineTo(s.x, s.y);
            }
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        for (Marker m : markers) {
            Point s = p.toScreenLocation(m.getPosition());
            Bitmap icon = m.getIcon().bitmap;
            if (icon != null) canvas.drawBitmap(icon, s.x - icon.getWidth() / 2f, s.y - icon.getHeight(), null);
            else {
                paint.setColor(Color.HSVToColor(new float[]{m.getIcon().hue, 1, 1}));
                // A marker without a bitmap icon is drawn as a filled circle in its hue, not as
                // the SDK's pin shape.
                canvas.drawCircle(s.x, s.y, 8 * p.density, paint);
            }
        }
    }

    // Used by Marker and Polyline.
    public void invalidate() {
        if (view != null) view.invalidate();
    }

    private void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        invalidate();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(this, options);
        polylines.add(line);
        invalidate();
        return line;
    }

    // Not in the SDK: what the map shows, for a run or a test to read.
    public List<Marker> getMarkers() { return new ArrayList<>(markers); }
    public List<Polyline> getPolylines() { return new ArrayList<>(polylines); }

    // Used by Marker and Polyline.
    public void removeMarker(Marker marker) {
        if (infoWindowMarker == marker) hideInfoWindow();
        markers.remove(marker);
        invalidate();
    }

    public void removePolyline(Polyline line) {
        polylines.remove(line);
        invalidate();
    }

    public void clear() {
        hideInfoWindow();
        markers.clear();
        polylines.clear();
        invalidate();
    }

    public CameraPosition getCameraPosition() { return camera; }

    public void moveCamera(CameraUpdate update) {
        camera = update.apply(camera, getProjection());
        camera = CameraPosition.fromLatLngZoom(camera.target, Math.max(2, Math.min(21, camera.zoom)));
        invalidate();
        post(() -> { if (cameraIdleListener != null) cameraIdleListener.onCameraIdle(); });
    }

    public void animateCamera(CameraUpdate update) {
        // Moves at once with no animation, unlike the SDK.
        moveCamera(update);
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        // durationMs is ignored and onFinish always follows on the main looper; the SDK animates
        // over the duration and calls onCancel when interrupted, which never happens here.
        moveCamera(update);
        if (callback != null) post(callback::onFinish);
    }

    public Projection getProjection() {
        if (view == null) return new Projection(camera, 1, 1, 1);
        DisplayMetrics dm = view.getResources().getDisplayMetrics();
        return new Projection(camera, view.getWidth() > 0 ? view.getWidth() : dm.widthPixels,
                view.getHeight() > 0 ? view.getHeight() : dm.heightPixels, dm.density);
    }

    public UiSettings getUiSettings() { return uiSettings; }
    public int getMapType() { return mapType; }
    public void setMapType(int type) { mapType = type; }
    public boolean isMyLocationEnabled() { return myLocationEnabled; }
    /**
     * Only stores the flag: no location layer appears and no permission is checked, unlike the
     * SDK, which throws SecurityException without a location permission.
     */
    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }

    // Not in the SDK; the code assigns `infoWindowAdapter =`, which Kotlin allows only with a getter.
    public InfoWindowAdapter getInfoWindowAdapter() { return infoWindowAdapter; }
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) { infoWindowAdapter = adapter; }
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener l) { infoWindowClickListener = l; }
    public void setOnMarkerClickListener(OnMarkerClickListener l) { markerClickListener = l; }
    public void setOnMapClickListener(OnMapClickListener l) { mapClickListener = l; }
    public void setOnCameraIdleListener(OnCameraIdleListener l) { cameraIdleListener = l; }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        // Fires on the next main-loop turn whatever has been drawn, while the SDK waits until the
        // map has finished rendering.
        if (callback != null) post(callback::onMapLoaded);
    }

    public void snapshot(SnapshotReadyCallback callback) {
        Projection p = getProjection();
        Bitmap bitmap = Bitmap.createBitmap(p.width, p.height, Bitmap.Config.ARGB_8888);
        if (view != null) view.draw(new Canvas(bitmap));
        post(() -> callback.onSnapshotReady(bitmap));
    }

    // Used by Marker. The info window: the adapter's view (or the title) shown above the marker; a tap on it is an
    // info window click.
    public void showInfoWindow(Marker marker) {
        // The window here is a live child view, so its own buttons get taps; the SDK draws it as a
        // still image and places getInfoContents inside its default frame, which this stub omits.
        hideInfoWindow();
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) window = infoWindowAdapter.getInfoContents(marker);
        }
        // The fallback shows only the title; the SDK's default window also shows the snippet.
        if (window == null && marker.getTitle() != null && view != null) {
            TextView title = new TextView(view.getContext());
            title.setText(marker.getTitle());
            title.setBackgroundColor(Color.WHITE);
            window = title;
        }
        if (window == null || view == null) return;
        window.setOnClickListener(v -> clickInfoWindow(marker));
        window.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        Point s = getProjection().toScreenLocation(marker.getPosition());
        Bitmap icon = marker.getIcon().bitmap;
        window.setX(s.x - window.getMeasuredWidth() / 2f);
        window.setY(s.y - (icon != null ? icon.getHeight() : 0) - window.getMeasuredHeight());
        view.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        infoWindow = window;
        infoWindowMarker = marker;
    }

    private void hideInfoWindow() {
        if (infoWindow != null && view != null) view.removeView(infoWindow);
        infoWindow = null;
        infoWindowMarker = null;
    }

    // Not in the SDK: a user's taps. On a marker: its listener, else the default (camera to the marker, info window).
    public void clickMarker(Marker marker) {
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) return;
        animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        showInfoWindow(marker);
    }

    public void clickInfoWindow(Marker marker) {
        if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(marker);
    }

    public void clickMap(LatLng latLng) {
        hideInfoWindow();
        if (mapClickListener != null) mapClickListener.onMapClick(latLng);
    }
}
