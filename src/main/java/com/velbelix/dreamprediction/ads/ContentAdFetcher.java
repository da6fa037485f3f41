/*
 * Loads a single native content ad for the ad unit id given at construction. Each loadAd call
 * builds a new AdLoader whose callback passes the ad to the holder's populateAdView. A failure is
 * only logged with its error code and leaves the row's views unchanged.
 */
package com.velbelix.dreamprediction.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * Loads one native content ad of its ad unit into a holder. On failure the row keeps its views.
 */
public class ContentAdFetcher {
    private String mAdUnitId;

    public ContentAdFetcher(String adUnitId) {
        this.mAdUnitId = adUnitId;
    }

    /**
     * The holder is captured by the callback, which runs after this method returns.
     */
    public void loadAd(Context context, final ContentAdViewHolder holder) {
        AdLoader adLoader = new AdLoader.Builder(context, mAdUnitId)
                .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd contentAd) {
                        holder.populateAdView(contentAd);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.e("ContentAdFetcher", "onAdFailedToLoad " + errorCode);
                    }
                }).build();
        // This only starts the asynchronous request; nothing is returned here.
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
