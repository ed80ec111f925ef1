// Stand-in for the Google Mobile Ads FullScreenContentCallback: what a full-screen ad reports while it
// is shown. No ad ever loads here, so no ad calls it; the app's callers implement all three events.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public abstract void onAdDismissedFullScreenContent();

    public abstract void onAdFailedToShowFullScreenContent(AdError adError);

    public abstract void onAdShowedFullScreenContent();
}
