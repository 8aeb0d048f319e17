/*
 * A TextView that, in each constructor, applies the shared static typeface if one is set and
 * always sets the text color to the White color resource.
 */
package galsavio.pip_camera_editor;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomText extends TextView {

    public CustomText(Context context) {
        super(context);
        applyStyle();
    }

    public CustomText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyStyle();
    }

    public CustomText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle();
    }

    private void applyStyle() {
        if (fontTypeface != null) {
            setTypeface(fontTypeface);
        }
        setTextColor(getResources().getColor(R.color.White));
    }
    
    /**
     * Shared by all instances and read only during construction, so views built before it is set
     * keep the default typeface.
     */
    protected static Typeface fontTypeface;
}
