/*
 * Drives the route screen of MainActivity through Robolectric and checks what the GoogleMap shows.
 * openRoute builds the activity, taps the go action and waits for the map and its 14 station
 * markers. It stores the activity and map in fields that pick, pin and stations then read, so each
 * test calls it first. pick fills the start or end box through the place search list. Start and
 * end pins are told apart from stations by title rather than by a StationItem tag, and each test
 * asserts on marker positions and the drawn polyline.
 */
package com.raltedor.charge_loma;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.maps.*;
import com.google.android.gms.maps.model.*;
import com.lantenex.tmsuser.model.maps.Route;
import com.raltedor.charge_loma.data.StationItem;
import com.raltedor.charge_loma.view.activity.*;
import com.raltedor.charge_loma.view.customview.CustomBottomSheetStation;
import com.raltedor.charge_loma.view.fragment.DestinationFragment;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.*;
import org.robolectric.Robolectric;

public class RouteTest extends AppTest {
    /**
     * Marker titles the route screen gives its start and end pins; pin looks markers up by these
     * exact strings.
     */
    private static final String START = "จุดเริ่มต้น", END = "ปลายทาง";
    private MainActivity main;
    private GoogleMap map;

    private DestinationFragment openRoute() {
        // Each call builds a fresh activity and replaces main and map, which the third test relies
        // on after changing permission and location.
        main = Robolectric.buildActivity(MainActivity.class, splashToMain()).setup().get();
        main.findViewById(R.id.action_go).performClick();
        // The map fragment must exist before getMapAsync can be called on it below.
        settle(() -> main.getSupportFragmentManager().findFragmentById(R.id.map2) != null);
        // A one-element array lets the callback lambda hand the map out, since a lambda may only
        // capture effectively final locals.
        GoogleMap[] m = new GoogleMap[1];
        ((SupportMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.map2)).getMapAsync(x -> m[0] = x);
        // Waiting for all 14 station markers means later lookups such as stations(map).get(0) see
        // the full set.
        settle(() -> m[0] != null && stations(m[0]).size() == 14);
        map = m[0];
        return (DestinationFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * Station markers carry a StationItem tag and the start and end pins do not, so this filter
     * drops the pins.
     */
    private static List<Marker> stations(GoogleMap map) {
        return map.getMarkers().stream().filter(x -> x.getTag() instanceof StationItem).collect(Collectors.toList());
    }

    /**
     * Returns null when no marker has the title, which is how the third test shows that no start
     * pin exists.
     */
    private Marker pin(String title) {
        return map.getMarkers().stream().filter(x -> title.equals(x.getTitle())).findFirst().orElse(null);
    }

    /**
     * field is the view id of the start or end box; typed must be lowercase, because only the row
     * name is lowercased before the contains check, so a query with capitals would never match.
     */
    private void pick(int field, String typed) {
        main.findViewById(field).performClick();
        assertTrue(main.findViewById(R.id.searchET).isShown());
        RecyclerView list = main.findViewById(R.id.cvPlace);
        ((EditText) main.findViewById(R.id.searchET)).setText(typed);
        settle(() -> list.isShown() && list.getChildCount() > 0 // the last results stay until new ones come
                && text(list.getChildAt(0), R.id.nameTV).toLowerCase().contains(typed));
        // The first row is taken as the chosen place; the search box hiding afterwards marks the
        // choice as done.
        list.getChildAt(0).performClick();
        settle(() -> !main.findViewById(R.id.searchET).isShown());
    }

    private static void assertAt(LatLng p, double lat, double lng) {
        // A 1e-9 tolerance demands exact coordinates, so route points are rounded to 1e-5 before
        // they are compared.
        assertEquals(lat, p.latitude, 1e-9);
        assertEquals(lng, p.longitude, 1e-9);
    }

    @Test
    public void pickedEndsGetPinsAndTheRouteIsDrawnBetweenThem() {
        var route = openRoute();
        assertTrue(main.findViewById(R.id.textView20).isShown());
        pick(R.id.textView20, "paragon");
        assertEquals("Siam Paragon", text(main, R.id.textView20));
        assertAt(pin(START).getPosition(), 13.7462, 100.5347);

        pick(R.id.textView24, "chatuchak");
        assertEquals("Chatuchak Weekend Market", text(main, R.id.textView24));
        assertAt(pin(END).getPosition(), 13.7999, 100.5505);
        settle(() -> map.getPolylines().size() == 1);
        var line = map.getPolylines().get(0).getPoints();
        // Eleven points run from start pin to end pin: at i = 5 the expected point is 13.7462 +
        // 0.02685 = 13.77305 and 100.5347 + 0.0079 = 100.5426, and i = 10 gives the end pin
        // 13.7999, 100.5505.
        assertEquals(11, line.size());
        for (int i = 0; i <= 10; i++) // the server's route: eleven points evenly spaced, to 1e-5 degrees
            assertAt(line.get(i), Math.round((13.7462 + 0.0537 * i / 10) * 1e5) / 1e5, Math.round((100.5347 + 0.0158 * i / 10) * 1e5) / 1e5);
        double lat = map.getCameraPosition().target.latitude;
        // A camera target strictly between the two pins' latitudes shows the view was moved over
        // the route.
        assertTrue(lat > 13.7462 && lat < 13.7999);
        map.clickInfoWindow(pin(START)); // a pin is no station: nothing opens
        assertNull(route.getChildFragmentManager().findFragmentByTag("s"));

        main.findViewById(R.id.textView24).performClick();
        main.findViewById(R.id.cancelAction).performClick();
        settle(() -> !main.findViewById(R.id.cvPlace).isShown());

        // Unlike a pin, a station marker's info window opens the CustomBottomSheetStation tagged
        // "s" in the route fragment's child manager.
        map.clickInfoWindow(stations(map).get(0));
        settle(() -> true);
        assertTrue(((CustomBottomSheetStation) route.getChildFragmentManager().findFragmentByTag("s")).getDialog().isShowing());
    }

    @Test
    public void routeLineIsDecodedFromGooglesFormatAndReplacesTheLastOne() {
        var route = openRoute();
        // The app's own Location data class, written out in full because android.location.Location
        // is imported too.
        route.setLocationStart(new com.raltedor.charge_loma.data.Location(38.5, -120.2));
        // Start and end are the same point, so the drawn line comes from the encoded string alone.
        route.setLocationEnd(route.getLocationStart());
        for (String encoded : new String[]{"??", "_p~iF~ps|U_ulLnnqC_mqNvxq`@"})
            route.setMarkersAndRoute(new Route("a", "b", 0, 0, 0, 0, encoded));
        assertEquals(1, map.getPolylines().size()); // the second line replaced the first
        var line = map.getPolylines().get(0).getPoints();
        // Expected decoded points as latitude, longitude pairs: (38.5, -120.2), (40.7, -120.95),
        // (43.252, -126.453).
        double[] want = {38.5, -120.2, 40.7, -120.95, 43.252, -126.453};
        assertEquals(3, line.size());
        for (int i = 0; i < 3; i++) assertAt(line.get(i), want[2 * i], want[2 * i + 1]);
    }

    @Test
    public void withOneEndOnlyNoRouteUnlessTheDeviceLocationIsTheStart() {
        openRoute();
        pick(R.id.textView24, "chatuchak");
        assertNotNull(pin(END));
        assertNull(pin(START));
        // A full wall-clock second, since settle is used here only to let time pass.
        long until = System.currentTimeMillis() + 1000;
        settle(() -> System.currentTimeMillis() > until); // time for a route, had one been asked for
        assertTrue(map.getPolylines().isEmpty());

        // With the permission and a known location the device is the start: the destination alone gives the route.
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        setLocation(13.75, 100.4913);
        // A second openRoute builds a new activity that now sees the granted permission and the
        // location set above.
        openRoute();
        // With a device location, the start pin is already placed there before anything is picked.
        assertAt(pin(START).getPosition(), 13.75, 100.4913);
        pick(R.id.textView24, "victory");
        settle(() -> map.getPolylines().size() == 1);
        var line = map.getPolylines().get(0).getPoints();
        assertAt(line.get(0), 13.75, 100.4913);
        // The line ends at the place picked for the destination.
        assertAt(line.get(line.size() - 1), 13.7649, 100.5383);
    }
}
