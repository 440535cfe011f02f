// Stand-in for Google Mobile Ads' AdMob adapter, an ad service that is not rebuilt here: only its
// class names a request's network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
