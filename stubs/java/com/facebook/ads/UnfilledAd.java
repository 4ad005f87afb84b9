/*
 * Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): every load
 * is answered with onError, on the main thread, as when no ad fills the request.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

abstract class UnfilledAd implements Ad {
    AdListener listener;

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(UnfilledAd.this, new AdError());
                }
            }
        });
    }
}
