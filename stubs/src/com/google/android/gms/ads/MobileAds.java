// Stand-in for Google Mobile Ads (not to be had here): no ad ever loads, so this does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
