/*
 * Runs the app through a scripted session for inspection. main puts the steps into a system
 * property and runs this class with JUnit. The single test opens the launcher activity, then for
 * each step sends back, grants permissions or taps a view, calling settle after each. The
 * activities deque mirrors the back stack: settle pushes activities the app starts in its own
 * package, pops finished ones and passes their results to the one beneath. At the end show draws
 * the top activity and any showing dialog and prints the visible texts.
 */
package galsavio.pip_camera_editor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;

/**
 * The app's start: MainActivity from its launcher intent, under Robolectric. Each argument is a
 * step: a view's id name or shown text to tap, "allow" to grant the permissions asked for, or
 * "back". It prints the texts on the screen and the activities opened, and writes the final
 * screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * The head is the current screen: settle pushes and pops there, and peek reads it.
     */
    private final Deque<Activity> activities = new ArrayDeque<>();
    /** The last activity started outside the app. */
    private Intent outside;

    public static void main(String[] args) {
        // the test runs in Robolectric's own class loader, so the steps go by a system property
        System.setProperty("appstart.steps", String.join("\n", args));
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures())
            System.out.println(failure.getTrace());
        // Exits 0 or 1 so that a calling script can tell success from failure.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Steps are separated by newlines; an unset property yields one empty step, which is
        // skipped.
        for (String step : System.getProperty("appstart.steps", "").split("\n")) {
            if (step.isEmpty())
                continue;
            System.out.println("> " + step);
            Activity current = activities.peek();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A showing dialog sits above the activity, so it takes the step. Dialog and Activity
            // both implement Window.Callback.
            Window.Callback target = dialog != null && dialog.isShowing() ? dialog : current;
            if (step.equals("back")) {
                // Both key-down and key-up are sent, because Activity acts on back at key-up.
                target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else if (step.equals("allow")) {
                // answers the permission request as the system's dialog does
                String[] names = outside.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                shadowOf(app).grantPermissions(names);
                // PERMISSION_GRANTED is 0, so a fresh int array reports every permission as
                // granted. The result goes to the current activity, which routes it to
                // onRequestPermissionsResult.
                shadowOf(current).receiveResult(outside, Activity.RESULT_OK, new Intent()
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]));
            } else {
                // The tap searches the dialog's window when a dialog took the step, and the
                // activity's otherwise.
                tap(target == dialog ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView(), step);
            }
            settle();
        }
        show(activities.peek());
    }

    private void open(Intent intent) throws Exception {
        System.out.println("opens " + intent.getComponent().getShortClassName());
        // Loads the class the intent names; asSubclass throws if it is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start and resume and makes it visible.
        activities.push(Robolectric.buildActivity(type, intent).setup().get());
        // open and settle call each other, so activities started while another opens are followed
        // as well.
        settle();
    }

    /** Lets animations end, follows the activities opened and hands results to their callers. */
    private void settle() throws Exception {
        // Runs posted work and animations for one second of Robolectric's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // An intent without a component, or one naming another package, is only logged and
            // remembered in outside.
            if (started.getComponent() != null && started.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName()))
                open(started);
            else
                System.out.println("starts outside the app: " + (outside = started));
        }
        // Pops every finished activity from the top, so a chain of closes unwinds in one pass.
        while (!activities.isEmpty() && activities.peek().isFinishing()) {
            Activity finished = activities.pop();
            System.out.println("closes " + finished.getLocalClassName());
            if (!activities.isEmpty()) {
                try {
                    // receiveResult throws when the activity below did not start this one for a
                    // result; such closes pass with nothing delivered.
                    shadowOf(activities.peek()).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                } catch (RuntimeException notStartedForResult) {
                }
                // Settles again, because a delivered result can start or finish further
                // activities.
                settle();
            }
        }
    }

    private static void tap(View root, String name) {
        // getIdentifier gives 0 for an unknown name, and the search by text is tried next.
        int id = root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
        View view = id != 0 ? root.findViewById(id) : null;
        if (view == null) {
            ArrayList<View> found = new ArrayList<>();
            // findViewsWithText matches any text or content description that contains the name,
            // ignoring case.
            root.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            found.removeIf(v -> !v.isShown());
            if (found.isEmpty())
                throw new IllegalArgumentException("nothing to tap: " + name);
            // a view whose whole text is the name comes before one that only contains it
            found.sort(Comparator.comparing(v -> !name.equalsIgnoreCase(String.valueOf(v instanceof TextView ? ((TextView) v).getText() : v.getContentDescription()))));
            view = found.get(0);
        }
        int[] at = new int[2];
        // Window coordinates match the decor view's own, which is where the touch is dispatched.
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a click, not a long press or a drag.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void show(Activity activity) throws Exception {
        if (activity == null) {
            System.out.println("the app is closed");
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // Uses the size Robolectric's layout gave the decor view.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        decor.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing())
            printTexts(drawOn(canvas, dialog.getWindow().getDecorView()));
        System.out.println("screen: " + activity.getLocalClassName());
        printTexts(decor);
        // The target folder must already exist, because FileOutputStream creates no folders.
        try (FileOutputStream out = new FileOutputStream(new File("target", "screen.png"))) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote target/screen.png");
    }

    private static View drawOn(Canvas canvas, View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        canvas.save();
        // Shifting by the dialog's screen position draws it where it sits over the activity; save
        // and restore undo the shift.
        canvas.translate(at[0], at[1]);
        view.draw(canvas);
        canvas.restore();
        return view;
    }

    private static void printTexts(View view) {
        // A view that isn't shown is skipped together with all its children.
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
