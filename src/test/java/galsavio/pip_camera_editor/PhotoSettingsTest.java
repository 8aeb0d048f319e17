/*
 * Covers the settings screen opened from the home camera button: its banner, the particle list
 * preference with image rows, the touch and stars checkboxes that toggle each other, and the app
 * rows that open store pages. It also covers the interstitial, which shows once and then only
 * after a cooldown. MainActivity keeps the ad state in static fields, so each test resets the
 * counters and builds a home activity before opening settings.
 */
package galsavio.pip_camera_editor;

import static galsavio.pip_camera_editor.MainActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PhotoSettingsTest {
    @Before
    public void startHome() {
        // These static fields persist across tests; without the reset, the counts asserted below
        // would depend on test order.
        MainActivity.adShownCount = 0;
        MainActivity.adCooldownOver = false;
        // A home activity is built first, as the app starts there, so its static ad fields are in
        // place before any settings screen opens.
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
    }

    private static PhotoSettings open() {
        PhotoSettings settings = Robolectric.buildActivity(PhotoSettings.class).setup().get();
        idle();
        return settings;
    }

    @Test
    public void homeCameraButtonOpensSettingsWithBannerAndParticleSummary() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        home.findViewById(R.id.camera).performClick();
        idle();
        assertEquals(PhotoSettings.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        PhotoSettings settings = open();
        assertEquals("Ad banner", ((TextView) settings.findViewById(R.id.adView)).getText().toString());
        // The summary shows the current particle's name after a label with two spaces.
        assertEquals("Particle:  Stars", settings.findPreference("sparks").getSummary().toString());
    }

    @Test
    public void sparksDialogListsParticlesWithImagesAndStoresTheChoice() {
        PhotoSettings settings = open();
        // Position 0 of the preference list is the sparks row, and clicking it opens the choice
        // dialog.
        settings.getListView().performItemClick(null, 0, 0);
        idle();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(5, choices.getAdapter().getCount());
        for (int i = 0; i < 5; i++) {
            CheckedTextView row = (CheckedTextView) choices.getAdapter().getView(i, null, choices);
            assertEquals(settings.getResources().getStringArray(R.array.particle_entries)[i], row.getText().toString());
            // Each row carries its particle image as a left compound drawable.
            assertNotNull(row.getCompoundDrawables()[0]);
            // At first only index 1 is checked, the default choice that matches the Stars summary.
            assertEquals(i == 1, row.isChecked());
        }
        // Choosing index 3 stores the string "3", and the summary follows the new choice.
        choices.performItemClick(null, 3, 0);
        idle();
        assertEquals("3", ((ListPreference) settings.findPreference("sparks")).getValue());
        assertEquals("Particle:  Hearts", settings.findPreference("sparks").getSummary().toString());
    }

    @Test
    public void touchAndStarsStayOpposite() {
        PhotoSettings settings = open();
        CheckBoxPreference touch = (CheckBoxPreference) settings.findPreference("touch");
        CheckBoxPreference stars = (CheckBoxPreference) settings.findPreference("stars");
        assertTrue(touch.isChecked());
        // Position 2 is the stars checkbox and position 1 the touch one. Checking one clears the
        // other, and SunsetClock.touchEnabled follows the touch box.
        settings.getListView().performItemClick(null, 2, 0);
        assertTrue(stars.isChecked());
        assertFalse(touch.isChecked());
        assertFalse(SunsetClock.touchEnabled);
        settings.getListView().performItemClick(null, 1, 0);
        assertTrue(touch.isChecked());
        assertFalse(stars.isChecked());
        assertTrue(SunsetClock.touchEnabled);
    }

    @Test
    public void appRowsShowIconAndDescriptionAndOpenTheirStorePages() {
        PhotoSettings settings = open();
        ListView list = settings.getListView();
        // Positions 3 to 7 are the app rows after the preferences, each inflated with an icon and
        // a non-empty description.
        for (int position = 3; position < 8; position++) {
            View row = list.getAdapter().getView(position, null, list);
            assertNotNull(((ImageView) row.findViewById(R.id.recommend_image)).getDrawable());
            assertFalse(((TextView) row.findViewById(R.id.recommend_text)).getText().toString().isEmpty());
            list.performItemClick(row, position, 0);
            Intent store = shadowOf(settings).getNextStartedActivity();
            assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details?id="));
        }
    }

    @Test
    public void interstitialShowsFirstThenOnlyAfterTheCooldown() {
        assertTrue(MainActivity.interstitialAd.a());
        // The first settings screen shows the interstitial, raising the count to 1.
        open();
        assertEquals(1, MainActivity.adShownCount);
        assertTrue(MainActivity.interstitialAd.a());

        // Opening again within the cooldown shows nothing more.
        open();
        assertEquals(1, MainActivity.adShownCount);

        // Advancing the looper 61 seconds runs the delayed task that ends the cooldown, so the
        // next screen shows the ad again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(MainActivity.adCooldownOver);
        open();
        assertEquals(2, MainActivity.adShownCount);
    }

    @Test
    public void offlineTheInterstitialFailsWithoutRetryingAndIsNotShown() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, canLoadAds is false, so the home activity built next starts no
        // ad load.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(AdHelper.canLoadAds(RuntimeEnvironment.getApplication()));
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertFalse(MainActivity.interstitialAd.a());
        // The looper is idle straight after, so no retry was scheduled.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        open();
        // Nothing is shown offline, and the count stays 0.
        assertEquals(0, MainActivity.adShownCount);
    }
}
