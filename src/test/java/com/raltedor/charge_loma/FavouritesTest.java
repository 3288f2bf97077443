package com.raltedor.charge_loma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raltedor.charge_loma.data.StationItem;
import com.raltedor.charge_loma.view.activity.LoginActivity;
import com.raltedor.charge_loma.view.activity.MainActivity;
import com.raltedor.charge_loma.view.activity.SpashScreenActivity;
import com.raltedor.charge_loma.view.activity.StationDescActivity;
import com.raltedor.charge_loma.view.customview.CustomBottomSheetStation;
import com.raltedor.charge_loma.view.fragment.MainForYouFragment;
import com.raltedor.charge_loma.viewmodel.MainViewModel;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

public class FavouritesTest extends AppTest {
    private String token;

    @After
    public void noLocation() {
        LocationServices.setLastLocation(null);
    }

    @Test
    public void heartOnTheSheetAddsAFavouriteThatForYouListsAndOpens() throws Exception {
        token = signIn();
        Location here = new Location("test");
        here.setLatitude(13.819);
        here.setLongitude(100.561 + 0.1);
        LocationServices.setLastLocation(here);
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = openMap();
        GoogleMap map = map(main);
        Marker marker = map.getMarkers().stream().filter(m -> ((StationItem) m.getTag()).getSt_id().equals("2")).findFirst().get();
        String name = ((StationItem) marker.getTag()).getStation_name();
        map.clickInfoWindow(marker);
        Fragment content = main.getSupportFragmentManager().findFragmentById(R.id.content);
        CustomBottomSheetStation[] sheet = new CustomBottomSheetStation[1];
        waitUntil(() -> (sheet[0] = (CustomBottomSheetStation) content.getChildFragmentManager().findFragmentByTag("s")) != null
                && sheet[0].isFav() != null);
        CheckBox heart = sheet[0].getView().findViewById(R.id.fav_ic);
        assertFalse(heart.isChecked());
        assertEquals(View.GONE, sheet[0].getView().findViewById(R.id.fav_action).getVisibility());
        heart.performClick();
        waitUntil(() -> isFavourite("2"));
        assertTrue(heart.isChecked());
        sheet[0].getView().findViewById(R.id.actionBack).performClick();

        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_fav);
        RecyclerView list = favouritesList(main);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(name, text(row, R.id.nameTV));
        assertEquals("10.8 km.", text(row, R.id.distanceTV));
        assertEquals("4.2", text(row, R.id.ratingTV));
        row.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(StationDescActivity.class.getName(), open.getComponent().getClassName());

        StationDescActivity page = Robolectric.buildActivity(StationDescActivity.class, open).setup().get();
        CheckBox pageHeart = page.findViewById(R.id.fav_ic);
        waitUntil(() -> text(page.getWindow().getDecorView(), R.id.nameTV).equals(name) && pageHeart.isChecked());
    }

    @Test
    public void theHeartFollowsAddAndRemoveAndAsksToSignInWhenSignedOut() throws Exception {
        launch();
        StationDescActivity signedOut = openPage("4");
        waitUntil(() -> !text(signedOut.getWindow().getDecorView(), R.id.nameTV).isEmpty());
        View prompt = signedOut.findViewById(R.id.fav_action);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        prompt.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());

        token = signIn();
        http("POST", "favorite", "{\"st_id\":\"4\"}");
        StationDescActivity page = openPage("4");
        CheckBox heart = page.findViewById(R.id.fav_ic);
        waitUntil(heart::isChecked);
        idle(1000);
        assertEquals(View.GONE, page.findViewById(R.id.fav_action).getVisibility());
        heart.performClick();
        waitUntil(() -> !isFavourite("4"));
        assertFalse(heart.isChecked());
        heart.performClick();
        waitUntil(() -> isFavourite("4"));
        assertTrue(heart.isChecked());
        CheckBox again = openPage("4").findViewById(R.id.fav_ic);
        waitUntil(again::isChecked);
    }

    @Test
    public void favouritesPageAppendsTheNextPageAtTheEndAndStopsAtTheLast() throws Exception {
        token = signIn();
        for (int i = 1; i <= 12; i++) http("POST", "favorite", "{\"st_id\":\"" + i + "\"}");
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = openMap();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_fav);
        RecyclerView list = favouritesList(main);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10 && list.findViewHolderForAdapterPosition(0) != null);
        String first = text(list.findViewHolderForAdapterPosition(0).itemView, R.id.nameTV);
        assertEquals("- km.", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.distanceTV));
        list.scrollBy(0, 100000);
        waitUntil(() -> list.getAdapter().getItemCount() == 12 && list.getAdapter().getItemViewType(11) == 0);
        list.scrollBy(0, -100000);
        idle(200);
        assertEquals(first, text(list.findViewHolderForAdapterPosition(0).itemView, R.id.nameTV));
        list.scrollBy(0, 100000);
        idle(1500);
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals(0, list.getAdapter().getItemViewType(11));
    }

    private static Intent launch() {
        SpashScreenActivity splash = Robolectric.buildActivity(SpashScreenActivity.class).setup().get();
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }

    private MainActivity openMap() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch()).setup().get();
        waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.map) != null);
        MainViewModel model = new ViewModelProvider(main).get(MainViewModel.class);
        waitUntil(() -> model.getFilterStation().getValue() != null
                && map(main).getMarkers().size() == model.getFilterStation().getValue().size());
        return main;
    }

    private static GoogleMap map(MainActivity main) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitUntil(() -> map[0] != null);
        return map[0];
    }

    private static RecyclerView favouritesList(MainActivity main) {
        waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof MainForYouFragment
                && ((MainForYouFragment) main.getSupportFragmentManager().findFragmentById(R.id.content)).getFavoritStationFragment().getView() != null);
        return ((MainForYouFragment) main.getSupportFragmentManager().findFragmentById(R.id.content))
                .getFavoritStationFragment().getView().findViewById(R.id.cv_list);
    }

    private static StationDescActivity openPage(String id) {
        Intent intent = new Intent().putExtra("id", id).putExtra("scroll", false);
        intent.setClassName("com.raltedor.charge_loma", StationDescActivity.class.getName());
        return Robolectric.buildActivity(StationDescActivity.class, intent).setup().get();
    }

    private boolean isFavourite(String stId) {
        try {
            return http("GET", "favorite/favStation?st_id=" + stId, null).getAsJsonObject("data").get("isFavorite").getAsBoolean();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private JsonObject http(String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Bearer " + token);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
