// Stand-in for the Google Mobile Ads SDK: a native ad, which never arrives without an ad server.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
