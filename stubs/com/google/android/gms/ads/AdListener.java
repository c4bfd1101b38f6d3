// Stand-in for the ad library's listener (the real ad service can't be had here). No ad ever
// loads, so nothing calls it.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
