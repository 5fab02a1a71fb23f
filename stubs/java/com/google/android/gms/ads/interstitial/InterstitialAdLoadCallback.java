// Stand-in for the ads SDK's InterstitialAdLoadCallback: told when InterstitialAd.load has an ad;
// a no-op unless overridden.
package com.google.android.gms.ads.interstitial;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }
}
