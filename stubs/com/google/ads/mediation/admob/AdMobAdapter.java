// Stand-in for the Google Mobile Ads SDK's AdMob adapter: only its class names the network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
