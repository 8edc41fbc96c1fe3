/*
 * Hands its listener to each load, and show reports onAdClosed at once.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's full-screen ad. It never gets an ad: a load ends in
 * onAdFailedToLoad, and show has nothing to show, so the ad counts as closed at once.
 */
public class InterstitialAd {

    private AdListener listener;

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        request.load(listener);
    }

    public void show() {
        listener.onAdClosed();
    }
}
