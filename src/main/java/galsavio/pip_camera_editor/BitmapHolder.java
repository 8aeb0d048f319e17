/*
 * Keeps one bitmap in a static field, so any class in the process can read the last one set.
 */
package galsavio.pip_camera_editor;

import android.graphics.Bitmap;

/**
 * The image that CropImage works on, shared with CropImageView.
 */
public class BitmapHolder {
    private static Bitmap bitmap;

    public static Bitmap getBitmap() {
        return bitmap;
    }

    public static void setBitmap(Bitmap bitmap) {
        BitmapHolder.bitmap = bitmap;
    }
}
