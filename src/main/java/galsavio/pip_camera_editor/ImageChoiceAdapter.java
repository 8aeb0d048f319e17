/*
 * Adapts a single-choice list whose rows show an image left of each entry's text and a check on
 * the row at selectedIndex.
 */
package galsavio.pip_camera_editor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

/**
 * Rows of the ImageListPreference dialog: each entry with its image, the selected one checked.
 */
public class ImageChoiceAdapter extends ArrayAdapter<CharSequence> {
    /**
     * Indexed by row position, so it needs at least as many ids as there are entries.
     */
    private final int[] imageResIds;
    private final int selectedIndex;

    public ImageChoiceAdapter(Context context, int layout, CharSequence[] entries, int[] imageResIds, int selectedIndex) {
        super(context, layout, entries);
        this.imageResIds = imageResIds;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast requires the row layout's root to be a CheckedTextView; ArrayAdapter has
        // already set the entry text.
        CheckedTextView row = (CheckedTextView) super.getView(position, convertView, parent);
        row.setCompoundDrawablesWithIntrinsicBounds(imageResIds[position], 0, 0, 0);
        // Set on every call, because recycled rows keep their old check state; an index outside
        // the list checks no row.
        row.setChecked(position == selectedIndex);
        return row;
    }
}
