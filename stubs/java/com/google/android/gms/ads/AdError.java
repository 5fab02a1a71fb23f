// Stand-in for the ads SDK's AdError: the argument of
// FullScreenContentCallback.onAdFailedToShowFullScreenContent; the app reads nothing from it (and the
// interstitial stand-in never fails to show), so it carries nothing.
package com.google.android.gms.ads;

public final class AdError {
    public AdError() {
    }
}
