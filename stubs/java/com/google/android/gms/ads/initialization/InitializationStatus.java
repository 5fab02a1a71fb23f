// Stand-in for the ads SDK's InitializationStatus: passed to OnInitializationCompleteListener; the
// app reads nothing from it, so it carries nothing.
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
    public InitializationStatus() {
    }
}
