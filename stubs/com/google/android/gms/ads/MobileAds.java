// Stand-in for the Google Mobile Ads MobileAds (ads come from an ad service, not served here):
// there is nothing to initialise.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
