/*
 * Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): a native ad
 * that never loads.
 */
package com.facebook.ads;

import android.content.Context;

public class NativeAd extends UnfilledAd {
    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }
}
