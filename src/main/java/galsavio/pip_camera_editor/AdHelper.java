/*
 * Tells whether ads may be requested by asking the connectivity service for the active network.
 */
package galsavio.pip_camera_editor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AdHelper {
    /**
     * Ads are requested only while a network is connected.
     */
    public static boolean canLoadAds(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A null answer means no network is active at all, and a network that is still connecting
        // answers false.
        return network != null && network.isConnected();
    }
}
