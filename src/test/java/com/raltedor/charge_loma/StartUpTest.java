/*
 * Starts SpashScreenActivity, waits for it to start another activity and checks through next that
 * this is MainActivity. The first test also checks the provider ids saved to shared preferences
 * and the station filter list in MainViewModel. The second stops the test server first, so the
 * splash must move on even when its fetch fails.
 */
package com.raltedor.charge_loma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import androidx.lifecycle.ViewModelProvider;
import com.raltedor.charge_loma.util.SharedPreferenceUtil;
import com.raltedor.charge_loma.view.activity.MainActivity;
import com.raltedor.charge_loma.view.activity.SpashScreenActivity;
import com.raltedor.charge_loma.viewmodel.MainViewModel;
import org.junit.Test;
import org.robolectric.Robolectric;

public class StartUpTest extends AppTest {
    @Test
    public void firstRunSavesEveryProviderAndOpensTheMap() {
        SpashScreenActivity splash = Robolectric.buildActivity(SpashScreenActivity.class).setup().get();
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        next(splash, MainActivity.class);
        // Saved as a JSON object whose data array holds the provider ids 1, 2, 3, 5, 8 and 9.
        assertEquals("{\"data\":[1,2,3,5,8,9]}", SharedPreferenceUtil.INSTANCE.getProviderSelect(context));
        // The view model is scoped to the splash activity, so this reads what the splash itself
        // loaded.
        MainViewModel model = new ViewModelProvider(splash).get(MainViewModel.class);
        assertFalse(model.getFilterStation().getValue().isEmpty());
    }

    @Test
    public void aFailedProviderFetchStillOpensTheMap() {
        server.stop();
        SpashScreenActivity splash = Robolectric.buildActivity(SpashScreenActivity.class).setup().get();
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        next(splash, MainActivity.class);
    }
}
