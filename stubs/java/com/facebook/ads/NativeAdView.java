/*
 * Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): renders a
 * loaded native ad; as none ever loads, the view is empty.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {
    public enum Type {
        HEIGHT_300
    }

    public static View render(Context context, NativeAd ad, Type type, NativeAdViewAttributes attributes) {
        return new View(context);
    }
}
