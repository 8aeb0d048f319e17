/*
 * Drives the saved-creations flow under Robolectric: the home screen's creations button, the
 * permission answer, the grid listing, and the per-item screen that opens a viewer or, on back,
 * the editor. Setup writes three files so the listing has something to filter.
 * CreationDisplay.createdFiles is static state shared by the list and ExtraActivity, and the item
 * intent's "id" indexes into it. The later tests therefore fill it directly instead of going
 * through the list.
 */
package galsavio.pip_camera_editor;

import static galsavio.pip_camera_editor.MainActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreationsTest {
    private File creation;

    @Before
    public void saveCreations() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // photo writes only into folders that already exist, so the nested folder is made first.
        File folder = new File(CreationDisplay.creationsFolder(), "source file");
        folder.mkdirs();
        // Only PIP_1.jpg may be listed. The file inside the subfolder and the .txt file both hold
        // JPEG bytes, yet both must be left out, as the count of one below checks.
        PhotoIntakeTest.photo("PIP Camera Editor/source file/temp_photo.jpg", 40, 40);
        PhotoIntakeTest.photo("PIP Camera Editor/notes.txt", 40, 40);
        creation = PhotoIntakeTest.photo("PIP Camera Editor/PIP_1.jpg", 40, 40);
    }

    @Test
    public void creationsButtonChecksPermissionsThenListsTheCreations() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        home.findViewById(R.id.creations).performClick();
        idle();
        // The click alone starts only a permission request; the list opens once it is granted.
        PhotoIntakeTest.answerPermissions(home, PackageManager.PERMISSION_GRANTED);
        Intent list = shadowOf(home).getNextStartedActivity();
        assertEquals(CreationDisplay.class.getName(), list.getComponent().getClassName());

        CreationDisplay display = Robolectric.buildActivity(CreationDisplay.class, list).setup().get();
        idle();
        assertEquals(1, CreationDisplay.createdFiles.length);
        assertEquals(creation, CreationDisplay.createdFiles[0]);
        GridView grid = display.findViewById(R.id.grid);
        assertEquals(1, grid.getChildCount());
        // Tapping position 0 passes that index as the "id" extra, which ExtraActivity reads back
        // against createdFiles.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent open = shadowOf(display).getNextStartedActivity();
        assertEquals(ExtraActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(0, open.getIntExtra("id", -1));
    }

    @Test
    public void aCreationOpensInTheViewerAfterTheScanAndReturningCloses() throws Exception {
        CreationDisplay.createdFiles = new File[]{creation};
        ExtraActivity extra = Robolectric.buildActivity(ExtraActivity.class, new Intent().putExtra("id", 0)).setup().get();
        Intent viewer = null;
        // The viewer intent arrives asynchronously. The loop idles the main looper and sleeps 20
        // ms of real time until the intent appears or 5 s pass; a timeout leaves viewer null and
        // the next line fails.
        for (long end = SystemClock.uptimeMillis() + 5000; viewer == null && SystemClock.uptimeMillis() < end; Thread.sleep(20)) {
            idle();
            viewer = shadowOf(extra).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // The same start was made for a result with request code 2, and a canceled answer to it
        // finishes the screen.
        assertEquals(2, shadowOf(extra).getNextStartedActivityForResult().requestCode);
        shadowOf(extra).receiveResult(viewer, Activity.RESULT_CANCELED, null);
        assertTrue(extra.isFinishing());
    }

    @Test
    public void backFromTheViewerScreenOpensTheEditorOnTheStoredPath() {
        CreationDisplay.createdFiles = new File[]{creation};
        ExtraActivity extra = Robolectric.buildActivity(ExtraActivity.class, new Intent().putExtra("id", 0)).setup().get();
        extra.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent editor = shadowOf(extra).getNextStartedActivity();
        assertEquals(PhotoPipeActivity.class.getName(), editor.getComponent().getClassName());
        // Back before any viewer opens starts the editor with no "path" extra, so the editor must
        // fall back on its stored path.
        assertNull(editor.getStringExtra("path"));
        assertTrue(extra.isFinishing());
    }
}
