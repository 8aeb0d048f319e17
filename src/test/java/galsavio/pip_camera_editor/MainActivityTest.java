/*
 * Tests the home screen: its toolbar, buttons and banner, the navigation drawer rows, the exit
 * question, sharing, the rate button's animation and the store buttons' pressed tint. It also
 * provides idle and tap, which the other test classes import, so the timing chosen here sets how
 * far every test advances the main looper. Each test starts from a freshly set-up activity with
 * the drawer's static flag cleared.
 */
package galsavio.pip_camera_editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.Toolbar;

import galsavio.pip_camera_editor.activity.FragmentDrawer;
import galsavio.pip_camera_editor.exitpage.ExitActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        // drawerOpened is static and survives from one test to the next in the same JVM, so it is
        // reset before the activity reads it.
        FragmentDrawer.drawerOpened = false;
        // The controller is kept as well as the activity, so a test can later drive lifecycle
        // steps such as pause and resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    static void idle() {
        // Runs the paused main looper forward one second of virtual time, so tasks posted with
        // delays up to a second run too; longer delays need their own idleFor.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A finger down and up on the view, through the window as a user's tap goes. */
    static void tap(View view, boolean up) {
        idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        View root = view.getRootView();
        // The events go to the root view, 5 px inside the view's top-left corner in window
        // coordinates. Every parent's touch handling therefore sees them, which performClick would
        // skip.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        // With up false the finger stays down, leaving the view pressed for the caller to inspect.
        if (up)
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
        idle();
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startShowsToolbarHomeScreenBannerAndLoadsInterstitial() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.app_name), toolbar.getTitle());
        assertEquals(activity.getString(R.string.drawer_open), toolbar.getNavigationContentDescription());
        // isShown needs the view and all its ancestors visible, not only the view's own
        // visibility.
        for (int id : new int[]{R.id.gallery, R.id.camera, R.id.creations, R.id.rateus, R.id.gallery_cap, R.id.add1, R.id.add2})
            assertTrue(activity.findViewById(id).isShown());
        assertEquals("Ad banner", ((android.widget.TextView) activity.findViewById(R.id.adView)).getText().toString());
        assertTrue(MainActivity.interstitialAd.a());
    }

    @Test
    public void drawerRowsOpenTheirPagesAndCloseTheDrawer() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        View drawer = activity.findViewById(R.id.fragment_navigation_drawer);
        RecyclerView list = activity.findViewById(R.id.drawerList);
        assertFalse(drawer.isShown());
        toolbar.getNavigationView().performClick();
        assertTrue(drawer.isShown());
        // The drawer lists nine rows. Rows 2 and 3 open web pages given as the started intent's
        // data, and choosing a row also closes the drawer.
        assertEquals(9, list.getChildCount());
        tap(list.getChildAt(3), true);
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Studio", nextStarted().getDataString());
        assertFalse(drawer.isShown());

        toolbar.getNavigationView().performClick();
        tap(list.getChildAt(2), true);
        assertTrue(nextStarted().getDataString().startsWith("https://www.facebook.com/"));

        // back with the drawer open closes it
        toolbar.getNavigationView().performClick();
        // Back while the drawer is open only closes it and starts nothing.
        activity.onBackPressed();
        assertFalse(drawer.isShown());
        assertNull(nextStarted());

        // row 4 opens nothing; once a row has closed the drawer, back asks to exit
        toolbar.getNavigationView().performClick();
        // Row 4 starts nothing but still closes the drawer, and after that back brings up the exit
        // question instead of closing a drawer.
        tap(list.getChildAt(4), true);
        assertNull(nextStarted());
        assertFalse(drawer.isShown());
        activity.onBackPressed();
        assertEquals(ExitActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void exitYesClosesTheAppAndNoStays() {
        activity.onBackPressed();
        Intent exit = shadowOf(activity).getNextStartedActivity();
        ExitActivity question = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
        question.findViewById(R.id.no).performClick();
        assertTrue(question.isFinishing());
        // The question's result code is handed back as the home screen would receive it; the "no"
        // answer leaves the home screen running.
        shadowOf(activity).receiveResult(exit, shadowOf(question).getResultCode(), null);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        exit = shadowOf(activity).getNextStartedActivity();
        question = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
        question.findViewById(R.id.yes).performClick();
        // The "yes" answer gives a result on which the home screen finishes itself.
        shadowOf(activity).receiveResult(exit, shadowOf(question).getResultCode(), null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareOpensAChooserWithSubjectAndText() {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.share_app));
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent in EXTRA_INTENT, and that inner intent carries the
        // subject and the prefix-plus-address text.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.share_title), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(activity.getString(R.string.share_text_prefix) + activity.getString(R.string.app_url), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateSlidesTheCapOutOpensTheAppPageAndSlidesItBack() {
        View cap = activity.findViewById(R.id.rateus_cap);
        activity.findViewById(R.id.rateus).performClick();
        // The click only starts the cap's slide-out. The app page opens after a delay, which is
        // why nothing is started before the idle.
        Animation slideOut = cap.getAnimation();
        assertNotNull(slideOut);
        assertNull(nextStarted());
        idle();
        assertEquals(activity.getString(R.string.app_url), nextStarted().getDataString());
        // Pausing and resuming gives the cap a new animation, distinct from the slide-out, to
        // bring it back.
        controller.pause().resume();
        assertNotNull(cap.getAnimation());
        assertNotSame(slideOut, cap.getAnimation());
    }

    @Test
    public void storeButtonsTintWhilePressedAndOpenTheStoreOnRelease() {
        for (int id : new int[]{R.id.add1, R.id.add2}) {
            ImageButton button = activity.findViewById(id);
            // While held down, the button's drawable carries a colour filter and nothing starts.
            // The release then opens a store page and clears the filter.
            tap(button, false);
            assertNotNull(button.getDrawable().getColorFilter());
            assertNull(nextStarted());
            tap(button, true);
            assertTrue(nextStarted().getDataString().startsWith("https://play.google.com/store/apps/details?id="));
            assertNull(button.getDrawable().getColorFilter());
        }
    }
}
