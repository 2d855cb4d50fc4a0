package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

/**
 * Stand-in for the Google Mobile Ads full-screen ad. No ad is ever served: every load reports,
 * on the main thread, that no ad was loaded.
 */
public abstract class InterstitialAd {
    /**
     * The ad unit id and request are ignored here.
     */
    public static void load(Context context, String adUnitId, AdRequest request,
                            InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onAdFailedToLoad(new LoadAdError("No ad was loaded: ads are not served here")));
    }

    public abstract void show(Activity activity);
}
