// Stand-in for the ads SDK's interstitial listener (shrunk name a_2).
package com.google.android.gms.ads;

public abstract class a_2 {
    /** Loaded. */
    public void a() {
    }

    /** Failed to load. */
    public void a(int errorCode) {
    }

    /** Closed. */
    public void b() {
    }
}
