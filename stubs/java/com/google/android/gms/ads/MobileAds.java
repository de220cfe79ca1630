// Stand-in for the Google Mobile Ads SDK (play-services-ads), which delivers no ad: only the members this app calls.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
