// Stand-in for the ad SDK's AdRequest (the SDK is not served here and ad services are not
// rebuilt): an empty request made by its Builder.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
