// Stand-in for the ad SDK's AdListener (the SDK is not served here and ad services are not
// rebuilt): the two events the app overrides, each doing nothing by default.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
