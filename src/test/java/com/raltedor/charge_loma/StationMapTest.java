/*
 * Robolectric tests of MainActivity's station map, using helpers inherited from AppTest. Each test
 * calls openMain first, because it fills the main and map fields that the other helpers read, and
 * it checks that fourteen markers are on the map. The first test checks every marker, opens one
 * station's info window, zooms to a set location with the floating button, and closes the app
 * through the back-press dialog. The second steps through the location permission states and
 * checks where the camera ends up in each.
 */
package com.raltedor.charge_loma;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.Manifest;
import android.app.Dialog;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.google.android.gms.maps.*;
import com.google.android.gms.maps.model.*;
import com.raltedor.charge_loma.data.StationItem;
import com.raltedor.charge_loma.view.activity.*;
import java.util.TreeSet;
import org.junit.*;
import org.robolectric.shadows.ShadowDialog;

public class StationMapTest extends AppTest {
    private static final String[] FINE = {Manifest.permission.ACCESS_FINE_LOCATION};
    private MainActivity main;
    private GoogleMap map;

    private void openMain() {
        main = openMap();
        map = map(main);
        assertEquals(14, map.getMarkers().size());
    }

    /**
     * Runs the view's click, then idle(), before the caller makes its assertions.
     */
    private void click(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    /**
     * The camera expected whenever no device location is used: a fixed target at zoom 6.
     */
    private void assertCountryView() { assertCamera(14.636114017884227, 100.45672297538438, 6f); }

    /**
     * The target must match within 1e-9 degrees. The zoom must match exactly, which works because
     * the expected zooms 6f and 12f are exact floats.
     */
    private void assertCamera(double lat, double lng, float zoom) {
        var c = map.getCameraPosition();
        assertEquals(lat, c.target.latitude, 1e-9);
        assertEquals(lng, c.target.longitude, 1e-9);
        assertEquals(zoom, c.zoom, 0);
    }

    @Test
    public void mapShowsEveryStationWithItsInfoWindowAndZoomsToTheDevice() {
        openMain();
        // A TreeSet sorts the ids as numbers and drops repeats. With 14 markers, the string check
        // below passes only if ids 1 to 14 each appear once, whatever order the map returns the
        // markers in.
        TreeSet<Integer> ids = new TreeSet<>();
        Marker first = null;
        for (Marker m : map.getMarkers()) {
            ids.add(Integer.parseInt(((StationItem) m.getTag()).getSt_id()));
            assertNotNull(m.getIcon().bitmap);
            if (((StationItem) m.getTag()).getSt_id().equals("1")) first = m;
        }
        assertEquals("[1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14]", ids.toString());

        // first cannot be null here, because the check above proved that a marker with id 1
        // exists.
        map.clickMarker(first);
        var window = main.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        assertEquals("อีเอ เอนนีแวร์ เซ็นทรัลเวิลด์", text(window, R.id.editTextFormInfoWindow));
        assertEquals("CCS2, Type 2", text(window, R.id.textView3));
        assertEquals("4.5", text(window, R.id.txtRate));

        shadowOf(main.getApplication()).grantPermissions(FINE);
        setLocation(13.70, 100.60);
        click(R.id.floatingActionButton);
        assertCamera(13.70, 100.60, 12f);

        main.onBackPressed();
        var dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.confirmCloseApp), ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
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
        // A different request object shows that the button asked for the permission again.
        assertNotSame(asked, shadowOf(main).getLastRequestedPermission());
        assertCountryView();
        // Granted, no known location: the camera stays.
        shadowOf(main.getApplication()).grantPermissions(FINE);
        // Calls the result handler directly, as the system would after a grant; 0 is
        // PackageManager.PERMISSION_GRANTED.
        main.onRequestPermissionsResult(1, FINE, new int[]{0});
        click(R.id.floatingActionButton);
        assertCountryView();
        // Granted with a known location: zoom to it.
        setLocation(13.80, 100.55);
        main.onRequestPermissionsResult(1, FINE, new int[]{0});
        // No idle() follows this direct call, so the test polls until the zoom reaches 12 and only
        // then checks the target.
        waitUntil(() -> map.getCameraPosition().zoom == 12f);
        assertCamera(13.80, 100.55, 12f);
    }
}
