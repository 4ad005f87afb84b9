/*
 * Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): a native
 * banner ad that never loads.
 */
package com.facebook.ads;

import android.content.Context;

public class NativeBannerAd extends UnfilledAd {
    public NativeBannerAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }
}
