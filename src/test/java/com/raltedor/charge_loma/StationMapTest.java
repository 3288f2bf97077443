package com.raltedor.charge_loma;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.*;
import com.google.android.gms.maps.model.*;
import com.raltedor.charge_loma.data.StationItem;
import com.raltedor.charge_loma.view.activity.*;
import com.raltedor.charge_loma.view.fragment.MainFragment;
import java.util.TreeSet;
import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

public class StationMapTest extends AppTest {
    private static final String[] FINE = {Manifest.permission.ACCESS_FINE_LOCATION};
    private MainActivity main;
    private GoogleMap map;

    private void openMain() {
        var splash = Robolectric.buildActivity(SpashScreenActivity.class).setup().get();
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil(() -> (map = ((MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.content)).getMGoogleMap()) != null
                && map.getMarkers().size() == 14);
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void setLocation(double lat, double lng) {
        var l = new Location("gps");
        l.setLatitude(lat);
        l.setLongitude(lng);
        LocationServices.setLastLocation(l);
    }

    private void assertCountryView() { assertCamera(14.636114017884227, 100.45672297538438, 6f); }

    private void assertCamera(double lat, double lng, float zoom) {
        var c = map.getCameraPosition();
        assertEquals(lat, c.target.latitude, 1e-9);
        assertEquals(lng, c.target.longitude, 1e-9);
        assertEquals(zoom, c.zoom, 0);
    }

    @After
    public void noLocation() { LocationServices.setLastLocation(null); }

    @Test
    public void mapShowsEveryStationWithItsInfoWindowAndZoomsToTheDevice() {
        openMain();
        TreeSet<Integer> ids = new TreeSet<>();
        Marker first = null;
        for (Marker m : map.getMarkers()) {
            ids.add(Integer.parseInt(((StationItem) m.getTag()).getSt_id()));
            assertNotNull(m.getIcon().bitmap);
            if (((StationItem) m.getTag()).getSt_id().equals("1")) first = m;
        }
        assertEquals("[1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14]", ids.toString());

        map.clickMarker(first);
        var window = main.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        assertEquals("อีเอ เอนนีแวร์ เซ็นทรัลเวิลด์", ((TextView) window.findViewById(R.id.editTextFormInfoWindow)).getText().toString());
        assertEquals("CCS2, Type 2", ((TextView) window.findViewById(R.id.textView3)).getText().toString());
        assertEquals("4.5", ((TextView) window.findViewById(R.id.txtRate)).getText().toString());

        shadowOf(main.getApplication()).grantPermissions(FINE);
        setLocation(13.70, 100.60);
        click(R.id.floatingActionButton);
        assertCamera(13.70, 100.60, 12f);

        main.onBackPressed();
        var dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.confirmCloseApp), ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void cameraFallsBackWithoutPermissionOrLocation() {
        // No permission: the country view, and the permission is asked.
        openMain();
        assertCountryView();
        var asked = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(FINE, asked.requestedPermissions);
        // The location button asks again; the camera stays.
        click(R.id.floatingActionButton);
        assertNotSame(asked, shadowOf(main).getLastRequestedPermission());
        assertCountryView();
        // Granted, no known location: the camera stays.
        shadowOf(main.getApplication()).grantPermissions(FINE);
        main.onRequestPermissionsResult(1, FINE, new int[]{0});
        click(R.id.floatingActionButton);
        assertCountryView();
        // Granted with a known location: zoom to it.
        setLocation(13.80, 100.55);
        main.onRequestPermissionsResult(1, FINE, new int[]{0});
        waitUntil(() -> map.getCameraPosition().zoom == 12f);
        assertCamera(13.80, 100.55, 12f);
    }
}
