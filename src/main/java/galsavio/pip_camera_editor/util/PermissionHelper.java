/*
 * Checks and requests the app's camera and storage permissions through the support library.
 * initialize must run first so the denial message has a name. checkPermissions either calls back
 * at once or starts a system request. The activity must then pass its onRequestPermissionsResult
 * arguments here with a listener; REQUEST_CODE is what ties the two calls together. The callback
 * given to checkPermissions is not kept, so after a request only the listener hears the answer.
 */
package galsavio.pip_camera_editor.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera and storage permissions that photo intake and the creations list need.
 */
public class PermissionHelper {
    /**
     * Answers carrying any other code are ignored by onRequestPermissionsResult, so an activity
     * can forward every permission answer here.
     */
    public static final int REQUEST_CODE = 100;
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Set by initialize and used only in the denial message.
     */
    private static String appName;

    public interface PermissionCallback {
        void onPermissionGranted();
    }

    public interface PermissionResultListener {
        void onGranted();

        void onDenied();
    }

    /**
     * Keeps the app name for the message shown when the permissions are denied.
     */
    public static void initialize(Activity activity, String appName) {
        PermissionHelper.appName = appName;
    }

    /**
     * Calls back at once when every permission is granted; otherwise asks for the missing ones,
     * and the answer comes to the activity's onRequestPermissionsResult.
     */
    public static void checkPermissions(Activity activity, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            // Each permission is checked on its own, and only the missing ones are requested.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
                missing.add(permission);
        }
        if (missing.isEmpty())
            callback.onPermissionGranted();
        else
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * Answers a request made by checkPermissions: granted only when every permission asked for is.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults, PermissionResultListener listener) {
        if (requestCode != REQUEST_CODE)
            return;
        // An empty result, as from an interrupted request, counts as denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults)
            granted &= result == PackageManager.PERMISSION_GRANTED;
        if (granted) {
            listener.onGranted();
        } else {
            // Shown before the listener runs, on every denial.
            Toast.makeText(activity, appName + " needs the camera and storage to work with photos", Toast.LENGTH_LONG).show();
            listener.onDenied();
        }
    }
}
