// Stand-in for the Google Mobile Ads SDK: told when an ad load fails.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
