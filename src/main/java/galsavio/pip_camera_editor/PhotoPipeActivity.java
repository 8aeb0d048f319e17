/*
 * Builds a picture-in-picture image from one photo and shows it. onCreate finds the path, decodes
 * it and composes the result once. That bitmap is kept in composite, so save writes exactly what
 * is on screen. After saving, the creations grid opens and rescans the folder, so the new file
 * shows up there.
 */
package galsavio.pip_camera_editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import galsavio.pip_camera_editor.activity.LaunchFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture-in-picture editor for the photo at "path", or at the path stored under
 * "sharedStringName" when there is none. Save writes the composite as a new creation.
 */
public class PhotoPipeActivity extends Activity {
    /**
     * Same size as the source photo; it is built once in onCreate and reused by save.
     */
    private Bitmap composite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_pipe);
        String path = getIntent().getStringExtra("path");
        if (path == null)
            path = getSharedPreferences(LaunchFragment.prefsName, MODE_PRIVATE).getString("sharedStringName", null);
        Bitmap photo = BitmapFactory.decodeFile(path);
        // A missing or unreadable file closes the screen before any listener is set.
        if (photo == null) {
            finish();
            return;
        }
        composite = compose(photo);
        ((ImageView) findViewById(R.id.pip_image)).setImageBitmap(composite);
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * The photo blurred over the whole frame, and the same photo at 60% in the middle inside a
     * white frame.
     */
    private static Bitmap compose(Bitmap photo) {
        int w = photo.getWidth();
        int h = photo.getHeight();
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint filter = new Paint(Paint.FILTER_BITMAP_FLAG);
        // blur: shrink to a sixteenth, then stretch back with filtering
        Bitmap small = Bitmap.createScaledBitmap(photo, Math.max(1, w / 16), Math.max(1, h / 16), true);
        // A null source rectangle means the whole small bitmap, which the filtering paint
        // stretches smoothly over the full frame.
        canvas.drawBitmap(small, null, new Rect(0, 0, w, h), filter);
        // Insetting a fifth on each side leaves 60% of each dimension; 1000x800 gives
        // (200,160,800,640).
        Rect inner = new Rect(w / 5, h / 5, w - w / 5, h - h / 5);
        // A fiftieth of the width, at least 2 pixels; a width of 1000 gives 20.
        int border = Math.max(2, w / 50);
        Paint frame = new Paint();
        frame.setColor(Color.WHITE);
        // The white rectangle is larger by the border on every side, and the photo drawn next
        // covers its middle, leaving only the frame band.
        canvas.drawRect(inner.left - border, inner.top - border, inner.right + border, inner.bottom + border, frame);
        canvas.drawBitmap(photo, null, inner, filter);
        return result;
    }

    private void save() {
        File folder = CreationDisplay.creationsFolder();
        // If the folder can't be made, createTempFile throws and the catch below prints it.
        folder.mkdirs();
        try {
            // a new name each time, so creations don't overwrite each other
            File file = File.createTempFile("PIP_", ".jpg", folder);
            try (FileOutputStream out = new FileOutputStream(file)) {
                composite.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            // The grid rescans the folder in onCreate, so the new file appears.
            startActivity(new Intent(this, CreationDisplay.class));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
