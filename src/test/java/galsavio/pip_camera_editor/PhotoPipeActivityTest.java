/*
 * Checks the picture-in-picture editor. Given a 400 square photo, it shows the photo framed in the
 * middle over a blurred copy of itself. Each save press writes a new file among the creations and
 * opens the creations list. When started without a "path" extra, it takes the path stored in
 * shared preferences.
 */
package galsavio.pip_camera_editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPipeActivityTest {
    private File photo;

    @Before
    public void crop() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        photo = PhotoIntakeTest.photo("crop_photo.jpg", 400, 400);
    }

    private static Bitmap shown(PhotoPipeActivity editor) {
        // The editor's result is read straight from the image view's bitmap drawable.
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.pip_image)).getDrawable()).getBitmap();
    }

    /** The photo framed in the middle over its blurred self. */
    private static void assertComposite(Bitmap composite) {
        assertEquals(400, composite.getWidth());
        // Points 80 px either side of the centre fall inside the framed photo and must keep its
        // colours, red at x 120 and blue at x 280.
        assertTrue(Color.red(composite.getPixel(120, 200)) > 200 && Color.blue(composite.getPixel(120, 200)) < 50);
        assertTrue(Color.blue(composite.getPixel(280, 200)) > 200 && Color.red(composite.getPixel(280, 200)) < 50);
        // x 76 lies on the near-white frame around the inner photo.
        int frame = composite.getPixel(76, 200);
        assertTrue(Color.red(frame) > 230 && Color.green(frame) > 230 && Color.blue(frame) > 230);
        // blurred: red and blue run into each other where the halves meet
        int seam = composite.getPixel(200, 10);
        assertTrue(Color.red(seam) > 50 && Color.blue(seam) > 50);
    }

    @Test
    public void savesTheCompositeAsANewCreationEachTimeAndOpensTheList() {
        PhotoPipeActivity editor = Robolectric.buildActivity(PhotoPipeActivity.class,
                new Intent().putExtra("path", photo.getAbsolutePath())).setup().get();
        assertComposite(shown(editor));

        editor.findViewById(R.id.save).performClick();
        editor.findViewById(R.id.save).performClick();
        // Only files are counted, so subfolders of the creations folder are skipped. Two presses
        // must give two distinct names rather than one overwritten file.
        File[] saved = CreationDisplay.creationsFolder().listFiles(File::isFile);
        assertEquals(2, saved.length);
        assertNotEquals(saved[0].getName(), saved[1].getName());
        assertComposite(BitmapFactory.decodeFile(saved[0].getAbsolutePath()));
        assertEquals(CreationDisplay.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutAPathItUsesTheStoredOne() {
        RuntimeEnvironment.getApplication().getSharedPreferences("MySharedString", 0).edit()
                .putString("sharedStringName", photo.getAbsolutePath()).commit();
        PhotoPipeActivity editor = Robolectric.buildActivity(PhotoPipeActivity.class).setup().get();
        assertComposite(shown(editor));
    }
}
