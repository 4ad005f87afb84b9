/*
 * Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): an
 * interstitial ad that never loads, so there is nothing to show.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends UnfilledAd {
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Returns false: no ad is ever loaded.
     */
    public boolean show() {
        return false;
    }
}
