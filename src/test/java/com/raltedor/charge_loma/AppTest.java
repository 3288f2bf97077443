package com.raltedor.charge_loma;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import org.robolectric.RuntimeEnvironment;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonParser;
import com.raltedor.charge_loma.util.SharedPreferenceUtil;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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
        server.stop();
        FirebaseAuth.reset();
        GlobalContextExtKt.stopKoin();
    }

    /** Signs a new account in (Firebase stand-in) and stores its server token, as registering does. */
    protected String signIn() throws Exception {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("tester@mail.example", "secret12");
        String body = "{\"uid\":\"" + FirebaseAuth.getInstance().getCurrentUser().getUid()
                + "\",\"email\":\"tester@mail.example\",\"display_name\":\"Tester\",\"tel\":\"0800000000\",\"car\":\"EV\",\"avatar\":\"\"}";
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "user/register").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        String token = JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("data").get("token").getAsString();
        SharedPreferenceUtil.INSTANCE.updateTokenPref(context, token);
        return token;
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("timed out");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }
}
