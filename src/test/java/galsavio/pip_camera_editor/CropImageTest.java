/*
 * Exercises the cropping screen on a 300 by 200 photo with a square 4:4 aspect and a 400 by 400
 * output. The drag helper feeds touch events to the image view, so boxes move and resize through
 * their own handling. The tests check the initial centred box, its clamping to the image, the
 * scaled save and cancel. They also cover picking among several boxes and how CropBox classifies
 * touch points.
 */
package galsavio.pip_camera_editor;

import static galsavio.pip_camera_editor.MainActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;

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
public class CropImageTest {
    private CropImage cropper;
    private CropImageView view;

    @Before
    public void open() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File photo = PhotoIntakeTest.photo("photo.jpg", 300, 200);
        // the extras LaunchFragment gives
        Intent intent = new Intent().putExtra("image_backup-path", photo.getAbsolutePath()).putExtra("scale", true)
                .putExtra("aspectX", 4).putExtra("aspectY", 4).putExtra("outputX", 400).putExtra("outputY", 400);
        cropper = Robolectric.buildActivity(CropImage.class, intent).setup().get();
        view = cropper.findViewById(R.id.image);
        idle();
    }

    /**
     * Sends one down, one move by (dx, dy) and an up at the end point. The idle afterwards lets
     * anything posted during the gesture run before the asserts.
     */
    private void drag(float x, float y, float dx, float dy) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle();
    }

    @Test
    public void oneCentredSquareBoxMovesGrowsWithinTheImageAndSavesScaled() {
        assertEquals(1, view.cropBoxes.size());
        CropBox box = cropper.selectedBox;
        assertSame(view.cropBoxes.get(0), box);
        assertFalse(cropper.waitingToPick);
        // The first box is a 160 square centred in image coordinates: left (300 - 160) / 2 = 70,
        // top (200 - 160) / 2 = 20.
        assertEquals(new RectF(70, 20, 230, 180), box.cropRect);

        // a drag inside moves the box, and the image's edge stops it
        drag(box.drawRect.centerX(), box.drawRect.centerY(), -1000, 0);
        assertEquals(0, box.cropRect.left, 0.01);
        assertEquals(160, box.cropRect.width(), 0.01);

        // a drag on the right edge grows it, square, no taller than the image
        drag(box.drawRect.right, box.drawRect.centerY(), 1000, 0);
        assertEquals(200, box.cropRect.width(), 0.01);
        assertEquals(200, box.cropRect.height(), 0.01);
        assertTrue(new RectF(0, 0, 300, 200).contains(box.cropRect));

        cropper.findViewById(R.id.save).performClick();
        assertTrue(cropper.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // Saving scales the 200 square crop by a factor of 2 to 400 by 400 and returns its file
        // path under the same extra key it was given.
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(cropper).getResultIntent().getStringExtra("image_backup-path"));
        assertEquals(400, saved.getWidth());
        assertEquals(400, saved.getHeight());
        // the box covers x 0..200 of the image: red up to 150, blue after
        assertEquals(Color.RED, nearest(saved.getPixel(100, 200)));
        assertEquals(Color.BLUE, nearest(saved.getPixel(350, 200)));
    }

    /** Red or blue, whichever the JPEG pixel is nearer. */
    private static int nearest(int pixel) {
        return Color.red(pixel) > Color.blue(pixel) ? Color.RED : Color.BLUE;
    }

    @Test
    public void cancelAnswersCanceled() {
        cropper.findViewById(R.id.discard).performClick();
        assertTrue(cropper.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cropper).getResultCode());
        assertNull(shadowOf(cropper).getResultIntent());
    }

    @Test
    public void withSeveralBoxesTheTappedOneIsPickedAndTheOthersHidden() {
        CropBox first = view.cropBoxes.get(0);
        // Covers the image's bottom-right 50 by 50 corner. It copies the view's image matrix and
        // is refreshed before being added, so its draw rectangle lines up with the image on screen
        // for the hit tests below.
        CropBox second = new CropBox(view, new RectF(0, 0, 300, 200), new RectF(250, 150, 300, 200), 1);
        second.matrix.set(view.getImageMatrix());
        second.refresh();
        view.addCropBox(second);
        // These three lines put the screen into its picking state by hand: no box focused, none
        // selected, and waitingToPick set.
        first.setFocused(false);
        cropper.selectedBox = null;
        cropper.waitingToPick = true;

        // While a pick is pending, save does nothing and the screen stays open.
        cropper.findViewById(R.id.save).performClick();
        assertFalse(cropper.isFinishing());
        // A zero-length drag acts as a tap. Tapping inside the second box selects it and ends
        // picking, and the hidden first box then answers OUTSIDE even at its own centre.
        drag(second.drawRect.centerX(), second.drawRect.centerY(), 0, 0);
        assertSame(second, cropper.selectedBox);
        assertFalse(cropper.waitingToPick);
        assertEquals(CropBox.OUTSIDE, first.getHit(first.drawRect.centerX(), first.drawRect.centerY()));
    }

    @Test
    public void hitsTellEdgesCornersInsideAndOutside() {
        CropBox box = cropper.selectedBox;
        android.graphics.Rect r = box.drawRect;
        // Hit codes are bit flags, so a corner combines two edges with |. A point 5 px inside the
        // top edge still counts as TOP, while 50 px past the right edge is OUTSIDE.
        assertEquals(CropBox.INSIDE, box.getHit(r.centerX(), r.centerY()));
        assertEquals(CropBox.LEFT, box.getHit(r.left, r.centerY()));
        assertEquals(CropBox.RIGHT | CropBox.BOTTOM, box.getHit(r.right, r.bottom));
        assertEquals(CropBox.TOP, box.getHit(r.centerX(), r.top + 5));
        assertEquals(CropBox.OUTSIDE, box.getHit(r.right + 50, r.centerY()));

        // growing inwards stops at the smallest box
        box.handleMotion(CropBox.LEFT, 10000, 0);
        assertEquals(25, box.cropRect.width(), 0.01);
        assertEquals(25, box.cropRect.height(), 0.01);
    }
}
