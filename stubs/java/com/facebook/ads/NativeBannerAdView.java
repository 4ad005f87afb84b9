/*
 * Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): renders a
 * loaded native banner ad; as none ever loads, the view is empty.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeBannerAdView {
    public enum Type {
        HEIGHT_120
    }

    public static View render(Context context, NativeBannerAd ad, Type type, NativeAdViewAttributes attributes) {
        return new View(context);
    }
}
