// Stand-in for the ads SDK's AdListener: banner events, no-ops unless overridden. The banner
// stand-in (AdView) only ever reports onAdLoaded.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
