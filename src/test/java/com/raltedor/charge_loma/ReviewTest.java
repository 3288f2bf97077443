/*
 * Robolectric tests of reading and posting reviews. The first test reads one station's reviews and
 * photo viewer, the paged recent reviews under the For-You tab, and the top reviewers with one
 * reviewer's list. The other two drive PostReviewActivity through its choices, photos and plug,
 * and check the posted reviews by reading them back from the server with call. Native graphics
 * mode lets real bitmaps be compressed and decoded, so the photo's stored size can be checked. row
 * and pickPlug wait for layout before returning, since lists and dialogs fill asynchronously.
 */
package com.raltedor.charge_loma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.raltedor.charge_loma.helper.AccountManagement;
import com.raltedor.charge_loma.view.activity.LoginActivity;
import com.raltedor.charge_loma.view.activity.MainActivity;
import com.raltedor.charge_loma.view.activity.PostReviewActivity;
import com.raltedor.charge_loma.view.activity.ProfileActivity;
import com.raltedor.charge_loma.view.activity.ReviewActivity;
import com.raltedor.charge_loma.view.activity.StationDescActivity;
import com.raltedor.charge_loma.view.adapter.RecentlyAdapter;
import com.raltedor.charge_loma.view.fragment.RecentlyReviewFragment;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Reading reviews and posting a review, with the rules PostReviewFragment applies. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReviewTest extends AppTest {
    /** The splash screen sets this at every start of the app; these tests open later screens directly. */
    @Before
    public void appStarted() { AccountManagement.setContext(context); }

    /**
     * Three lists of reviews: one station's, the recent ones of all stations, and one reviewer's.
     */
    @Test
    public void readsStationRecentAndReviewerReviews() throws Exception {
        // a station's reviews with their photos; a tap on a photo opens the viewer on all of them
        ReviewActivity reviews = Robolectric.buildActivity(ReviewActivity.class,
                new Intent(context, ReviewActivity.class).putExtra("st_id", "2")).setup().get();
        RecyclerView list = reviews.findViewById(R.id.cv_list);
        View row = row(list, 0);
        // Station 2 has a single review.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Alex W.", text(row, R.id.textView12));
        assertEquals("120 kW peak, coffee next door.", text(row, R.id.commentTV));
        // Row 1 is taken from the review's own photo list, not from the review list.
        row(row.findViewById(R.id.recyclerView), 1).performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        // The pager is the first child of the dialog's content view; its first page must hold two
        // children.
        ViewGroup pager = (ViewGroup) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, ((ViewGroup) pager.getChildAt(0)).getChildCount());

        // For-You tab 2: the recent reviews of all stations, 10 a page, the next page on scrolling down
        String token = signIn();
        // Three new reviews of station 5 by the signed-in user, so the newest recent rows are
        // these.
        for (int i = 0; i < 3; i++) call("POST", "review", token, "{\"st_id\":\"5\",\"comment\":\"Fine\",\"car_serve\":\"\",\"power\":0,\"p_type_id\":1,\"review_img\":[]}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, splashToMain()).setup().get();
        main.findViewById(R.id.action_fav).performClick();
        waitUntil(() -> main.findViewById(R.id.tabLayout) != null);
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // The recent page is found among the content's child fragments; get() fails the test if
        // none is there.
        Fragment forYou = main.getSupportFragmentManager().findFragmentById(R.id.content);
        Fragment recent = forYou.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RecentlyReviewFragment).findFirst().get();
        RecyclerView recentList = recent.requireView().findViewById(R.id.cv_list);
        row = row(recentList, 0);
        // The first page is full with ten items.
        assertEquals(10, recentList.getAdapter().getItemCount());
        assertEquals("Tester", text(row, R.id.textView12));
        assertEquals("Fine", text(row, R.id.textView16));
        // Scrolling to the end asks for the next page; the wait needs position 10 to hold a
        // non-null item, not only a count of 11.
        recentList.scrollBy(0, 100000);
        RecentlyAdapter adapter = (RecentlyAdapter) recentList.getAdapter();
        waitUntil(() -> adapter.getItemCount() == 11 && adapter.getItems().get(10) != null);
        // Position 10 is scrolled into view so its row is laid out and can be read.
        recentList.scrollToPosition(10);
        assertEquals("Fast and easy, two CCS2 free at noon.", text(row(recentList, 10), R.id.textView16));
        recentList.scrollToPosition(0);
        // The top recent review is one of the station 5 reviews posted above, so its page opens
        // with id 5 and scroll true.
        row(recentList, 0).performClick();
        Intent page = next(main, StationDescActivity.class);
        assertEquals("5", page.getStringExtra("id"));
        assertTrue(page.getBooleanExtra("scroll", false));

        // profile menu: the top reviewers, then one reviewer's reviews
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // actionPop may be hidden, and then actionPop2 is clicked instead.
        View pop = profile.findViewById(R.id.actionPop);
        (pop.isShown() ? pop : profile.findViewById(R.id.actionPop2)).performClick();
        waitUntil(() -> profile.findViewById(R.id.cv_list) != null);
        RecyclerView top = profile.findViewById(R.id.cv_list);
        row = row(top, 0);
        assertEquals("Somchai K.", text(row, R.id.nameTV));
        // The count is shown in Thai.
        assertEquals("3 ครั้ง", text(row, R.id.countTV));
        row.performClick();
        // The reviewer's list replaces the top list, so a different cv_list instance marks the
        // switch.
        waitUntil(() -> profile.findViewById(R.id.cv_list) != top);
        RecyclerView byUser = profile.findViewById(R.id.cv_list);
        row = row(byUser, 0);
        assertEquals(3, byUser.getAdapter().getItemCount());
        assertEquals("Somchai K.", text(row, R.id.textView12));
        assertEquals("Quiet station, shaded parking.", text(row, R.id.textView16));
    }

    /**
     * A guest logs in, then posts a charged review with three photos, plug 0, power and comment,
     * and it is read back from the server.
     */
    @Test
    public void postsAChargedReviewWithAPhoto() throws Exception {
        // Opened for station 1 with no one signed in.
        StationDescActivity station = Robolectric.buildActivity(StationDescActivity.class,
                new Intent(context, StationDescActivity.class).putExtra("id", "1")).setup().get();
        waitUntil(() -> station.findViewById(R.id.nameTV) != null && !text(station.getWindow().getDecorView(), R.id.nameTV).isEmpty());
        // a guest logs in first: a cancelled login opens no form
        for (int result : new int[]{Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            // Each pass taps the review button as a guest: first the login comes back cancelled,
            // then OK after signing in.
            station.findViewById(R.id.reviewAction).performClick();
            // The button starts LoginActivity for a result.
            ShadowActivity.IntentForResult login = shadowOf(station).getNextStartedActivityForResult();
            assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
            while (shadowOf(station).getNextStartedActivity() != null) ; // the login and permission requests
            // signIn runs before the OK result arrives, so the station sees a signed-in user when
            // it handles it.
            if (result == Activity.RESULT_OK) signIn();
            shadowOf(station).receiveResult(login.intent, result, null);
            // A cancelled login must leave nothing else started.
            if (result == Activity.RESULT_CANCELED) assertNull(shadowOf(station).peekNextStartedActivity());
        }
        // After the OK result the station has started PostReviewActivity; the form is built from
        // that intent.
        PostReviewActivity post = Robolectric.buildActivity(PostReviewActivity.class, next(station, PostReviewActivity.class)).setup().get();

        // Chooses the charged kind of review.
        post.findViewById(R.id.charge).performClick();

        // a photo from the gallery: permission granted, the picked image comes back as the activity result
        shadowOf(post.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        RecyclerView photos = post.findViewById(R.id.cvlist);
        // Tapping row 0 opens the dialog with the gallery choice.
        row(photos, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.galleryText).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(post).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File png = new File(context.getFilesDir(), "picked.png");
        // A 40 by 30 red PNG is written to app files, and its size is checked again after upload.
        Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) { image.compress(Bitmap.CompressFormat.PNG, 100, out); }
        // The file comes back as the result's data uri.
        shadowOf(post).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // One photo plus row 0 makes 2 items.
        waitUntil(() -> photos.getAdapter().getItemCount() == 2);
        // two photos picked at once come back as a clip, with no single uri
        row(photos, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.galleryText).performClick();
        // Both clip items point at the same file, and the intent has no data uri.
        Intent two = new Intent();
        two.setClipData(ClipData.newRawUri("", Uri.fromFile(png)));
        two.getClipData().addItem(new ClipData.Item(Uri.fromFile(png)));
        shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivityForResult().intent, Activity.RESULT_OK, two);
        // Three photos plus row 0 make 4 items, matching the three images the server stores.
        waitUntil(() -> photos.getAdapter().getItemCount() == 4);

        // the plug picked after the photo: the form is rebuilt and keeps it
        pickPlug(post, 0);
        // Plug 0 is shown as 50 kW.
        assertEquals("50 kW", text(post.getWindow().getDecorView(), R.id.textView10));
        type(post, R.id.powerET, "45.5");
        type(post, R.id.commentET, "Charged at full speed");

        post.findViewById(R.id.button).performClick();
        // The form finishing marks the submission as done.
        waitUntil(post::isFinishing);

        // The new review must come first both in station 1's reviews and in the recent list.
        for (String path : new String[]{"review?st_id=1&page=1&limit=5", "review/recentlyReview?page=1"}) {
            JsonObject r = call("GET", path, null, null).getAsJsonArray("data").get(0).getAsJsonObject();
            assertEquals("Charged at full speed", r.get("comment").getAsString());
            assertEquals("Tester", r.getAsJsonObject("User").get("display_name").getAsString());
            assertTrue(r.get("isCharge").getAsBoolean());
            assertEquals(45.5, r.get("power").getAsDouble(), 0);
            // Plug 0 on the form is CCS2 on the server.
            assertEquals("CCS2", r.getAsJsonObject("PlugTypeMaster").get("p_title").getAsString());
            assertEquals(3, r.getAsJsonArray("ReviewImg").size());
            String img = r.getAsJsonArray("ReviewImg").get(0).getAsJsonObject().get("img_path").getAsString();
            // The stored image is fetched from the test server and must keep its 40 by 30 size.
            try (InputStream in = new URL(server.baseUrl() + img).openStream()) {
                Bitmap stored = BitmapFactory.decodeStream(in);
                assertEquals(40, stored.getWidth());
                assertEquals(30, stored.getHeight());
            }
        }
    }

    /**
     * Refusals with no choice and with "not charged" but no plug, then a not-charged review and a
     * comment-only review, both read back from station 3.
     */
    @Test
    public void eachChoiceSendsItsFieldsAndMissingInputIsRefused() throws Exception {
        signIn();
        PostReviewActivity post = openPost();
        // no choice yet, then "not charged" without a plug: refused, nothing sent
        post.findViewById(R.id.button).performClick();
        // With no kind chosen, the button refuses with choose_plug_review.
        assertEquals(post.getString(R.string.choose_plug_review), ShadowToast.getTextOfLatestToast());
        post.findViewById(R.id.notCharge).performClick();
        post.findViewById(R.id.button).performClick();
        // Not charged still needs a plug, so choose_plug is shown and the form stays open.
        assertEquals(post.getString(R.string.choose_plug), ShadowToast.getTextOfLatestToast());
        assertFalse(post.isFinishing());
        // Station 3 still has just its one earlier review, so nothing was posted.
        assertEquals(1, reviewsOfStation3().size());

        // not charged: the reason picked from reason_array and the plug are sent, no charge
        pickPlug(post, 1);
        ((Spinner) post.findViewById(R.id.reasonSP)).setSelection(2);
        type(post, R.id.commentET, "Both taken");
        type(post, R.id.powerET, "."); // no number: sent as no power
        post.findViewById(R.id.button).performClick();
        waitUntil(post::isFinishing);

        // comment only: no plug asked for; sent with no charge state and plug type 1
        PostReviewActivity second = openPost();
        second.findViewById(R.id.commentOnly).performClick();
        type(second, R.id.commentET, "Nice shade");
        second.findViewById(R.id.button).performClick();
        waitUntil(second::isFinishing);

        // Newest first: index 0 is the comment-only review and index 1 the not-charged one.
        JsonObject commentOnly = reviewsOfStation3().get(0).getAsJsonObject(), notCharged = reviewsOfStation3().get(1).getAsJsonObject();
        assertEquals("Nice shade", commentOnly.get("comment").getAsString());
        // isCharge is either absent or JSON null for a comment-only review.
        assertTrue(commentOnly.get("isCharge") == null || commentOnly.get("isCharge").isJsonNull());
        assertEquals(1, commentOnly.getAsJsonObject("PlugTypeMaster").get("p_type_id").getAsInt());
        assertEquals("Both taken", notCharged.get("comment").getAsString());
        assertFalse(notCharged.get("isCharge").getAsBoolean());
        // Reason 2 of reason_array arrives as "Plug occupied".
        assertEquals("Plug occupied", notCharged.get("car_serve").getAsString());
        // The "." typed in power arrives as 0.
        assertEquals(0, notCharged.get("power").getAsDouble(), 0);
        // Plug 1 on the form is Type 2 on the server.
        assertEquals("Type 2", notCharged.getAsJsonObject("PlugTypeMaster").get("p_title").getAsString());
    }

    /**
     * Builds the form for station 3 directly, skipping the station page and login; the test calls
     * signIn first.
     */
    private PostReviewActivity openPost() {
        return Robolectric.buildActivity(PostReviewActivity.class,
                new Intent(context, PostReviewActivity.class).putExtra("st_id", "3")).setup().get();
    }

    /**
     * The first five of station 3's reviews, newest first, fetched with no token.
     */
    private com.google.gson.JsonArray reviewsOfStation3() throws Exception {
        return call("GET", "review?st_id=3&page=1&limit=5", null, null).getAsJsonArray("data");
    }

    /** Opens the plug list from the form, taps the plug at pos and waits until the form shows it. */
    private static void pickPlug(Activity post, int pos) {
        // boxPluge opens the plug list.
        post.findViewById(R.id.boxPluge).performClick();
        waitUntil(() -> post.findViewById(R.id.cv_list) != null);
        RecyclerView plugs = post.findViewById(R.id.cv_list);
        // Both plugs must be in the list before one is tapped, so that pos can reach either.
        waitUntil(() -> plugs.getAdapter().getItemCount() == 2);
        row(plugs, pos).performClick();
        // boxPlugeS turning visible marks the form showing the chosen plug.
        waitUntil(() -> post.findViewById(R.id.boxPlugeS) != null && post.findViewById(R.id.boxPlugeS).getVisibility() == View.VISIBLE);
    }

    /** The laid-out row at position i of a list, once it is there. */
    private static View row(RecyclerView list, int i) {
        // Each check advances the main looper 20 ms, so pending layout and posted work run before
        // the view holder is looked up.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return list.findViewHolderForAdapterPosition(i) != null;
        });
        return list.findViewHolderForAdapterPosition(i).itemView;
    }
}
