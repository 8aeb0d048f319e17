/*
 * Scans the creations folder for .jpg files and shows them as thumbnails in a grid. onCreate fills
 * the static createdFiles array once. The adapter and ExtraActivity both index into that array by
 * grid position, so a position only means something against the array as it stood when the grid
 * was built. Each thumbnail is decoded at half size whenever its cell is drawn.
 */
package galsavio.pip_camera_editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileFilter;

/**
 * Grid of the saved creations; a tap opens one through ExtraActivity, which reads createdFiles.
 */
public class CreationDisplay extends Activity {
    /**
     * Starts empty so that readers never meet null before onCreate has run.
     */
    public static File[] createdFiles = new File[0];

    /** Where creations are saved; the cropper's files stay in its "source file" folder. */
    public static File creationsFolder() {
        // Sits directly under external storage; PhotoPipeActivity creates it with mkdirs before
        // its first write.
        return new File(Environment.getExternalStorageDirectory(), "PIP Camera Editor");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.creations);
        File[] files = creationsFolder().listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Case is ignored, so ".JPG" counts too, and folders are skipped even when their
                // names end in .jpg.
                return file.isFile() && file.getName().toLowerCase().endsWith(".jpg");
            }
        });
        // listFiles gives null when the folder is missing or unreadable, for example before the
        // first save, and the empty array then shows an empty grid.
        createdFiles = files != null ? files : new File[0];
        GridView grid = (GridView) findViewById(R.id.grid);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return createdFiles.length;
            }

            @Override
            public Object getItem(int position) {
                return createdFiles[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled cell when the grid offers one; the size and scale type are
                // still set on every call.
                ImageView thumb = convertView != null ? (ImageView) convertView : new ImageView(CreationDisplay.this);
                thumb.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
                thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize 2 keeps every other pixel in each direction, so a 2000x1500 photo
                // decodes as 1000x750, a quarter of the memory.
                options.inSampleSize = 2;
                thumb.setImageBitmap(BitmapFactory.decodeFile(createdFiles[position].getAbsolutePath(), options));
                return thumb;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the position travels; the file itself is looked up in createdFiles.
                startActivity(new Intent(CreationDisplay.this, ExtraActivity.class).putExtra("id", position));
            }
        });
    }
}
