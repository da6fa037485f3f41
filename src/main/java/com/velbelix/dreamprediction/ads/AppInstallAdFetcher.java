/*
 * Loads a single native app install ad for the ad unit id given at construction. Each loadAd call
 * builds a new AdLoader that hands the loaded ad to the holder's populateAdView. A failure is only
 * logged with its error code, so the row keeps whatever it showed before.
 */
package com.velbelix.dreamprediction.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

/**
 * Loads one native app install ad of its ad unit into a holder. On failure the row keeps its
 * views.
 */
public class AppInstallAdFetcher {
    private String mAdUnitId;

    public AppInstallAdFetcher(String adUnitId) {
        this.mAdUnitId = adUnitId;
    }

    /**
     * The callbacks arrive after this method returns, so the holder must still be in use when the
     * ad lands.
     */
    public void loadAd(Context context, final AppInstallAdViewHolder holder) {
        AdLoader adLoader = new AdLoader.Builder(context, mAdUnitId)
                .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                        holder.populateAdView(appInstallAd);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.e("AppInstallAdFetcher", "onAdFailedToLoad " + errorCode);
                    }
                }).build();
        // This only starts the request; the result comes through the listeners above.
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
