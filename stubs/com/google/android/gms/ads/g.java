// Stand-in for the ads SDK's interstitial (shrunk name g), with no network traffic: a load
// reports loaded while a network is connected and fails with a network error otherwise; showing
// a loaded ad reports it closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class g {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private a_2 listener;
    private boolean loaded;

    public g(Context context) {
        this.context = context;
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Sets the listener. */
    public void a(a_2 listener) {
        this.listener = listener;
    }

    /** Loads an ad. */
    public void a(AdRequest request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                // A missing ad unit id just fails the load here, while the SDK's interstitial
                // throws when loaded without one.
                loaded = adUnitId != null && network != null && network.isConnected();
                if (listener == null)
                    return;
                if (loaded)
                    listener.a();
                else
                    listener.a(ERROR_CODE_NETWORK_ERROR);
            }
        });
    }

    /** Whether an ad is loaded. */
    public boolean a() {
        return loaded;
    }

    /** Shows the loaded ad; it reports closed. */
    public void b() {
        if (!loaded)
            return;
        loaded = false;
        // Nothing is shown; the close is reported at once.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.b();
            }
        });
    }
}
