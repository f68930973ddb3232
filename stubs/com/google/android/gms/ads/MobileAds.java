// Stand-in for the ad SDK's MobileAds (the SDK is not served here and ad services are not
// rebuilt): there is no SDK to start, so initialize does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}
