/*
 * Robolectric tests of station filtering. The first test drives the map, opens FilterActivity from
 * its recorded intent, changes boxes, and checks both the values saved through
 * SharedPreferenceUtil and the station ids left on the map after it resumes. The second test saves
 * boxes directly and calls MainViewModel.filter three times, wrapping the Koin-provided MainRept
 * in a proxy that records each Filter handed to getFilterStation. Each recorded Filter is compared
 * as Gson JSON, and the sizes of the emitted station lists are compared at the end.
 */
package com.raltedor.charge_loma;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.content.Intent;
import android.widget.CheckBox;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.raltedor.charge_loma.data.*;
import com.raltedor.charge_loma.helper.AccountManagement;
import com.raltedor.charge_loma.repostory.MainRept;
import com.raltedor.charge_loma.util.SharedPreferenceUtil;
import com.raltedor.charge_loma.view.activity.*;
import com.raltedor.charge_loma.view.fragment.MainFragment;
import com.raltedor.charge_loma.viewmodel.MainViewModel;
import java.lang.reflect.Proxy;
import java.util.*;
import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * A 411 by 891 dp screen; the first test waits for all six provider rows of pvList to be laid out
 * at once.
 */
@Config(qualifiers = "w411dp-h891dp")
public class FilterTest extends AppTest {
    /**
     * The settings store both the filter page and the view model work from; the tests read and
     * write it directly.
     */
    private static final SharedPreferenceUtil PREFS = SharedPreferenceUtil.INSTANCE;

    @Test
    public void uncheckedBoxesAreSavedAndTheMapKeepsOnlyMatchingStations() {
        // The controller is kept so the map can be paused, stopped and later restarted around the
        // filter page.
        var main = Robolectric.buildActivity(MainActivity.class, splashToMain()).setup();
        idle();
        var screen = (MainFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.content);
        // All 14 stations are on the map before any box changes, so the later 8 is a narrowing.
        waitUntil(() -> screen.getMGoogleMap() != null && screen.getMGoogleMap().getMarkers().size() == 14);
        GoogleMap map = screen.getMGoogleMap();

        main.get().findViewById(R.id.filterAction).performClick();
        // The button only records the start; the filter page is built from that intent by hand and
        // the map is paused and stopped as a real switch would do.
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(FilterActivity.class.getName(), open.getComponent().getClassName());
        main.pause().stop();
        var filter = Robolectric.buildActivity(FilterActivity.class, open).setup();
        RecyclerView providers = filter.get().findViewById(R.id.pvList);
        waitUntil(() -> providers.getChildCount() == 6);
        filter.get().findViewById(R.id.checkBox4).performClick();   // Type 2
        assertFalse(PREFS.getFilter(context).getAc_all()); // the "all AC" box went off with it
        filter.get().findViewById(R.id.checkBox22).performClick();  // closed stations
        CheckBox ptt = providers.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.checkBox);
        ptt.performClick(); // PTT, pv_id 9
        filter.get().findViewById(R.id.checkBox10).performClick(); // every provider again: the rows are bound anew
        // ptt is re-read after the rows were bound anew; settling until it is checked shows the
        // all-providers box turned row 5 back on.
        settle(ptt::isChecked);
        // With every provider chosen the saved list holds all six ids.
        assertEquals("{\"data\":[1,2,3,5,8,9]}", PREFS.getProviderSelect(context));
        // Unchecking row 5 again drops id 9, which the assert after the page closes confirms.
        providers.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.checkBox).performClick();
        // Back, then stop and destroy, end the page; the asserts that follow show the choices were
        // saved by then.
        filter.get().onBackPressed();
        filter.pause().stop().destroy();
        assertFalse(PREFS.getFilter(context).getF_type2());
        assertFalse(PREFS.getFilter(context).getClose());
        assertEquals("{\"data\":[1,2,3,5,8]}", PREFS.getProviderSelect(context));

        // Brought back to the front, the map reapplies the saved filter and keeps 8 of its 14
        // markers.
        main.restart().resume();
        waitUntil(() -> map.getMarkers().size() == 8);
        TreeSet<Integer> ids = new TreeSet<>();
        // A sorted set makes the comparison independent of marker order; its toString lists the
        // ids ascending.
        for (Marker m : map.getMarkers()) ids.add(Integer.parseInt(((StationItem) m.getTag()).getSt_id()));
        assertEquals("[1, 3, 5, 6, 10, 11, 12, 13]", ids.toString());
    }

    /**
     * No activity is started here; the view model is made by hand so the Filter it builds can be
     * captured.
     */
    @Test
    public void filterSendsCodesForTheSavedBoxes() {
        // This test skips the splash, so the context is given to AccountManagement before the view
        // model is made.
        AccountManagement.setContext(context);
        // Providers 2 and 9 are saved, so the first two requests carry provider [2,9].
        PREFS.updateProviderSelect(context, "{\"data\":[2,9]}");
        // The real repository is taken from Koin so the proxy below can forward to it and real
        // station lists still come back.
        var real = KoinJavaComponent.get(MainRept.class);
        List<Filter> sent = new ArrayList<>();
        // Proxy.newProxyInstance needs MainRept to be an interface; every call goes to the real
        // repository, and getFilterStation's Filter is recorded first.
        MainViewModel model = new MainViewModel((MainRept) Proxy.newProxyInstance(MainRept.class.getClassLoader(),
                new Class<?>[]{MainRept.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getFilterStation")) sent.add((Filter) args[0]);
                    return method.invoke(real, args);
                }));
        List<Integer> found = new ArrayList<>();
        // observeForever needs no lifecycle owner; each emitted list appends its size, so found
        // also counts how many results have arrived.
        model.getFilterStation().observeForever(list -> found.add(list.size()));
        // Field order follows how Gson writes the Filter; the three cases differ only in the plug,
        // provider and status lists.
        String body = "{\"lang\":\"th\",\"plug\":[%s],\"provider\":[%s],\"status\":[%s]}";
        String[] expected = {
                String.format(body, "1,2,3,4,5,8", "2,9", "1,3,2,4"), // defaults: every box on
                String.format(body, "1,3,4,5", "2,9", "1,2"), // Type 1, CHAdeMO, closed, private off
                String.format(body, "", "", "1")}; // all off: open stations only
        for (int i = 0; i < expected.length; i++) {
            // Boxes are turned off cumulatively: the third case keeps every change made for the
            // second.
            if (i == 1) {
                PREFS.updateType1(context, false);
                PREFS.updateCha(context, false);
                PREFS.updateClose(context, false);
                PREFS.updatePrivate(context, false);
            } else if (i == 2) {
                PREFS.updateCCS(context, false);
                PREFS.updateType2(context, false);
                PREFS.updateGt(context, false);
                PREFS.updateFother(context, false);
                PREFS.updateSoon(context, false);
                PREFS.updateProviderSelect(context, "{\"data\":[]}");
            }
            // n is an effectively final copy of i + 1 for the lambda, which cannot capture the
            // changing loop variable.
            int n = i + 1;
            model.filter();
            // Waiting for the n-th emission ties sent.get(i) to this filter() call before it is
            // compared.
            waitUntil(() -> found.size() == n);
            assertEquals(expected[i], new Gson().toJson(sent.get(i)));
        }
        // Six stations match the first two filters, and none once every plug and provider is off.
        assertEquals(List.of(6, 6, 0), found);
    }
}
