/*
 * Robolectric tests of the news tab, date conversion, language switching, the lang sent with
 * requests, and the about and policy pages. Before each test the JVM default time zone is set to
 * Bangkok and the locale to US; after it, the values saved at construction are put back so other
 * tests see the originals. Language is switched either through the profile menu or by writing it
 * with SharedPreferenceUtil.updateLANG before the next request or screen. The Thai and English
 * strings expected come from the data the tests load.
 */
package com.raltedor.charge_loma;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.raltedor.charge_loma.data.StationItem;
import com.raltedor.charge_loma.helper.DateConvertor;
import com.raltedor.charge_loma.util.SharedPreferenceUtil;
import com.raltedor.charge_loma.view.activity.*;
import com.raltedor.charge_loma.view.fragment.InformationFragment;
import com.raltedor.charge_loma.viewmodel.MainViewModel;
import java.time.Instant;
import java.util.*;
import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** News, language, and about and policy. */
public class NewsLanguageTest extends AppTest {
    private static final SharedPreferenceUtil PREFS = SharedPreferenceUtil.INSTANCE;
    /**
     * Field initialisers run before bangkok(), so these hold the defaults as they were, for
     * restore() to put back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final Locale locale = Locale.getDefault();

    @Before
    public void bangkok() {
        // A fixed zone and locale make the expected date strings hold on any machine; Bangkok is
        // UTC+7.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Bangkok"));
        Locale.setDefault(Locale.US);
    }

    @After
    public void restore() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    @Test
    public void theNewsTabPagesTheNewsAndATapOpensTheNewsPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, splashToMain()).setup().get();
        // action_fav opens the For-You screen; its tabLayout shows up later, hence the wait.
        click(main, R.id.action_fav);
        waitUntil(() -> main.findViewById(R.id.tabLayout) != null);
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).view.performClick();
        // Tab 2's page is the InformationFragment among the content's child fragments; if none is
        // found, news stays null and requireView throws below.
        InformationFragment news = null;
        for (Fragment f : main.getSupportFragmentManager().findFragmentById(R.id.content).getChildFragmentManager().getFragments())
            if (f instanceof InformationFragment) news = (InformationFragment) f;
        RecyclerView list = news.requireView().findViewById(R.id.cv_list);
        // The first page holds ten news items.
        waitUntil(() -> list.getAdapter().getItemCount() == 10 && list.getChildCount() > 0);
        // The splash applied the saved language (Thai by default), dates included.
        assertEquals("Add a station you know|22 มิ.ย. 2021 10:00", text(list.getChildAt(0), R.id.titleTV) + "|" + text(list.getChildAt(0), R.id.timeTV));
        // The tap starts InformationActivity; the page is built from that recorded intent and
        // shows the same item.
        list.getChildAt(0).performClick();
        InformationActivity page = Robolectric.buildActivity(InformationActivity.class, next(main, InformationActivity.class)).setup().get();
        assertEquals("Add a station you know|Missing a charger on the map? Add it from the + tab.|22 มิ.ย. 2021 10:00",
                text(page, R.id.titleTV) + "|" + text(page, R.id.descTV) + "|" + text(page, R.id.timeTV));
        // Tapping the image opens a dialog.
        click(page, R.id.imgTV);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Scrolling to the end loads the second page, bringing the items to 20.
        list.scrollBy(0, 100000);
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
    }

    /**
     * Checks DateConvertor on fixed inputs in Bangkok time and its current-time string.
     */
    @Test
    public void datesAreSentAsUtcIsoAndShownInLocalTime() {
        DateConvertor d = DateConvertor.INSTANCE;
        // 05:06:07.123 UTC plus seven hours is 12:06 on the same day; seconds and milliseconds are
        // dropped.
        assertEquals("04 Mar 2021 12:06", d.convertDateTimeISOItem("2021-03-04T05:06:07.123Z"));
        // 23:59 UTC on 31 December plus seven hours crosses midnight, so day, month and year all
        // roll over.
        assertEquals("01 Jan 2022 06:59", d.convertDateTimeISOItem("2021-12-31T23:59:00Z"));
        // Input that is not a date comes back unchanged, and null gives an empty string.
        assertEquals("soon", d.convertDateTimeISOItem("soon"));
        assertEquals("", d.convertDateTimeISOItem(null));
        String now = d.getDateTimeISO();
        // The current time must parse as an ISO Instant and lie within five seconds of the clock.
        assertTrue(Math.abs(System.currentTimeMillis() - Instant.parse(now).toEpochMilli()) < 5000);
    }

    @Test
    public void choosingEnglishSavesItRestartsTheMapAndStationsComeInEnglish() {
        // The controller is kept to pause and resume the map after English is chosen.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, splashToMain()).setup();
        MainActivity main = controller.get();
        // imageView on the map opens ProfileActivity.
        click(main, R.id.imageView);
        Intent open = next(main, ProfileActivity.class);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, open).setup().get();
        // Thai is in force at start, so the language item reads in Thai.
        assertEquals("ภาษา", text(profile, R.id.lang2Action));
        click(profile, R.id.lang2Action);
        // The language menu is a dialog; the wait covers its English entry being laid out.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.menu_bottom_sheet_en) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_bottom_sheet_en).performClick();

        // English is saved as "en" and the open profile page is relabelled at once.
        assertEquals("en", PREFS.getLANG(context));
        assertEquals("Language", text(profile, R.id.lang2Action));
        profile.finish();
        // Resuming the map after the change makes it finish itself and start a new MainActivity,
        // whose stations come in English.
        controller.pause().resume();
        assertTrue(main.isFinishing());
        Intent restart = next(main, MainActivity.class);
        assertTrue(stationNames(Robolectric.buildActivity(MainActivity.class, restart).setup().get()).contains("EA Anywhere CentralWorld"));
    }

    /**
     * One view model is asked for station 1 and for recent reviews once per language; each reply
     * must carry the names in the language saved just before.
     */
    @Test
    public void theLangSentFollowsTheSavedLanguage() {
        // The view model comes from the activity's ViewModelProvider.
        MainViewModel model = new ViewModelProvider(Robolectric.buildActivity(MainActivity.class, splashToMain()).setup().get()).get(MainViewModel.class);
        String[][] cases = {{"en", "EA Anywhere CentralWorld", "EA Anywhere The Mall Bangkapi"},
                {"th", "อีเอ เอนนีแวร์ เซ็นทรัลเวิลด์", "อีเอ เอนนีแวร์ เดอะมอลล์ บางกะปิ"}};
        // The language is written before each pair of requests, so each request reads the value
        // saved at that moment.
        for (String[] c : cases) {
            PREFS.updateLANG(context, c[0]);
            model.getStation("1");
            waitUntil(() -> model.getStationData().getValue() != null && c[1].equals(model.getStationData().getValue().getStation_name()));
            model.getReviewRecently(1);
            waitUntil(() -> model.getReviewRecentlyData().getValue() != null
                    && c[2].equals(model.getReviewRecentlyData().getValue().getData().get(0).getStation().getStation_name()));
        }
    }

    /**
     * Each language gets a new ProfileActivity built after saving it, so the page opens in that
     * language.
     */
    @Test
    public void aboutShowsTheVersionAndThePolicyPageOfTheSavedLanguage() {
        String[][] cases = {{"th", "about_th.html"}, {"en", "about_en.html"}};
        for (String[] c : cases) {
            PREFS.updateLANG(context, c[0]);
            ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
            click(profile, R.id.about2Action);
            waitUntil(() -> profile.findViewById(R.id.versionTV) != null);
            // The version shown is the app_verion string resource.
            assertEquals(profile.getString(R.string.app_verion), text(profile, R.id.versionTV));
            click(profile, R.id.actionPolicy);
            waitUntil(() -> profile.findViewById(R.id.webview) != null);
            // The policy page loads the local asset file for the saved language.
            assertEquals("file:///android_asset/html/" + c[1], shadowOf((WebView) profile.findViewById(R.id.webview)).getLastLoadedUrl());
        }
    }

    /**
     * Waits until the view model's filtered station list has a value, then returns the stations'
     * names in list order.
     */
    private static List<String> stationNames(MainActivity main) {
        MainViewModel model = new ViewModelProvider(main).get(MainViewModel.class);
        waitUntil(() -> model.getFilterStation().getValue() != null);
        List<String> names = new ArrayList<>();
        for (StationItem s : model.getFilterStation().getValue()) names.add(s.getStation_name());
        return names;
    }
}
