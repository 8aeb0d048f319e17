/*
 * Decodes the source image, publishes it through BitmapHolder and shows it in CropImageView, then
 * builds the boxes. FaceDetector finds up to MAX_FACES faces and each gets a box; with none, one
 * centred box is added. With several faces, selectedBox stays null and waitingToPick is true until
 * a box is chosen. The public saving, waitingToPick and selectedBox fields are the state shared
 * with the view. save cuts the selected box from the full bitmap, writes it and finishes with the
 * new path.
 */
package galsavio.pip_camera_editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.FaceDetector;
import android.os.Bundle;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Cropper for the image at "image_backup-path". It puts a box on each face found, or one box in
 * the middle, each with the aspectX:aspectY ratio. Save writes the selected box's area, scaled to
 * outputX x outputY when "scale" is set, as a JPEG beside the image and answers its path under
 * "image_backup-path".
 */
public class CropImage extends Activity {
    private static final int MAX_FACES = 3;

    /** Set while the crop is written; CropImageView ignores touches meanwhile. */
    public boolean saving;
    /** Set while several face boxes wait for the user to tap one. */
    public boolean waitingToPick;
    public CropBox selectedBox;
    private CropImageView imageView;
    private Bitmap bitmap;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cropimage);
        imageView = (CropImageView) findViewById(R.id.image);
        path = getIntent().getStringExtra("image_backup-path");
        bitmap = BitmapFactory.decodeFile(path);
        // Set before the null check, so the holder receives null when decoding fails.
        BitmapHolder.setBitmap(bitmap);
        if (bitmap == null) {
            finish();
            return;
        }
        imageView.setImageBitmap(bitmap);
        makeBoxes();
        findViewById(R.id.discard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void makeBoxes() {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Defaults to 1:1; extras 4 and 3 give 1.333.
        float aspect = (float) getIntent().getIntExtra("aspectX", 1) / getIntent().getIntExtra("aspectY", 1);
        // FaceDetector takes an RGB_565 bitmap of even width
        Bitmap faceBitmap = Bitmap.createBitmap(bitmap.copy(Bitmap.Config.RGB_565, false), 0, 0, width & ~1, height);
        FaceDetector.Face[] faces = new FaceDetector.Face[MAX_FACES];
        // Returns how many faces were found, at most MAX_FACES, filling faces from index 0.
        int found = new FaceDetector(faceBitmap.getWidth(), height, MAX_FACES).findFaces(faceBitmap, faces);
        RectF imageRect = new RectF(0, 0, width, height);
        for (int i = 0; i < found; i++) {
            PointF middle = new PointF();
            faces[i].getMidPoint(middle);
            // The box's longer side is four eye distances, centred on the face; eyes 50 pixels
            // apart give a 200-pixel box.
            addBox(imageRect, middle.x, middle.y, faces[i].eyesDistance() * 4, aspect);
        }
        if (found == 0)
            addBox(imageRect, width / 2f, height / 2f, Math.min(width, height) * 4 / 5f, aspect);
        // With zero or one face the only box is selected at once. With more, selectedBox stays
        // null, so save returns without writing.
        waitingToPick = found > 1;
        if (!waitingToPick) {
            // This is the first box added here.
            selectedBox = imageView.cropBoxes.get(0);
            selectedBox.setFocused(true);
        }
    }

    /** Adds a box whose longer side is size, shrunk where it would not fit in the image. */
    private void addBox(RectF imageRect, float centerX, float centerY, float size, float aspect) {
        // For aspect 0.5 and size 200, this gives w = 100 and h = 200, so the taller side equals
        // size.
        float w = aspect >= 1 ? size : size * aspect;
        float h = w / aspect;
        // fit never exceeds 1 and scales both sides equally, so the ratio holds; an image 150 tall
        // against h = 200 gives 0.75. A box centred near an edge can still overhang, and CropBox's
        // constructor slides it back inside.
        float fit = Math.min(1, Math.min(imageRect.width() / w, imageRect.height() / h));
        w *= fit;
        h *= fit;
        RectF cropRect = new RectF(centerX - w / 2, centerY - h / 2, centerX + w / 2, centerY + h / 2);
        imageView.addCropBox(new CropBox(imageView, imageRect, cropRect, aspect));
    }

    private void save() {
        // Ignores taps while there is no chosen box or while a save is already under way.
        if (selectedBox == null || saving)
            return;
        saving = true;
        Rect r = new Rect();
        // Rounds the image-space box to whole pixels for createBitmap.
        selectedBox.cropRect.round(r);
        Bitmap cropped = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
        if (getIntent().getBooleanExtra("scale", false))
            cropped = Bitmap.createScaledBitmap(cropped, getIntent().getIntExtra("outputX", r.width()), getIntent().getIntExtra("outputY", r.height()), true);
        // The fixed name means each save replaces the previous crop in that folder.
        File file = new File(new File(path).getParentFile(), "crop_photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // On IOException no result is set, so the caller receives the default RESULT_CANCELED.
            setResult(RESULT_OK, new Intent().putExtra("image_backup-path", file.getAbsolutePath()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        finish();
    }
}
