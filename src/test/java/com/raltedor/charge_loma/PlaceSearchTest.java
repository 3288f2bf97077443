/*
 * Checks the place search on the map screen: typed text lists places, picking one moves the camera
 * there and fills the box, and the clear button empties box and list. With the server stopped, the
 * search and a route request through PlaceViewmodel both report failure in their state values.
 */
package com.raltedor.charge_loma;

import static org.junit.Assert.*;
import android.view.View;
import android.widget.*;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.maps.GoogleMap;
import com.raltedor.charge_loma.view.activity.*;
import com.raltedor.charge_loma.data.Location;
import com.raltedor.charge_loma.view.fragment.MainFragment;
import com.raltedor.charge_loma.viewmodel.PlaceViewmodel;
import java.util.*;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PlaceSearchTest extends AppTest {
    @Test
    public void typingListsPlacesAndPickingOneMovesTheCamera() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, splashToMain()).setup().get();
        idle();
        MainFragment screen = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
        // The map arrives after the fragment, so it is waited for before being read.
        waitUntil(() -> screen.getMGoogleMap() != null);
        GoogleMap map = screen.getMGoogleMap();

        EditText search = main.findViewById(R.id.textView);
        RecyclerView list = main.findViewById(R.id.cvPlace);
        View clear = main.findViewById(R.id.calc_clear_txt_Prise);
        search.setText("siam"); // the search starts a second after typing
        // The clear button shows as soon as there is text, before any result.
        assertEquals(View.VISIBLE, clear.getVisibility());
        settle(() -> list.getChildCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) names.add(text(list.getChildAt(i), R.id.nameTV));
        assertEquals(List.of("Siam Paragon", "ICONSIAM"), names);

        list.getChildAt(0).performClick();
        // Zoom 17 marks the camera move as done; the target is then compared to the picked place
        // within 1e-9.
        settle(() -> map.getCameraPosition().zoom == 17f);
        assertEquals(13.7462, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(100.5347, map.getCameraPosition().target.longitude, 1e-9);
        assertEquals("Siam Paragon", search.getText().toString());
        // Picking a place empties the list.
        assertEquals(0, list.getAdapter().getItemCount());

        search.setText("mega");
        settle(() -> list.getAdapter().getItemCount() == 1);
        // Clearing empties the box, hides the button and empties the list.
        clear.performClick();
        assertEquals("", search.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
        assertEquals(0, list.getAdapter().getItemCount());

        // Google out of reach: the search and a route request report their failure
        PlaceViewmodel places = new ViewModelProvider(screen).get(PlaceViewmodel.class);
        // With the server stopped, the next search and the route request below cannot be answered.
        server.stop();
        search.setText("asok");
        settle(() -> !places.getPlace_state().getValue().isSuccess()); // it held the last search's success
        // Two points are enough to ask for a route; its state is waited for until set, then must
        // report failure.
        places.getDirection(new Location(13.7, 100.5), new Location(13.8, 100.6));
        waitUntil(() -> places.getDirection_state().getValue() != null);
        assertFalse(places.getDirection_state().getValue().isSuccess());
    }
}
