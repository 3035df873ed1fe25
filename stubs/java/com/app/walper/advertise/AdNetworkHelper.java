// Stand-in: the ad networks are not rebuilt. This class shows no ad; it only lets the screens run.
package com.app.walper.advertise;

import android.app.Activity;

public class AdNetworkHelper {

    private final Activity activity;

    public AdNetworkHelper(Activity activity) {
        this.activity = activity;
    }

    public void showGDPR() {
    }

    public void loadBannerAd(boolean enable) {
    }

    public void loadNativeAd(boolean enable) {
    }

    public void loadInterstitialAd(boolean enable) {
    }

    public void showInterstitialAd(boolean enable) {
    }

}
