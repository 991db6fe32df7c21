// Stand-in for Google Mobile Ads: the listener apps extend; no ad ever loads, so it is never called.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
