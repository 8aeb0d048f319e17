/*
 * A list preference whose choice dialog shows an image beside each entry. The constructor turns a
 * string array of image paths, named by a styled attribute, into resource ids. The dialog builder
 * then gets an ImageChoiceAdapter with the entries, those ids and the index of the stored value.
 */
package galsavio.pip_camera_editor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;

public class ImageListPreference extends ListPreference {
	private int[] imageResIds = null;
	
	public ImageListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.AquariumClockListPreference);
		int count = typedArray.getIndexCount();
		String[] imagePaths = context.getResources().
				getStringArray(typedArray.getResourceId(count - 1, -1));

		imageResIds = new int[imagePaths.length];
		for (int i = 0; i < imagePaths.length; i++) {
			// take the resource name between the last folder and the extension
			String name = imagePaths[i].substring(
					imagePaths[i].indexOf('/') + 1,
					imagePaths[i].lastIndexOf('.'));
			// getIdentifier is given no default type, so the name must carry its own type prefix.
			// For res/drawable/star.png, the substring after the first slash and before the last
			// dot is drawable/star. An unresolved name gives 0.
			imageResIds[i] = context.getResources().getIdentifier(
					name,
					null,
					context.getPackageName());
		}
		typedArray.recycle();
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		String key = getKey();
 		SharedPreferences prefs = getSharedPreferences();
		// A missing value falls back to "1". If the value matches no entry, findIndexOfValue
		// returns -1 and that index is passed on.
		String value = prefs.getString(key, "1");
		int idx = findIndexOfValue(value);
		
		builder.setAdapter(new ImageChoiceAdapter(getContext(), 
				R.layout.listitem,
				getEntries(),
				imageResIds,
				idx), this);
 		
		super.onPrepareDialogBuilder(builder);
	}
}
