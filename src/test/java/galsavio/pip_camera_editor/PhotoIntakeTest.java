/*
 * Covers how the home screen obtains a photo. The gallery button's dialog offers camera capture or
 * a gallery pick, each behind a permission request, and both end by filling temp_photo.jpg and
 * opening the cropper on it. A crop result is stored in shared preferences and opens the editor.
 * The class also holds helpers the other tests reuse: photo writes a two-colour JPEG,
 * answerPermissions plays the system permission dialog, and clearFileProviderRoots resets the
 * FileProvider cache.
 */
package galsavio.pip_camera_editor;

import static galsavio.pip_camera_editor.MainActivityTest.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoIntakeTest {
    private MainActivity activity;
    /**
     * Every intake path writes the photo here before cropping, and this is the path the cropper
     * must be given.
     */
    private final File temp = new File(Environment.getExternalStorageDirectory(), "PIP Camera Editor/source file/temp_photo.jpg");

    @Before
    public void start() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Runs before the activity is built, so FileProvider URIs made later resolve against this
        // test's storage.
        clearFileProviderRoots();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    /** FileProvider keeps the roots it read in a static cache; each test has its own storage. */
    static void clearFileProviderRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** A JPEG, red on its left half and blue on its right. */
    static File photo(String name, int width, int height) throws Exception {
        // Red covers x < width / 2 and blue the rest, so for width 300 the split is at x 150.
        // Quality 100 keeps compression loss low. The file's parent folder must already exist, or
        // FileOutputStream throws.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        for (int x = width / 2; x < width; x++)
            for (int y = 0; y < height; y++)
                bitmap.setPixel(x, y, Color.BLUE);
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /** Opens the photo dialog from the gallery button and picks one of its two buttons. */
    private void choose(int button) {
        // The gallery button only opens the dialog; the chosen dialog button must close it, as the
        // last assert checks.
        activity.findViewById(R.id.gallery).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(button).performClick();
        assertTrue(!dialog.isShowing());
    }

    /** Answers the permission request that the activity made, as the system's dialog does. */
    static void answerPermissions(Activity activity, int result) {
        // Robolectric records a permission request as a started activity with the request action.
        // It is taken from the same queue as other starts, so it must be the next one.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // Granting in the shadow application as well keeps later permission checks consistent with
        // the result delivered below.
        if (result == PackageManager.PERMISSION_GRANTED)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        // Every requested permission gets the same answer; mixed answers are not modelled here.
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    private void assertCropperOpensOn(Intent intent) {
        assertEquals(CropImage.class.getName(), intent.getComponent().getClassName());
        assertEquals(temp.getAbsolutePath(), intent.getStringExtra("image_backup-path"));
        assertEquals(400, intent.getIntExtra("outputX", 0));
    }

    @Test
    public void cameraAsksForPermissionsThenCapturesIntoTheTempFileAndCrops() {
        // Declares a camera; without it, as the next test shows, a granted request still opens
        // nothing.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        choose(R.id.replacebackground);
        answerPermissions(activity, PackageManager.PERMISSION_GRANTED);
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(activity.getString(R.string.provider), output.getAuthority());
        // The capture target is a content URI for the temp file under the app's provider
        // authority, not a raw file path.
        assertEquals(FileProvider.getUriForFile(activity, activity.getString(R.string.provider), temp), output);

        // A RESULT_OK with no data is enough, since the capture writes straight to the temp file.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertCropperOpensOn(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void deniedPermissionsOrNoCameraOpenNothing() {
        choose(R.id.replacebackground);
        answerPermissions(activity, PackageManager.PERMISSION_DENIED);
        assertNull(shadowOf(activity).getNextStartedActivity());

        choose(R.id.replacebackground);
        answerPermissions(activity, PackageManager.PERMISSION_GRANTED);
        // This time permission is granted but no camera feature is declared: nothing starts and a
        // toast is shown instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("camera has been used"));
    }

    @Test
    public void galleryPickIsCopiedIntoTheTempFileAndCropped() throws Exception {
        choose(R.id.replaceforekground);
        answerPermissions(activity, PackageManager.PERMISSION_GRANTED);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        File picked = photo("picked.jpg", 300, 200);
        Uri uri = FileProvider.getUriForFile(activity, activity.getString(R.string.provider), picked);
        // The pick answers with a content URI to another file. The byte comparison then checks
        // that the temp file is an exact copy, not a re-encoding.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(temp.toPath()));
        assertCropperOpensOn(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void cropResultIsStoredAndOpensTheEditor() {
        choose(R.id.replaceforekground);
        answerPermissions(activity, PackageManager.PERMISSION_GRANTED);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // Cancelling the pick leaves nothing started, so no cropper opens.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // the fragment's own request for the cropper, answered with a path
        activity.getFragmentManager().findFragmentById(R.id.container_body).startActivityForResult(new Intent(activity, CropImage.class), 6);
        Intent crop = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("image_backup-path", "/sdcard/crop.jpg"));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoPipeActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("/sdcard/crop.jpg", editor.getStringExtra("path"));
        // The path is also saved under "sharedStringName", the value the editor falls back on when
        // it is given no path.
        assertEquals("/sdcard/crop.jpg", activity.getSharedPreferences("MySharedString", 0).getString("sharedStringName", null));
    }
}
