/*
 * Stand-in for the ad service's start-up, not the real SDK: there is no service to start, so
 * initialize does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }

    public static void initialize(Context context, String applicationId) {
    }
}
