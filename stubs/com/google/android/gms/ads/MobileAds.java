/*
 * initialize only sets the flag that makes AdRequest report NO_FILL.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK, which no registry serves. There is no ad network here:
 * every ad load ends without an ad.
 */
public class MobileAds {

    static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }
}
