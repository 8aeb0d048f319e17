/*
 * A preference row that never stores a value; when bound, it fills recommend_image and
 * recommend_text from its public imageResId and description fields.
 */
package galsavio.pip_camera_editor;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class MyImagePreference extends Preference  {

	public MyImagePreference(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public MyImagePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyImagePreference(Context context) {
		super(context);
	}
	
	@Override
	public boolean isPersistent () {
		return false;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);

		ImageView image = (ImageView)view.findViewById(R.id.recommend_image);
		TextView text = (TextView)view.findViewById(R.id.recommend_text);
		
		image.setImageResource(imageResId);
		text.setText(description);
	}

	/**
	 * Callers set these after inflation, and they are read at every bind; if they are unset, the
	 * defaults 0 and null are passed to the views as they are.
	 */
	public int imageResId;
	public String description;

}
