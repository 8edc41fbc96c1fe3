/*
 * Requests carry no settings; load, which only AdView and InterstitialAd call, posts a failure and
 * nothing else.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Google Mobile Ads SDK's ad request. With no ad network, a load answers on the
 * main thread with NO_FILL, or INTERNAL_ERROR before MobileAds.initialize.
 */
public class AdRequest {

    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_NO_FILL = 3;

    void load(final AdListener listener) {
        final int error = MobileAds.initialized ? ERROR_CODE_NO_FILL : ERROR_CODE_INTERNAL_ERROR;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdFailedToLoad(error);
                }
            });
        }
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
