package com.lanvelix.djcontrollermixer;

import android.content.Context;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;

/**
 * Ad listener of the mixer screen: shows a short Toast for each ad event.
 */
public class AdEventListener extends AdListener {

    private final Context context;

    public AdEventListener(Context context) {
        this.context = context;
    }

    @Override
    public void onAdLoaded() {
        Toast.makeText(context, "Ad loaded", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        Toast.makeText(context, "Ad failed to load: " + errorCode, Toast.LENGTH_SHORT).show();
    }
}
