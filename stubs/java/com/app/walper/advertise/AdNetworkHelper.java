// Stand-in: the ad networks are not rebuilt. This class shows no ad; it only lets the screens run.
package com.app.walper.advertise;

import android.app.Activity;

public class AdNetworkHelper {

    public AdNetworkHelper(Activity activity) {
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
