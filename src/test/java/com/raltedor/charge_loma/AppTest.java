package com.raltedor.charge_loma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raltedor.charge_loma.util.SharedPreferenceUtil;
import com.raltedor.charge_loma.view.activity.MainActivity;
import com.raltedor.charge_loma.view.activity.SpashScreenActivity;
import com.raltedor.charge_loma.viewmodel.MainViewModel;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;

/** Base of the app's tests: a fresh stand-in server per test, the app pointed at it, Koin started by App. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        server = StubServer.startAndPoint();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        LocationServices.setLastLocation(null);
        server.stop();
        FirebaseAuth.reset();
        GlobalContextExtKt.stopKoin();
    }

    /** Signs a new account in (Firebase stand-in) and stores its server token, as registering does. */
    protected String signIn() throws Exception {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("tester@mail.example", "secret12");
        String body = "{\"uid\":\"" + FirebaseAuth.getInstance().getCurrentUser().getUid()
                + "\",\"email\":\"tester@mail.example\",\"display_name\":\"Tester\",\"tel\":\"0800000000\",\"car\":\"EV\",\"avatar\":\"\"}";
        String token = call("POST", "user/register", null, body).getAsJsonObject("data").get("token").getAsString();
        SharedPreferenceUtil.INSTANCE.updateTokenPref(context, token);
        return token;
    }

    /** A JSON call to the stand-in server, with the token as bearer when given. */
    protected JsonObject call(String method, String path, String token, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** Starts the app from its splash screen and returns the intent it opens MainActivity with. */
    protected static Intent splashToMain() {
        SpashScreenActivity splash = Robolectric.buildActivity(SpashScreenActivity.class).setup().get();
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return next(splash, MainActivity.class);
    }

    /** The app started up to MainActivity, its map showing a marker for every filtered station. */
    protected static MainActivity openMap() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, splashToMain()).setup().get();
        waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.map) != null);
        MainViewModel model = new ViewModelProvider(main).get(MainViewModel.class);
        waitUntil(() -> model.getFilterStation().getValue() != null
                && map(main).getMarkers().size() == model.getFilterStation().getValue().size());
        return main;
    }

    protected static GoogleMap map(FragmentActivity a) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitUntil(() -> map[0] != null);
        return map[0];
    }

    private static final String PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";

    /** The next activity started from the given one, checked to be of the given class. */
    protected static Intent next(Activity from, Class<?> to) {
        Intent i = shadowOf(from).getNextStartedActivity();
        // Permission requests of screens opened before go to the same queue: they name no component.
        while (i != null && i.getComponent() == null && PERMISSIONS.equals(i.getAction())) {
            waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
            i = shadowOf(from).getNextStartedActivity();
        }
        assertEquals(to.getName(), i.getComponent().getClassName());
        return i;
    }

    protected static Location setLocation(double lat, double lng) {
        Location l = new Location("gps");
        l.setLatitude(lat);
        l.setLongitude(lng);
        LocationServices.setLastLocation(l);
        return l;
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            idle();
            if (System.currentTimeMillis() > end) fail("timed out");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Like waitUntil, letting 100 ms of the main looper's clock pass each round (for delayed work such as search). */
    protected static void settle(BooleanSupplier c) {
        waitUntil(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); return c.getAsBoolean(); });
    }
}
