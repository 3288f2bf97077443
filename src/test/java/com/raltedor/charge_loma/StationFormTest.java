/*
 * Exercises the station form in StationActivity from end to end. The user logs in, fills
 * MStationFragment, visits the provider, plug and map-select screens through navigation, and
 * saves; the test then reads the station back from the test server through call and all.
 * Navigation changes the visible fragment, so at fetches the current screen again after each hop.
 * Another test checks the plug list and its dialog on their own, including across activity
 * recreation, and the helpers click, type, lay out lists and find rows by their nameTV text.
 */
package com.raltedor.charge_loma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.raltedor.charge_loma.data.Provider;
import com.raltedor.charge_loma.helper.AccountManagement;
import com.raltedor.charge_loma.view.activity.LoginActivity;
import com.raltedor.charge_loma.view.activity.MainActivity;
import com.raltedor.charge_loma.view.activity.StationActivity;
import com.raltedor.charge_loma.view.activity.StationDescActivity;
import com.raltedor.charge_loma.view.customview.CustomPlugDialog;
import com.raltedor.charge_loma.view.customview.ImageChoosBottomSheetAction;
import com.raltedor.charge_loma.view.fragment.MStationFragment;
import com.raltedor.charge_loma.view.fragment.MapselectFragment;
import com.raltedor.charge_loma.view.fragment.PlugFragment;
import com.raltedor.charge_loma.view.fragment.ProviderFragment;
import com.raltedor.charge_loma.viewmodel.StationViewModel;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import javax.imageio.ImageIO;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Adding a station from the bottom nav and editing one from its page, against the stand-in server. */
public class StationFormTest extends AppTest {
    /**
     * Toast text MStationFragment shows after a successful save; both save tests end on it.
     */
    private static final String SAVED = "บันทึกข้อมูลเรียบร้อย";

    /**
     * Runs before every test, so AccountManagement has a context even in tests that build
     * StationActivity directly.
     */
    @Before
    public void startedAsTheSplashScreenDoes() {
        AccountManagement.setContext(context);
    }

    @Test
    public void addsAStationFromTheBottomNavAfterLogin() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, splashToMain()).setup().get();
        // Not yet signed in, the add action first starts LoginActivity for a result.
        main.findViewById(R.id.action_add).performClick();
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        signIn();
        // Delivering RESULT_OK for the login intent is what lets MainActivity go on to
        // StationActivity.
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);
        // The started intent is replayed into a real StationActivity so the form can be driven.
        StationActivity a = Robolectric.buildActivity(StationActivity.class, next(main, StationActivity.class)).setup().get();
        MStationFragment f = at(a, MStationFragment.class);
        choosePhoto(a, f);
        type(f, R.id.nameET, "Rama 9 Charging Hub");
        type(f, R.id.descET, "Level 3 car park");
        type(f, R.id.timeET, "08:00-20:00");
        // switch2 turns the service charge on, which makes the price field required.
        click(f, R.id.switch2);
        type(f, R.id.priceET, "7.5");
        type(f, R.id.powerET, "150");
        type(f, R.id.telET, "021234567");
        type(f, R.id.anotherET, "Near the lift");
        click(f, R.id.isParking);
        click(f, R.id.isWifi);
        click(f, R.id.privateButton);
        click(f, R.id.status2);

        click(f, R.id.boxPluge);
        // boxPluge opens the provider list; picking a row returns to the form.
        clickRow(at(a, ProviderFragment.class).requireView().findViewById(R.id.cv_list), "PEA VOLTA");
        // Fetched again because the earlier reference may not be the form fragment now on screen.
        f = at(a, MStationFragment.class);
        assertEquals("PEA VOLTA", text(f, R.id.nameTV));

        addPlug(a, f, "CCS2", "2", "150");
        f = at(a, MStationFragment.class);
        View plugRow = row(f.requireView().findViewById(R.id.cvPlug), "CCS2");
        assertEquals("150 kW", text(plugRow, R.id.textView10));

        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION); // no last location known
        click(f, R.id.updateLocationAction);
        MapselectFragment ms = at(a, MapselectFragment.class);
        type(ms, R.id.textView, "Paragon");
        // Advances the main looper by 1.5 s of simulated time so search work posted with a delay
        // runs before the results are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        clickRow(ms.requireView().findViewById(R.id.cvPlace), "Siam Paragon");
        GoogleMap[] map = new GoogleMap[1];
        ms.getMapFragment().getMapAsync(m -> map[0] = m);
        // The camera reaching the picked place's latitude within 1e-4 shows the choice took effect
        // before it is confirmed.
        waitUntil(() -> map[0] != null && Math.abs(map[0].getCameraPosition().target.latitude - 13.7462) < 1e-4);
        // editLocation confirms the point and returns to the form, which is then fetched again.
        click(ms, R.id.editLocation);
        f = at(a, MStationFragment.class);

        click(f, R.id.nextAction);
        // The activity finishes only after a successful save, so this waits for the server's
        // answer.
        waitUntil(a::isFinishing);
        assertEquals(SAVED, ShadowToast.getTextOfLatestToast());

        JsonObject found = null;
        // The new station's id is not known, so every station is scanned for the name; if none
        // matches, found stays null and the next line throws.
        for (JsonElement e : all())
            if (e.getAsJsonObject().get("station_name").getAsString().equals("Rama 9 Charging Hub")) found = e.getAsJsonObject();
        JsonObject s = call("GET", "station/" + found.get("st_id").getAsString() + "?lang=th", null, null).getAsJsonObject("data");
        assertEquals("Level 3 car park", s.get("station_desc").getAsString());
        assertEquals("08:00-20:00", s.get("servicetime_open").getAsString());
        // is24hr is false because switch1 was never turned on, so the opening time typed above is
        // kept.
        assertFalse(s.get("is24hr").getAsBoolean());
        assertTrue(s.get("is_service_charge").getAsBoolean());
        assertEquals(7.5, s.get("service_rate").getAsDouble(), 0);
        assertEquals(150, s.get("power").getAsDouble(), 0);
        assertEquals("021234567", s.get("tel").getAsString());
        assertEquals("Near the lift", s.get("note").getAsString());
        assertTrue(s.get("is_service_parking").getAsBoolean() && s.get("is_service_wifi").getAsBoolean());
        assertFalse(s.get("is_service_food").getAsBoolean());
        // privateButton and status2 above become type_service "private" and station_status 2.
        assertEquals("private", s.get("type_service").getAsString());
        assertEquals(2, s.get("station_status").getAsInt());
        assertEquals("PEA VOLTA", s.getAsJsonObject("provider").get("name").getAsString());
        // The coordinates come from the place picked on the map-select screen, not from the device
        // location.
        assertEquals(13.7462, s.get("lat").getAsDouble(), 1e-4);
        assertEquals(100.5347, s.get("lng").getAsDouble(), 1e-4);
        JsonObject plug = s.getAsJsonArray("PlugMapping").get(0).getAsJsonObject();
        assertEquals(1, s.getAsJsonArray("PlugMapping").size());
        assertEquals("CCS2", plug.getAsJsonObject("plugTypeMaster").get("p_title").getAsString());
        assertEquals(2, plug.get("qty").getAsInt());
        assertEquals("150", plug.get("power").getAsString());
        // station_img is a path on the server, so the upload is checked by fetching it from the
        // base URL.
        HttpURLConnection img = (HttpURLConnection) new URL(server.baseUrl() + s.get("station_img").getAsString()).openConnection();
        assertEquals(200, img.getResponseCode());
    }

    @Test
    public void editsAStationFromItsPageAfterLogin() throws Exception {
        // Counted first so the end of the test can show the edit added no station.
        int before = all().size();
        StationDescActivity page = Robolectric.buildActivity(StationDescActivity.class,
                new Intent(context, StationDescActivity.class).putExtra("id", "1")).setup().get();
        // The page is ready once station 1's name has loaded.
        waitUntil(() -> text(page, R.id.nameTV).contains("เซ็นทรัลเวิลด์"));
        page.findViewById(R.id.actionEdit).performClick();
        ShadowActivity.IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        signIn();
        shadowOf(page).receiveResult(login.intent, Activity.RESULT_OK, null);
        Intent next = next(page, StationActivity.class);
        // The station id is passed through to the form, which then loads that station for editing.
        assertEquals("1", next.getStringExtra("id"));

        StationActivity a = Robolectric.buildActivity(StationActivity.class, next).setup().get();
        MStationFragment f = at(a, MStationFragment.class);
        // Waiting on the name shows the form was filled from the server before the other fields
        // are compared.
        waitUntil(() -> text(f, R.id.nameET).equals("อีเอ เอนนีแวร์ เซ็นทรัลเวิลด์"));
        assertEquals("Car park level B2, zone C", text(f, R.id.descET));
        assertEquals("10:00", text(f, R.id.timeET));
        assertEquals("6.5", text(f, R.id.priceET));
        assertEquals("EA Anywhere", text(f, R.id.nameTV));
        RecyclerView plugs = f.requireView().findViewById(R.id.cvPlug);
        // The plug rows load apart from the text fields, so they get their own wait.
        waitUntil(() -> row(plugs, "Type 2") != null);
        assertEquals("50 kW", text(row(plugs, "CCS2"), R.id.textView10));

        type(f, R.id.descET, "Car park level B1");
        // Deleting a saved plug makes the save remove it on the server, leaving only CCS2.
        row(plugs, "Type 2").findViewById(R.id.delAction).performClick();
        click(f, R.id.nextAction);
        waitUntil(a::isFinishing);
        assertEquals(SAVED, ShadowToast.getTextOfLatestToast());

        JsonObject s = call("GET", "station/1?lang=th", null, null).getAsJsonObject("data");
        assertEquals("Car park level B1", s.get("station_desc").getAsString());
        assertEquals("อีเอ เอนนีแวร์ เซ็นทรัลเวิลด์", s.get("station_name").getAsString());
        assertEquals("10:00", s.get("servicetime_open").getAsString());
        assertEquals(1, s.getAsJsonArray("PlugMapping").size());
        assertEquals("CCS2", s.getAsJsonArray("PlugMapping").get(0).getAsJsonObject()
                .getAsJsonObject("plugTypeMaster").get("p_title").getAsString());
        assertEquals(before, all().size()); // updated in place, none added
    }

    @Test
    public void theFormNamesTheFirstMissingFieldAndPostsNothing() throws Exception {
        // Signed in beforehand so the form can be built directly and every step checks validation
        // only.
        signIn();
        StationActivity a = Robolectric.buildActivity(StationActivity.class).setup().get();
        MStationFragment f = at(a, MStationFragment.class);
        // The form's view model, used below to set the provider and location without visiting
        // their screens.
        StationViewModel vm = new ViewModelProvider(a).get(StationViewModel.class);
        // Each expect presses save with the form as it stands and checks the toast for the first
        // missing field, in the order photo, name, description, opening time, price, provider,
        // location.
        expect(f, "ีเลือกรูปสถานี");
        choosePhoto(a, f);
        expect(f, "ระบุข้อมูลชื่อสถานี");
        type(f, R.id.nameET, "Test");
        expect(f, "ระบุข้อมูลรายละเอียด");
        type(f, R.id.descET, "Desc");
        expect(f, "ระบุช่วงเวลาเปิด");
        click(f, R.id.switch1); // open 24 hours: no time needed
        // With the charge switched on, the price becomes the first missing field.
        click(f, R.id.switch2);
        expect(f, "ระบุค่าบริการ");
        click(f, R.id.switch2); // no service charge: no price needed
        expect(f, "เลือกผู้ให้บริการ");
        vm.selectProvider(new Provider(3, "PEA VOLTA", "PEA", "", ""));
        expect(f, "เลือกพิกัด");
        // Once the location is set, the post goes out even though power is still empty.
        vm.setAddr("Rama 9", new LatLng(13.75, 100.56));
        server.stop(); // no power given, and the post fails: the form says so and stays
        click(f, R.id.nextAction);
        waitUntil(() -> "เกิดข้อผิดพลาด".equals(ShadowToast.getTextOfLatestToast()));
        // A failed post leaves the form open with the user's input.
        assertFalse(a.isFinishing());
    }

    @Test
    public void plugListAddsOnlyCompleteEntriesAndDeletes() throws Exception {
        // The controller is kept so the activity can be recreated later in the test.
        var c = Robolectric.buildActivity(StationActivity.class).setup();
        StationActivity a = c.get();
        MStationFragment f = at(a, MStationFragment.class);
        addPlug(a, f, "Type 2", "", "22"); // no quantity: nothing added
        f = at(a, MStationFragment.class);
        RecyclerView list = f.requireView().findViewById(R.id.cvPlug);
        assertEquals(1, list.getAdapter().getItemCount()); // only the add row
        // A power of "0" is accepted and later shown as "- kW".
        addPlug(a, f, "CHAdeMO", "1", "0");
        addPlug(a, at(a, MStationFragment.class), "CCS2", "2", "50");
        f = at(a, MStationFragment.class);
        RecyclerView plugs = f.requireView().findViewById(R.id.cvPlug);
        // A zero power prints as a dash, any other as its value followed by kW.
        assertEquals("- kW", text(row(plugs, "CHAdeMO"), R.id.textView10));
        assertEquals("50 kW", text(row(plugs, "CCS2"), R.id.textView10));
        row(plugs, "CHAdeMO").findViewById(R.id.delAction).performClick();
        waitUntil(() -> row(plugs, "CHAdeMO") == null);
        // Obtained from the first activity; activity view models outlive recreate, so this same
        // object still sees the plug added after it.
        StationViewModel vm = new ViewModelProvider(a).get(StationViewModel.class);
        assertEquals(1, vm.getPlugList().getValue().size());
        // Only CCS2, with quantity 2, remains after deleting CHAdeMO.
        assertEquals(2, vm.getPlugList().getValue().get(0).getQty());
        assertTrue(f.getArrDel().isEmpty()); // an unsaved plug is not sent for deletion

        // Leaves the Type 2 dialog open so the recreate below has a shown dialog to restore.
        plugDialog(a, f, "Type 2");
        StationActivity b = c.recreate().get(); // the open dialog is rebuilt with its screen and still adds its plug
        confirm(plugDialog(b), "1", "22");
        // Index 1 because CCS2 stays first in the list.
        assertEquals("Type 2", vm.getPlugList().getValue().get(1).getPlugTypeMaster().getP_title());
    }

    // ---- helpers ----

    private void expect(MStationFragment f, String toast) {
        // Presses save and compares the latest toast, so each call must produce a toast of its own
        // to be judged.
        click(f, R.id.nextAction);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Picks the plug type, fills quantity and power, confirms, then waits until the form is the
     * current screen again.
     */
    private void addPlug(StationActivity a, MStationFragment f, String type, String qty, String power) {
        confirm(plugDialog(a, f, type), qty, power);
        at(a, MStationFragment.class);
    }

    /**
     * Text is set as given, so an empty string leaves the field blank, as the first plug test
     * needs.
     */
    private static void confirm(CustomPlugDialog d, String qty, String power) {
        ((EditText) d.requireView().findViewById(R.id.qtyET)).setText(qty);
        ((EditText) d.requireView().findViewById(R.id.powerET)).setText(power);
        d.requireView().findViewById(R.id.btnConfirm).performClick();
    }

    /**
     * Position 0 of cvPlug is the add row; layout gives it a view holder before it is clicked,
     * then the type is picked from PlugFragment's list.
     */
    private static CustomPlugDialog plugDialog(StationActivity a, MStationFragment f, String type) {
        RecyclerView list = f.requireView().findViewById(R.id.cvPlug);
        layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        clickRow(at(a, PlugFragment.class).requireView().findViewById(R.id.cv_list), type);
        return plugDialog(a);
    }

    /**
     * The dialog is a child of PlugFragment, and the wait also needs its view so callers can fill
     * it; after recreate this finds the restored dialog.
     */
    private static CustomPlugDialog plugDialog(StationActivity a) {
        PlugFragment p = at(a, PlugFragment.class);
        CustomPlugDialog[] d = new CustomPlugDialog[1];
        waitUntil(() -> p.getChildFragmentManager().getFragments().stream().anyMatch(x -> x instanceof CustomPlugDialog
                && (d[0] = (CustomPlugDialog) x).getView() != null));
        return d[0];
    }

    /**
     * Goes through the image sheet's gallery option and answers the GET_CONTENT request with a 320
     * × 240 JPEG made with ImageIO, registered under a content URI so the content resolver hands
     * back its bytes.
     */
    private void choosePhoto(StationActivity a, MStationFragment f) throws Exception {
        click(f, R.id.chooseImg);
        ImageChoosBottomSheetAction[] sheet = new ImageChoosBottomSheetAction[1];
        waitUntil(() -> (sheet[0] = (ImageChoosBottomSheetAction) f.getChildFragmentManager().findFragmentByTag("")) != null
                && sheet[0].getView() != null);
        sheet[0].requireView().findViewById(R.id.galleryText).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // The form holds the picture as base64 once it has read it, so a non-null value means the
        // photo was taken in.
        waitUntil(() -> f.getImg_base64() != null);
    }

    /**
     * Waits until the nav host's primary navigation fragment is of the asked type, resumed and
     * with a view, so callers never touch a screen mid-transition; f[0] keeps the instance the
     * check saw.
     */
    private static <T extends Fragment> T at(FragmentActivity a, Class<T> type) {
        Fragment[] f = new Fragment[1];
        waitUntil(() -> type.isInstance(f[0] = a.getSupportFragmentManager().findFragmentById(R.id.nav_host)
                .getChildFragmentManager().getPrimaryNavigationFragment()) && f[0].isResumed() && f[0].getView() != null);
        return type.cast(f[0]);
    }

    private static void click(Fragment f, int id) {
        f.requireView().findViewById(id).performClick();
        // Each click is followed by idle, and later steps assume its effects, such as a toast or a
        // new screen, are in place.
        idle();
    }

    private static void type(Fragment f, int id, String text) {
        ((EditText) f.requireView().findViewById(id)).setText(text);
    }

    private static String text(Fragment f, int id) {
        return ((TextView) f.requireView().findViewById(id)).getText().toString();
    }

    /**
     * A fixed 1080-pixel width and an unspecified height let the list lay out its rows without a
     * real window, so its children can be read.
     */
    private static void layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
    }

    /** The list row whose nameTV shows the text, or null. */
    private static View row(RecyclerView rv, String name) {
        // Laid out first so rows just added or removed are reflected among the children.
        layout(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View name1 = rv.getChildAt(i).findViewById(R.id.nameTV);
            // Children without a nameTV TextView are skipped.
            if (name1 instanceof TextView && ((TextView) name1).getText().toString().equals(name)) return rv.getChildAt(i);
        }
        return null;
    }

    private static void clickRow(RecyclerView rv, String name) {
        // The row may appear only after data loads, so the wait comes before the click.
        waitUntil(() -> row(rv, name) != null);
        row(rv, name).performClick();
    }

    /** Every station, through the server's own filter. */
    private JsonArray all() throws Exception {
        // Asks for a broad set of plug, provider and status ids so the result serves as the full
        // station list; the provider ids are the same ones StartUpTest expects the splash to save.
        return call("POST", "station/stationFilter", null,
                "{\"lang\":\"th\",\"plug\":[1,2,3,4,5,8],\"provider\":[1,2,3,5,8,9],\"status\":[1,2,3,4]}").getAsJsonArray("data");
    }
}
