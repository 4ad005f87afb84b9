/*
 * Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): colours for a
 * rendered native ad, ignored, as no ad is ever rendered.
 */
package com.facebook.ads;

public class NativeAdViewAttributes {
    public NativeAdViewAttributes setBackgroundColor(int color) {
        return this;
    }

    public NativeAdViewAttributes setTitleTextColor(int color) {
        return this;
    }

    public NativeAdViewAttributes setButtonColor(int color) {
        return this;
    }
}
