/*
 * Drives the account screens end to end under Robolectric against the test server. Each test
 * builds activities, types into fields and clicks, then checks both the screens and what the
 * server holds, read back through stored. The base class's signIn makes a Firebase user and stores
 * its server token; tests needing a logged-in user call it first. One test calls AuthViewModel
 * directly to pin down the order of its checks.
 */
package com.raltedor.charge_loma;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.*;
import com.raltedor.charge_loma.helper.AccountManagement;
import com.raltedor.charge_loma.network.TokenExpiredInterceptor;
import com.raltedor.charge_loma.util.SharedPreferenceUtil;
import com.raltedor.charge_loma.view.activity.*;
import com.raltedor.charge_loma.view.fragment.RegisterFragment;
import com.raltedor.charge_loma.viewmodel.AuthViewModel;
import com.selrodex.ketotime.network.HttpTKConnect;
import java.io.*;
import okhttp3.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Account (register, log in, log out, reset password) and profile. */
public class AccountProfileTest extends AppTest {
    private static final SharedPreferenceUtil PREFS = SharedPreferenceUtil.INSTANCE;

    @Test
    public void registeringCreatesTheAccountStoresTheProfileAndOpensTheMap() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.registerAction);
        idle();
        // actionImage opens the picture bottom sheet, and idle lets it show before it is looked
        // up.
        click(login, R.id.actionImage);
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.galleryText).performClick();
        // The gallery launch shows up as a start-for-result, and answering that same intent is
        // what completes the launcher.
        IntentForResult pick = shadowOf(login).getNextStartedActivityForResult();
        shadowOf(login).getNextStartedActivity(); // also listed among the plain starts
        Uri photo = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // A real 40x40 JPEG is registered behind the uri, so the content can be opened, copied and
        // compressed.
        shadowOf(context.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(login).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        // The sheet dismisses itself only after the picture has been compressed and handed on, so
        // its closing means the picture is set.
        waitUntil(() -> !sheet.isShowing());

        type(login, R.id.nameET, "Nok");
        type(login, R.id.emailET, "nok@mail.example");
        type(login, R.id.telET, "0891112222");
        type(login, R.id.passwordET, "secret12");
        type(login, R.id.confirmPasswordET, "secret12");
        click(login, R.id.actionRegister);
        // Registration answers arrive on other threads, so the test waits for any started
        // activity, then next checks that it is MainActivity.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        next(login, MainActivity.class);
        assertTrue(login.isFinishing());
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Only the start of the avatar value is compared, so whatever follows avatar/ may differ.
        assertTrue(stored(PREFS.getTokenPref(context), "uid", "display_name", "email", "tel", "avatar")
                .startsWith(uid + "|Nok|nok@mail.example|0891112222|avatar/"));
    }

    @Test
    public void loggingInFromTheAddTabStoresATokenKeepsTheProfileAndGoesOn() throws Exception {
        signIn();
        FirebaseAuth.getInstance().signOut();
        // Signing out of Firebase and blanking the stored token logs the app out while the server
        // profile made by signIn stays.
        PREFS.updateTokenPref(context, "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, splashToMain()).setup().get();
        // With nobody logged in, the add action starts LoginActivity for a result.
        click(main, R.id.action_add);
        IntentForResult forLogin = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), forLogin.intent.getComponent().getClassName());

        // Built from the intent main started, so the login answers main's own request.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, forLogin.intent).setup().get();
        type(login, R.id.emailET, "tester@mail.example");
        type(login, R.id.passwordET, "secret12");
        click(login, R.id.loginAction);
        waitUntil(login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // Logging in keeps the profile signIn made: name, phone and car come back unchanged from
        // the server.
        assertEquals("Tester|0800000000|EV", stored(PREFS.getTokenPref(context), "display_name", "tel", "car"));
        // Handing main the OK result makes it go on to StationActivity.
        shadowOf(main).receiveResult(forLogin.intent, Activity.RESULT_OK, null);
        next(main, StationActivity.class);
    }

    @Test
    public void theProfileTabShowsTheServerProfileAndTheFormSavesIt() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, splashToMain()).setup();
        MainActivity main = controller.get();
        click(main, R.id.action_me);
        // The tab's view appears asynchronously, so the test waits for noneLogin to exist before
        // reading its visibility.
        waitUntil(() -> main.findViewById(R.id.noneLogin) != null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.noneLogin).getVisibility());
        click(main, R.id.actionLogin);
        next(main, LoginActivity.class);

        String token = signIn();
        // Pausing and resuming is what makes the profile tab load again with the new token.
        controller.pause().resume();
        waitUntil(() -> "Tester".equals(text(main, R.id.nameTV)));
        assertEquals(View.GONE, main.findViewById(R.id.noneLogin).getVisibility());
        assertEquals("0800000000|tester@mail.example|EV", text(main, R.id.telTV) + "|" + text(main, R.id.emailTV) + "|" + text(main, R.id.carTV));

        click(main, R.id.actionProfile);
        // The form is built from the intent main fired, so it starts as the real launch would.
        MProfileActivity form = Robolectric.buildActivity(MProfileActivity.class, next(main, MProfileActivity.class)).setup().get();
        waitUntil(() -> "Tester".equals(text(form, R.id.nameET)));
        type(form, R.id.nameET, "Tess W.");
        type(form, R.id.telET, "0899999999");
        type(form, R.id.carET, "BYD Atto 3");
        click(form, R.id.actionSave);
        // The form finishes only after the save has gone through.
        waitUntil(form::isFinishing);

        // email is not edited on the form and must come back unchanged next to the saved fields.
        assertEquals("Tess W.|0899999999|BYD Atto 3|tester@mail.example", stored(token, "display_name", "tel", "car", "email"));
        controller.pause().resume();
        waitUntil(() -> "Tess W.".equals(text(main, R.id.nameTV)));
        assertEquals("0899999999|BYD Atto 3", text(main, R.id.telTV) + "|" + text(main, R.id.carTV));

        server.stop(); // the profile can't be loaded: saving the typed name sends nothing and keeps the form
        MProfileActivity offline = Robolectric.buildActivity(MProfileActivity.class).setup().get();
        type(offline, R.id.nameET, "Tess");
        click(offline, R.id.actionSave);
        idle();
        assertFalse(offline.isFinishing());
    }

    @Test
    public void registerFirebaseChecksPictureEmailAndPasswordsInTurn() {
        // The constructor takes a suspending function, written from Java as a two-argument lambda
        // with the continuation.
        AuthViewModel model = new AuthViewModel((user, continuation) -> null);
        String shortPw = "รหัสผ่านต้องมีความยาวมากกว่า 6 ตัว";
        // Each row breaks one rule and names the message expected. The order shows the checks:
        // picture, then email, then password length on both fields (row four fails on a short
        // confirmation), then equality.
        String[][] cases = {
                {null, "a@mail.example", "secret12", "secret12", "เลือกรูป"},
                {"img", "", "secret12", "secret12", "ระบุ Email"},
                {"img", "a@mail.example", "12345", "12345", shortPw},
                {"img", "a@mail.example", "secret12", "12345", shortPw},
                {"img", "a@mail.example", "secret12", "secret13", "รหัสผ่านไม่ตรง"}};
        for (String[] c : cases) {
            model.registerFirebase(c[0], c[1], c[2], c[3]);
            assertEquals(c[4], ((AuthViewModel.LoginUiState.InvalidInput) model.onLoginUiState().getValue()).getMessage());
        }
        // "12345" has 5 characters and fails the length check, while "secret1" with 7 passes, so
        // the model moves on to Loading.
        model.registerFirebase("img", "a@mail.example", "secret1", "secret1");
        assertEquals(AuthViewModel.LoginUiState.Loading.INSTANCE, model.onLoginUiState().getValue());
    }

    @Test
    public void signUpErrorsShowTheirMessagesAndStoreNothing() {
        // An existing account makes this address already in use; signing out leaves the form with
        // nobody logged in.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("used@mail.example", "secret12");
        FirebaseAuth.getInstance().signOut();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.registerAction);
        idle();
        RegisterFragment register = (RegisterFragment) login.getSupportFragmentManager().findFragmentById(R.id.nav_host)
                .getChildFragmentManager().getFragments().get(0);
        register.setImg_base64("aGVsbG8="); // a picture picked
        type(login, R.id.passwordET, "secret12");
        type(login, R.id.confirmPasswordET, "secret12");
        // Each address draws a different sign-up error, checked by its toast text.
        Object[][] cases = {{"used@mail.example", R.string.email_is_use}, {"nok@mail", R.string.Invalid_Email}};
        for (Object[] c : cases) {
            type(login, R.id.emailET, (String) c[0]);
            click(login, R.id.actionRegister);
            idle();
            assertEquals(login.getString((Integer) c[1]), ShadowToast.getTextOfLatestToast());
        }
        // Unreachable from the button (it wants 6+ characters), Firebase's weak-password answer has a message too.
        type(login, R.id.emailET, "nok@mail.example");
        type(login, R.id.passwordET, "12345");
        // Called directly, past the button's own length check.
        register.createAccount();
        idle();
        assertEquals(login.getString(R.string.passwordmax8), ShadowToast.getTextOfLatestToast());
        // After all three failures nobody is signed in and no token is stored.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("", PREFS.getTokenPref(context));
    }

    @Test
    public void resetSendsTheMailLogoutClearsTheTokenAndCallsCarryTheStoredToken() throws Exception {
        String token = signIn();
        // AccountManagement gets the application context before the interceptor's client is used.
        AccountManagement.setContext(context);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new TokenExpiredInterceptor(new HttpTKConnect())).build();
        Request me = new Request.Builder().url(server.baseUrl() + "user/profile").build();
        try (Response r = client.newCall(me).execute()) {
            // r.request() is the request as sent after the interceptor ran, so its header shows
            // the token signIn stored.
            assertEquals("Bearer " + token, r.request().header("Authorization"));
            assertTrue(r.body().string().contains("\"display_name\":\"Tester\""));
        }
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Waits until the server profile has loaded, with its name in textView48, before clicking.
        waitUntil(() -> "Tester".equals(text(profile, R.id.textView48)));
        click(profile, R.id.resetPassAction);
        idle();
        // The reset mail goes to the signed-in user's address.
        assertEquals("[tester@mail.example]", FirebaseAuth.getInstance().getSentPasswordResetEmails().toString());
        assertEquals(profile.getString(R.string.plas_recheckEmail), ShadowToast.getTextOfLatestToast());

        // Logout asks for confirmation, and the dialog's positive button carries it out.
        click(profile, R.id.logoutAction);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("", PREFS.getTokenPref(context));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.textView58).getVisibility());
        // The same client, with the stored token cleared, now gets 401 from the server.
        try (Response r = client.newCall(me).execute()) {
            assertEquals(401, r.code());
        }
    }

    /**
     * Reads the profile from the server with the given token and joins the chosen fields with "|"
     * in the order given. For example, display_name and tel give Tester|0800000000 for signIn's
     * account. A key missing from the profile fails on getAsString.
     */
    private String stored(String token, String... keys) throws Exception {
        JsonObject u = call("GET", "user/profile", token, null).getAsJsonObject("data");
        StringBuilder b = new StringBuilder();
        for (String k : keys) b.append(b.length() > 0 ? "|" : "").append(u.get(k).getAsString());
        return b.toString();
    }
}
