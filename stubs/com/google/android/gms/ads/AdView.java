// Stand-in for the ads SDK's banner: a plain box that shows a label once a request is loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        // Shows fixed text and ignores the request; no ad is fetched.
        setText("Ad banner");
    }
}
