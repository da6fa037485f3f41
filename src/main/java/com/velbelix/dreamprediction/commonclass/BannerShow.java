package com.velbelix.dreamprediction.commonclass;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.sollemex.bannersdk.BannerAds;
import com.sollemex.bannersdk.PopupAds;
import com.velbelix.dreamprediction.R;

/**
 * Puts the banner SDK's popup and small banners into an activity. Where the banner config names
 * "admob" for a page, or the banner SDK fails, Google Mobile Ads is asked instead.
 */
public class BannerShow {
    private String TAG = BannerShow.class.getSimpleName();

    // Page numbers (Apppageno) of the banner config
    private static final String PAGE_POPUP = "1";
    private static final String PAGE_BANNER_SMALL = "2";

    private static final String KEY_ADMOB_BANNER = "YOUR_ADMOB_BANNER_ID";
    private static final String KEY_ADMOB_INTERSTITIAL = "YOUR_ADMOB_INTERSTITIAL_ID";

    private Activity mActivity;
    private String strUdid;
    private String strAdmobNativeKey;
    private Handler handler = new Handler();

    // Popups this instance has shown
    public int numberShowPopup = 0;

    public interface onAdClosed {
        void onAdClosed();
    }

    public BannerShow(Activity activity, String udid) {
        this(activity, udid, "");
    }

    public BannerShow(Activity activity, String udid, String admobNativeKey) {
        this.mActivity = activity;
        this.strUdid = udid;
        this.strAdmobNativeKey = admobNativeKey;
    }

    /**
     * Loads the popup page; PopupAds shows its popup as soon as it is set up.
     */
    public void loadPopupBanner() {
        loadPopup(null);
    }

    /**
     * Every intNumber-th call (counted over the app in Consts.setCountShowBanner) shows the popup
     * banner; the other calls run listener at once.
     */
    public void showPopupBanner(int intNumber, onAdClosed listener) {
        Consts.setCountShowBanner++;
        if (Consts.setCountShowBanner % intNumber == 0) {
            showPopupBannerNow(intNumber, listener);
        } else {
            listener.onAdClosed();
        }
    }

    /**
     * Shows the popup banner now, whatever the count; listener runs once it closes, or at once
     * when no popup can show.
     */
    public void showPopupBannerNow(int intNumber, onAdClosed listener) {
        loadPopup(listener);
    }

    private void loadPopup(onAdClosed listener) {
        PopupAds popupAds = new PopupAds(mActivity);
        PopupListener popupListener = new PopupListener(popupAds, listener);
        if (strUdid == null || strUdid.equals("")) {
            // PopupAds stops without a word when it has no advertising id
            popupListener.onFailed("NO UDID");
            return;
        }
        popupAds.setPopupAdsListener(popupListener);
        popupAds.loadAds(PAGE_POPUP, strUdid);
    }

    /**
     * Runs the caller's onAdClosed exactly once, however many of the SDK's answers arrive.
     */
    private class PopupListener implements PopupAds.PopupAdsListener {
        private PopupAds popupAds;
        private onAdClosed listener;
        private boolean bAdmob = false;

        PopupListener(PopupAds popupAds, onAdClosed listener) {
            this.popupAds = popupAds;
            this.listener = listener;
        }

        private void adClosed() {
            if (listener != null) {
                onAdClosed closed = listener;
                listener = null;
                closed.onAdClosed();
            }
        }

        @Override
        public void onSuccess(String strResult) {
            // PopupAds sets up and shows its dialog after this answer, on the same pass
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (popupAds.isReabyToShow()) {
                        numberShowPopup++;
                    } else {
                        adClosed();
                    }
                }
            });
        }

        @Override
        public void onFailed(String strMsg) {
            Log.e(TAG, "popup: " + strMsg);
            // After "admob" the interstitial below answers instead
            if (!bAdmob) adClosed();
        }

        @Override
        public void onClose() {
            adClosed();
        }

        @Override
        public void onOtherAds(String strAdsName) {
            if (!strAdsName.equalsIgnoreCase("admob")) {
                adClosed();
                return;
            }
            bAdmob = true;
            final InterstitialAd interstitialAd = new InterstitialAd(mActivity);
            interstitialAd.setAdUnitId(KEY_ADMOB_INTERSTITIAL);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    numberShowPopup++;
                    interstitialAd.show();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    adClosed();
                }

                @Override
                public void onAdClosed() {
                    adClosed();
                }
            });
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }

        @Override
        public void onBannerClick(String strResult) {
        }
    }

    /**
     * The small banner in the screen's RlBanner; a Mobile Ads banner on "admob" or failure.
     */
    public void getShowBannerSmall(int intNumber) {
        final RelativeLayout rlBanner = (RelativeLayout) mActivity.findViewById(R.id.RlBanner);
        final BannerAds bannerAds = new BannerAds(mActivity);
        rlBanner.addView(bannerAds, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bannerAds.setBannerAdsListener(new BannerAds.BannerAdsListener() {
            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void onOtherAds(String Adname) {
                if (Adname.equals("admob")) showAdmobBanner(rlBanner, bannerAds);
            }

            @Override
            public void onBannerClick(String data) {
            }

            @Override
            public void onFailed(String message) {
                showAdmobBanner(rlBanner, bannerAds);
            }
        });
        bannerAds.loadAds(PAGE_BANNER_SMALL, strUdid);
    }

    private void showAdmobBanner(RelativeLayout rlBanner, BannerAds bannerAds) {
        // "admob" may come with a failure: one Mobile Ads banner is enough
        if (bannerAds.getVisibility() == View.GONE) return;
        bannerAds.stopSlideBanner();
        bannerAds.setVisibility(View.GONE);
        AdView adView = new AdView(mActivity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(KEY_ADMOB_BANNER);
        rlBanner.addView(adView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * A Mobile Ads native content ad of the constructor's key, its headline put into view.
     */
    public void showNativeList(final NativeContentAdView view) {
        AdLoader adLoader = new AdLoader.Builder(mActivity, strAdmobNativeKey)
                .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd contentAd) {
                        TextView tvHeadline = new TextView(mActivity);
                        tvHeadline.setText(contentAd.getHeadline());
                        view.addView(tvHeadline);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.e(TAG, "native onAdFailedToLoad " + errorCode);
                    }
                }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
