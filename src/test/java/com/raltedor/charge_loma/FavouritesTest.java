/*
 * Robolectric tests of favourites: the heart on the map's station sheet, the heart on the station
 * page, and the paged favourites list under the For-You tab. Each test changes a favourite through
 * the UI, or directly on the server with call, then checks the result on screen and again on the
 * server through isFavourite. isFavourite sends the token field, so each test that uses it runs
 * signIn first and keeps the token. Screens fill asynchronously, so every check on loaded data
 * sits behind waitUntil rather than asserting at once.
 */
package com.raltedor.charge_loma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.raltedor.charge_loma.data.StationItem;
import com.raltedor.charge_loma.view.activity.LoginActivity;
import com.raltedor.charge_loma.view.activity.MainActivity;
import com.raltedor.charge_loma.view.activity.StationDescActivity;
import com.raltedor.charge_loma.view.customview.CustomBottomSheetStation;
import com.raltedor.charge_loma.view.fragment.MainForYouFragment;
import org.junit.Test;
import org.robolectric.Robolectric;

public class FavouritesTest extends AppTest {
    /**
     * Set by signIn inside the tests that need it; isFavourite sends it with every check, so it
     * must be set before the first isFavourite call.
     */
    private String token;

    /**
     * Path from map marker to sheet heart, to the favourites tab, to the station page, with one
     * favourite added on the way.
     */
    @Test
    public void heartOnTheSheetAddsAFavouriteThatForYouListsAndOpens() throws Exception {
        // The token is kept so isFavourite can confirm the heart's click on the server later in
        // this test.
        token = signIn();
        // The offset is added to the longitude only; the favourites row later measures its
        // distance from this point and must read 10.8 km.
        setLocation(13.819, 100.561 + 0.1);
        // Granted before the map opens so the map screen may read the location set just above.
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = openMap();
        GoogleMap map = map(main);
        // Station 2's marker is picked by the StationItem tag each marker carries; get() throws if
        // no marker has that id, which fails the test here.
        Marker marker = map.getMarkers().stream().filter(m -> ((StationItem) m.getTag()).getSt_id().equals("2")).findFirst().get();
        String name = ((StationItem) marker.getTag()).getStation_name();
        // The sheet opened by this click is found below in the content fragment's child manager
        // under the tag "s".
        map.clickInfoWindow(marker);
        Fragment content = main.getSupportFragmentManager().findFragmentById(R.id.content);
        // A one-element array lets the lambda below hand back the sheet it finds, since a lambda
        // may only capture effectively final locals.
        CustomBottomSheetStation[] sheet = new CustomBottomSheetStation[1];
        // Waiting for isFav() as well as the sheet keeps the unchecked-heart assertion from
        // running before the favourite state is set.
        waitUntil(() -> (sheet[0] = (CustomBottomSheetStation) content.getChildFragmentManager().findFragmentByTag("s")) != null
                && sheet[0].isFav() != null);
        CheckBox heart = sheet[0].getView().findViewById(R.id.fav_ic);
        assertFalse(heart.isChecked());
        // fav_action stays hidden for a signed-in user; the second test sees it VISIBLE while
        // signed out.
        assertEquals(View.GONE, sheet[0].getView().findViewById(R.id.fav_action).getVisibility());
        heart.performClick();
        // The server's record proves the click was sent; a checked heart alone would not show the
        // request got through.
        waitUntil(() -> isFavourite("2"));
        assertTrue(heart.isChecked());
        // The sheet is left through its own back button before the tab switch.
        sheet[0].getView().findViewById(R.id.actionBack).performClick();

        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_fav);
        RecyclerView list = favouritesList(main);
        // Exactly one item shows the favourite from the sheet is the only one; the view holder
        // check waits until row 0 is laid out and readable.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(name, text(row, R.id.nameTV));
        // Measured from the location set at the start; the paging test sets none and expects "-
        // km." instead.
        assertEquals("10.8 km.", text(row, R.id.distanceTV));
        assertEquals("4.2", text(row, R.id.ratingTV));
        row.performClick();
        // The row's click starts StationDescActivity; next(...) returns that recorded intent, and
        // building the page from it keeps the same station.
        StationDescActivity page = Robolectric.buildActivity(StationDescActivity.class, next(main, StationDescActivity.class)).setup().get();
        CheckBox pageHeart = page.findViewById(R.id.fav_ic);
        // Name and heart arrive asynchronously, so both are waited for together.
        waitUntil(() -> text(page.getWindow().getDecorView(), R.id.nameTV).equals(name) && pageHeart.isChecked());
    }

    /**
     * Signed out, the page offers a sign-in prompt; signed in, its heart mirrors the server
     * through remove, add and a fresh page.
     */
    @Test
    public void theHeartFollowsAddAndRemoveAndAsksToSignInWhenSignedOut() throws Exception {
        // No signIn yet, so the first page below is opened as a guest.
        splashToMain();
        StationDescActivity signedOut = openPage("4");
        // A non-empty name means the page has loaded, so the prompt's visibility is settled before
        // it is read.
        waitUntil(() -> !text(signedOut.getWindow().getDecorView(), R.id.nameTV).isEmpty());
        View prompt = signedOut.findViewById(R.id.fav_action);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        prompt.performClick();
        // The prompt leads to LoginActivity rather than changing a favourite.
        assertEquals(LoginActivity.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());

        token = signIn();
        // The favourite is added straight on the server, so the page opened next can only show it
        // by reading it back.
        call("POST", "favorite", token, "{\"st_id\":\"4\"}");
        StationDescActivity page = openPage("4");
        CheckBox heart = page.findViewById(R.id.fav_ic);
        waitUntil(heart::isChecked);
        // A second of idling gives late updates time to land before asserting the prompt stays
        // GONE once signed in.
        idle(1000);
        assertEquals(View.GONE, page.findViewById(R.id.fav_action).getVisibility());
        // Each toggle is first confirmed on the server, then on the heart, so both removal and
        // re-adding are shown to reach it.
        heart.performClick();
        waitUntil(() -> !isFavourite("4"));
        assertFalse(heart.isChecked());
        heart.performClick();
        waitUntil(() -> isFavourite("4"));
        assertTrue(heart.isChecked());
        // A newly built page must read the re-added favourite back as checked.
        CheckBox again = openPage("4").findViewById(R.id.fav_ic);
        waitUntil(again::isChecked);
    }

    /**
     * Twelve favourites span two pages: ten first, then two appended at the end, and no more after
     * that.
     */
    @Test
    public void favouritesPageAppendsTheNextPageAtTheEndAndStopsAtTheLast() throws Exception {
        token = signIn();
        // Stations 1 to 12 are added directly on the server, two more than the first page of ten
        // checked below.
        for (int i = 1; i <= 12; i++) call("POST", "favorite", token, "{\"st_id\":\"" + i + "\"}");
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = openMap();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_fav);
        RecyclerView list = favouritesList(main);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10 && list.findViewHolderForAdapterPosition(0) != null);
        String first = text(list.findViewHolderForAdapterPosition(0).itemView, R.id.nameTV);
        // This test sets no location, and the row shows "- km." in place of a distance.
        assertEquals("- km.", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.distanceTV));
        // Scrolling far past the end asks for the next page; the wait needs 12 items and view type
        // 0 at position 11.
        list.scrollBy(0, 100000);
        waitUntil(() -> list.getAdapter().getItemCount() == 12 && list.getAdapter().getItemViewType(11) == 0);
        // Scrolling back up shows the appended rows did not replace or reorder the first page: row
        // 0 still has the name read before.
        list.scrollBy(0, -100000);
        idle(200);
        assertEquals(first, text(list.findViewHolderForAdapterPosition(0).itemView, R.id.nameTV));
        // A further scroll after the last page must load nothing: the count stays 12 after 1.5
        // seconds and position 11 keeps view type 0.
        list.scrollBy(0, 100000);
        idle(1500);
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals(0, list.getAdapter().getItemViewType(11));
    }

    /**
     * The tab switch swaps the content fragment asynchronously, so this waits until the content is
     * MainForYouFragment and its favourites child has a view, then returns that view's cv_list.
     */
    private static RecyclerView favouritesList(MainActivity main) {
        waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof MainForYouFragment
                && ((MainForYouFragment) main.getSupportFragmentManager().findFragmentById(R.id.content)).getFavoritStationFragment().getView() != null);
        return ((MainForYouFragment) main.getSupportFragmentManager().findFragmentById(R.id.content))
                .getFavoritStationFragment().getView().findViewById(R.id.cv_list);
    }

    /**
     * Builds the station page for id with "scroll" false; the class name is set by hand because
     * the bare Intent has no context to make a component from.
     */
    private static StationDescActivity openPage(String id) {
        Intent intent = new Intent().putExtra("id", id).putExtra("scroll", false);
        intent.setClassName("com.raltedor.charge_loma", StationDescActivity.class.getName());
        return Robolectric.buildActivity(StationDescActivity.class, intent).setup().get();
    }

    /**
     * Reads data.isFavorite from the server's reply for stId, sent with the token field; call's
     * checked exception is rethrown unchecked so this can be called from the waitUntil lambdas.
     */
    private boolean isFavourite(String stId) {
        try {
            return call("GET", "favorite/favStation?st_id=" + stId, token, null).getAsJsonObject("data").get("isFavorite").getAsBoolean();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns only once the wall clock has passed now plus millis, relying on waitUntil to
     * re-check the condition, and so gives pending work at least that long to run.
     */
    private static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitUntil(() -> System.currentTimeMillis() > end);
    }
}
