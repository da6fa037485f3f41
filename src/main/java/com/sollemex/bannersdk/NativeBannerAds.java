/*
 * Shows one native banner ad inside this FrameLayout and reports what happens through a
 * BannerAdsListener. loadAds must run first: it sets mContext, mActivity and appPrefs, inflates a
 * small or middle layout, and then either downloads the ad configuration JSON on a background
 * AsyncTask or reuses the copy cached in AppPreferences. processData finds the entry for the
 * requested page and collects its image_small banners. It then fills the icon, name and install
 * button, and in the middle layout the large image. A tap on install may open a browser URL, and a
 * click-report task sends the server's reply to the listener. showPopupWeb separately opens a
 * full-screen WebView popup that hands Play Store details pages to the store app.
 */
package com.sollemex.bannersdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sollemex.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * View that holds the inflated ad row. The constructors only record this as bannerAds, so every
 * other field stays null until loadAds runs.
 */
public class NativeBannerAds extends FrameLayout {
    private String TAG = getClass().getSimpleName();

    /**
     * Values for the size argument of loadAds. Any value other than NATIVE_SMALL inflates the
     * middle layout with its extra banner image.
     */
    public static final int NATIVE_SMALL = 0;
    public static final int NATIVE_MIDDLE = 1;
    private Drawable mPlaceholder;

    /**
     * Popup made by showPopupWeb. It is kept in a field so the frame click handler, the
     * page-finished hook and the SSL dialog can all dismiss it.
     */
    PopupWindow popupWevView;

    /**
     * Format for the timestamp saved after each successful download and later passed with the
     * current time to Consts.checkDateTimeLoadData. Both uses run on the UI thread: loadAds and
     * onPostExecute.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
    /**
     * Set by loadAds from getContext(). It is cast to Activity there, so this view must be placed
     * in an Activity.
     */
    private Context mContext;
    private Activity mActivity;
    private AppPreferences appPrefs;
    private int intNativeSize = NATIVE_SMALL;
    private ImageLoader imageLoader;

    /**
     * Always the same object as this, set in every constructor. loadAds adds the inflated row to
     * it.
     */
    FrameLayout bannerAds = null;
    /**
     * Child views of the inflated row. mIvBanner is looked up only for the middle layout, so it
     * stays null in the small one.
     */
    ImageView mIvAppIcon = null, mIvBanner = null;
    TextView mTvAppName = null;
    Button mBtInstall = null;

    /**
     * Index into listBannerAds of the banner shown and clicked. Nothing here changes it from 0, so
     * the first kept banner is always the one used.
     */
    int intImageViewSelect = 0;

    private CallWebServerGetBanner callWebServerGetBanner = null;
    /**
     * Banners of link type image_small for the requested page. Each processData call that gets
     * past its null check builds a new list.
     */
    private ArrayList<PageBannerInfo> listBannerAds = null;
    public BannerAdsListener mBannerListener = null;

    CallWebServerClickBanner callWebServerClickBanner = null;
    CallWebServerClickBannerShortLink callWebServerClickBannerShortLink = null;

    public NativeBannerAds(Context context) {
        super(context);
        bannerAds = this;
    }

    public NativeBannerAds(Context context, AttributeSet attrs) {
        super(context, attrs);
        bannerAds = this;
    }

    public NativeBannerAds(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        bannerAds = this;
    }

    /**
     * Writes a static flag in Consts, so it changes logging for every instance, not just this
     * view.
     */
    public void setDebug(boolean bDebug) {
        Consts.bDebug = bDebug;
    }

    public void setBannerAdsListener(BannerAdsListener mBannerListener) {
        this.mBannerListener = mBannerListener;
    }

    /**
     * The page name picks which page config entry processData uses. The advertising id is saved
     * before anything else, and the size picks the layout. Data is fetched from the server in
     * three cases: no download time is saved, Consts.checkDateTimeLoadData returns true for the
     * saved time and now, or no JSON is cached. Otherwise the cached JSON is processed at once on
     * this thread.
     */
    public void loadAds(String strPageName, String strAdsvertisingId, int intNativeSizeInput) {
        intNativeSize = intNativeSizeInput;

        // mContext is cast to Activity here; a non-Activity context throws ClassCastException
        // before any layout is added.
        mContext = getContext();
        mActivity = (Activity) mContext;
        appPrefs = new AppPreferences(mContext);
        imageLoader = new ImageLoader(mContext);

        Consts.Log(TAG, "loadAds ACTIVITY NAME: " + mActivity.getClass().getSimpleName());

        // INFLATE LAYOUT
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView = null;
        // The small layout supplies only the icon, name and button. The middle layout also has
        // mIvBanner, which processData sizes and fills.
        if (intNativeSize == NATIVE_SMALL) {
            rowView = inflater.inflate(R.layout.native_banner_ads_small, null);
        } else {
            rowView = inflater.inflate(R.layout.native_banner_ads_middle, null);
            mIvBanner = (ImageView) rowView.findViewById(R.id.mIvBanner);
        }
        mIvAppIcon = (ImageView) rowView.findViewById(R.id.mIvAppIcon);
        mTvAppName = (TextView) rowView.findViewById(R.id.mTvAppName);
        mBtInstall = (Button) rowView.findViewById(R.id.mBtInstall);
        bannerAds.addView(rowView);

        // The cache folder at Consts.CACHE_DIR is created only when CheckPermission.isAndroidM()
        // returns false.
        if (CheckPermission.isAndroidM() == false) {
            File myNewFolder = new File(Consts.CACHE_DIR);
            Consts.createDir(myNewFolder);
        }

        // Save advertising id
        appPrefs.saveAdsvertisingId(strAdsvertisingId);

        // The stored value is read back after saving. When it is empty, loading stops here: no
        // request is made and the listener is not called.
        if (appPrefs.getAdsvertisingId().equals("")) {
            Consts.Log(TAG, "ADSVERTISING NOT SET, SDK STOP !!!");
            return;
        }

        // No saved download time means no successful fetch has happened yet, so the server is
        // asked even if JSON happens to be cached.
        if (appPrefs.getDatetimeLoadData().equals("")) {
            if (Consts.isOnline(mContext)) {
                Consts.Log(TAG, "GET BANNER FORM SERVER");
                // The static page config map is shared by all instances and is cleared before
                // every fetch.
                PageConfig.hPageConfig.clear();
                callWebServerGetBanner = new CallWebServerGetBanner(strPageName);
                // From API 11, AsyncTask.execute runs tasks one at a time on a serial executor.
                // The thread pool lets this download run beside other queued tasks.
                if (Build.VERSION.SDK_INT >= 11) {
                    callWebServerGetBanner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            new String[] {});
                } else {
                    callWebServerGetBanner.execute(new String[] {});
                }
            } else {
                // When offline, the listener is first told to use the admob network and then gets
                // a failure message. Every network failure in this file uses the same pair of
                // calls.
                Consts.Log(TAG, "NETWORK ERROR");
                if (mBannerListener != null) {
                    mBannerListener.onOtherAds("admob");
                    mBannerListener.onFailed("CONNECT TO SERVER ERROR PLEASE CHECK YOUR URL");
                }
            }
        } else {
            // A true result forces a new download even when JSON is cached. A false result falls
            // through to the cache.
            if (Consts.checkDateTimeLoadData(appPrefs.getDatetimeLoadData(), dateFormat.format(new Date()))) {
                Consts.Log(TAG, "GET DATA FORM SERVER");
                if (Consts.isOnline(mContext)) {
                    PageConfig.hPageConfig.clear();
                    callWebServerGetBanner = new CallWebServerGetBanner(strPageName);
                    if (Build.VERSION.SDK_INT >= 11) {
                        callWebServerGetBanner.executeOnExecutor(
                                AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
                    } else {
                        callWebServerGetBanner.execute(new String[] {});
                    }
                } else {
                    Consts.Log(TAG, "NETWORK ERROR");
                    if (mBannerListener != null) {
                        mBannerListener.onOtherAds("admob");
                        mBannerListener.onFailed("CONNECT TO SERVER ERROR PLEASE CHECK YOUR URL");
                    }
                }
            } else {
                // Cached JSON is reused without network access. processData then runs
                // synchronously on the calling thread.
                if (!appPrefs.getJsonData().equals("")) {
                    Consts.Log(TAG, "GET DATA FORM PREFS");
                    processData(appPrefs.getJsonData(), strPageName);
                } else {
                    // A saved time with no cached JSON still needs a download.
                    Consts.Log(TAG, "GET DATA FORM SERVER");
                    if (Consts.isOnline(mContext)) {
                        PageConfig.hPageConfig.clear();
                        callWebServerGetBanner = new CallWebServerGetBanner(strPageName);
                        if (Build.VERSION.SDK_INT >= 11) {
                            callWebServerGetBanner.executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR,
                                    new String[] {});
                        } else {
                            callWebServerGetBanner.execute(new String[] {});
                        }
                    } else {
                        Consts.Log(TAG, "NETWORK ERROR");
                        if (mBannerListener != null) {
                            mBannerListener.onOtherAds("admob");
                            mBannerListener
                                    .onFailed("CONNECT TO SERVER ERROR PLEASE CHECK YOUR URL");
                        }
                    }
                }
            }
        }
    }

    /**
     * Parses the config JSON and handles the first page entry whose Apppageno equals strPageName
     * and whose Apppageshow is true. For one of two accepted advertising names it keeps that
     * page's image_small banners and fills the views. Any other name goes to onOtherAds. Any
     * exception, for example a missing key or a bad number, ends in the catch with onFailed.
     */
    void processData(String strResult, String strPageName) {
        try {
            Consts.Log(TAG, "RESULT: " + strResult);
            // A null result returns quietly. This happens before listBannerAds is replaced, so the
            // previous list stays.
            if (strResult == null) return;
            listBannerAds = new ArrayList<PageBannerInfo>();
            JSONObject jsonRootObject = new JSONObject(strResult);

            // Status must be exactly the string True, with that case. Anything else calls onFailed
            // and shows nothing.
            if (jsonRootObject.getString("Status").equals("True") == false) {
                Consts.Log(TAG, "ERROR BANNER SERVICE");
                if (mBannerListener != null) mBannerListener.onFailed("SERVER SEND FALSE");
                return;
            }

            Consts.LogI(TAG, "### JS BEGIN PORT " +
                    jsonRootObject.getString("NodejsPortBegin") + " ###");
            Consts.LogI(TAG, "### JS END PORT " +
                    jsonRootObject.getString("NodejsPortEnd") + " ###");

            // The port range is saved for later substitution into banner image URLs. A value that
            // is not an integer throws NumberFormatException, which ends in the catch below.
            appPrefs.saveJsStartPort(
                    Integer.parseInt(jsonRootObject.getString("NodejsPortBegin")));
            appPrefs.saveJsEndPort(
                    Integer.parseInt(jsonRootObject.getString("NodejsPortEnd")));

            // Get Json Array node
            JSONArray jsonPageConfigArray = jsonRootObject.getJSONArray("Datarowpageconfig");

            Consts.LogI(TAG, "### PROCESS PAGE CONFIG ###");
            for (int i = 0; i < jsonPageConfigArray.length(); i++) {
                JSONObject jsonPageConfig = null;

                Consts.LogI(TAG, "### DATA PAGE " + i + " ###");

                // getString throws when a key is absent, so every page entry before the match must
                // carry all six fields.
                jsonPageConfig = jsonPageConfigArray.getJSONObject(i);
                String strAppadsos = jsonPageConfig.getString("Appadsos");
                String strAppadspackage = jsonPageConfig.getString("Appadspackage");
                String strApppagename = jsonPageConfig.getString("Apppagename");
                String strApppageno = jsonPageConfig.getString("Apppageno");
                String strApppageshow = jsonPageConfig.getString("Apppageshow");
                String strMobileAdvertisingName = jsonPageConfig.getString("Mobileadvertisingname");

                Consts.Log(TAG, "- ADS OS: " + strAppadsos);
                Consts.Log(TAG, "- ADS PACKAGE: " + strAppadspackage);
                Consts.Log(TAG, "- ADS NAME: " + strApppagename);
                Consts.Log(TAG, "- ADS NUMBER: " + strApppageno);
                Consts.Log(TAG, "- ADS SHOW: " + strApppageshow);
                Consts.Log(TAG, "- ADS ADVERTISING NAME: " + strMobileAdvertisingName);
                Consts.LogI(TAG, "########################");

                // Page numbers are compared as exact strings, so "1" matches "1" but not "01". The
                // show flag is compared without regard to case.
                if (strPageName.equals(strApppageno) &&
                        strApppageshow.toLowerCase().equals("true")) {

                    // Only these two advertising names, in any case, are served by this view. Any
                    // other name is passed to onOtherAds so the app can show that network instead.
                    if (strMobileAdvertisingName.toLowerCase().equals("sollemex") ||
                            strMobileAdvertisingName.toLowerCase().equals("winner")) {
                        // GET BANNER IN PAGE
                        JSONArray jsonBannerArray = jsonPageConfig.getJSONArray("Datarowpagebanner");
                        for (int j = 0; j < jsonBannerArray.length(); j++) {
                            JSONObject jsonBanner = jsonBannerArray.getJSONObject(j);
                            String strAppbannerid = jsonBanner.getString("Appbannerid");
                            String strAppbannername = jsonBanner.getString("Appbannername");
                            String strAppbannerlinktype = jsonBanner.getString("Linktype");
                            String strMultilink = jsonBanner.getString("Multilink");
                            String strMultilinkUrlBrowser = jsonBanner.getString("Multilinkurlbrowser");
                            String strMultilinkSendImeiPackageOsActive = jsonBanner.getString("Multilinksendimeipackageosactive");
                            String strMultilinkTimeSkip = jsonBanner.getString("Multilinktimeskip");
                            String strMultilinkVdoPoster = jsonBanner.getString("Multilinkvdoposter");
                            String strMultilinkId = jsonBanner.getString("Multilinkid");
                            String strAppbannericonurl = jsonBanner.getString("Appbannericonurl");

                            Consts.LogI(TAG, "### PAGE " + i + " BANNER " + j + " ###");
                            Consts.Log(TAG, "-- BANNER ID: " + strAppbannerid);
                            Consts.Log(TAG, "-- BANNER NAME: " + strAppbannername);
                            Consts.Log(TAG, "-- BANNER LINK TYPE: " + strAppbannerlinktype);
                            Consts.Log(TAG, "-- BANNER MULTILINK: " + strMultilink);
                            Consts.Log(TAG, "-- BANNER URL BROWSER: " + strMultilinkUrlBrowser);
                            Consts.Log(TAG, "-- BANNER MULTILINK SEND: " + strMultilinkSendImeiPackageOsActive);
                            Consts.LogI(TAG, "########################");

                            // Only link type image_small, in any case, is kept. Other banners are
                            // only logged, but they still appear in the array passed to onSuccess.
                            if (strAppbannerlinktype.toLowerCase().equals("image_small")) {
                                listBannerAds.add(new PageBannerInfo(strAppbannerid,
                                        strAppbannername,
                                        strAppbannerlinktype,
                                        strMultilink,
                                        strMultilinkSendImeiPackageOsActive,
                                        strMultilinkTimeSkip,
                                        strMultilinkUrlBrowser,
                                        strMultilinkVdoPoster,
                                        strMultilinkId,
                                        strAppadspackage,
                                        strAppbannericonurl));
                            }
                        }

                        // onSuccess gets the page's whole banner array as text, not just the kept
                        // banners. It fires even when none were kept.
                        if (mBannerListener != null) mBannerListener.onSuccess(jsonBannerArray.toString());
                    } else {
                        if (mBannerListener != null) mBannerListener.onOtherAds(strMobileAdvertisingName);
                    }

                    // Only the first matching page is handled; later entries are not read or
                    // logged.
                    break;
                }

                Consts.LogI(TAG, "########################");
            }

            Consts.LogW(TAG, "### PAGE CONFIG SIZE: " +
                    PageConfig.hPageConfig.size() + " ###");
            Consts.LogI(TAG, "########################");
            Consts.LogI(TAG, "### BANNER SIZE : " + listBannerAds.size());
            Consts.LogI(TAG, "########################");

            if (listBannerAds == null) {
                if (mBannerListener != null) mBannerListener.onFailed("ARRAY LIST IS NULL");
                return;
            }

            // With no matching page or no image_small banner, the views keep their layout defaults
            // and the method returns. The listener hears only about what was called earlier in the
            // loop.
            if (listBannerAds.size() <= 0) {
                return;
            }

            DisplayMetrics displaymetrics = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int mWidth = displaymetrics.widthPixels;

            // Banner height scales with screen width. On a 1080-pixel-wide screen the factor is
            // 1080/640 = 1.6875. Multiplying and dividing by 100 leaves it unchanged, so the
            // height is 1.6875 × 120 = 202.5, which is cut to 202.
            double dbImageMultipy = (double) mWidth / (double) 640;
            double dbImageWidth = (dbImageMultipy * (double) 100) / (double) 100;
            double dbImageHeight = dbImageWidth * (double) 120;
            int mHeight = (int) dbImageHeight;

            // This needs layout params to exist already, which means the view must be attached to
            // a parent. Otherwise it throws NullPointerException, which ends in onFailed.
            getLayoutParams().width = mWidth;
            // Only the middle layout has a banner image whose height is set.
            if (intNativeSize == NATIVE_MIDDLE) {
                mIvBanner.getLayoutParams().height = mHeight;
            }

            mTvAppName.setText(listBannerAds.get(intImageViewSelect).strBannerName);
            mIvAppIcon.setScaleType(ImageView.ScaleType.FIT_XY);

            // The handler reads the selected banner when tapped. A non-empty browser URL is opened
            // with ACTION_VIEW by whatever app handles it. After that the click is always
            // reported, with size "small" and the country from Config.
            mBtInstall.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View mView) {
                    if (!listBannerAds.get(intImageViewSelect).strMultiLinkUrlBrowser.equals("")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(
                                listBannerAds.get(intImageViewSelect).strMultiLinkUrlBrowser));
                        mContext.startActivity(intent);
                    }
                    runClickBanner(
                            listBannerAds.get(intImageViewSelect).strAppAdsPackage,
                            listBannerAds.get(intImageViewSelect).strBannerId,
                            "small",
                            Config.adsCountry,
                            listBannerAds.get(intImageViewSelect).strMultiLinkId);
                }
            });

            String strMultiLink = "";
            // The banner's icon URL. Glide fetches it in the background and sets the image when it
            // arrives.
            final String strMultiLinkUrlShort = listBannerAds.get(intImageViewSelect).strBannerIcon;
            Glide.with(mContext).load(strMultiLinkUrlShort).into(mIvAppIcon);

            // The large image is loaded only in the middle layout, and only when the banner has a
            // non-empty Multilink URL.
            if (intNativeSize == NATIVE_MIDDLE && !listBannerAds.get(intImageViewSelect).strMultiLink.equals("")) {
                strMultiLink = listBannerAds.get(intImageViewSelect).strMultiLink;
                if (strMultiLink.contains(":8888")) {
                    int intJsPort = PageConfig.getJsPort(
                            appPrefs.getJsStartPort(),
                            appPrefs.getJsEndPort());
                    strMultiLink = strMultiLink.replace(":8888", ":" + intJsPort);
                    Consts.LogI(TAG, "BANNER URL SET PORT " + strMultiLink);
                }
                Glide.with(mContext).load(strMultiLink).into(mIvBanner);
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (mBannerListener != null) mBannerListener.onFailed("BANNER SDK PROCESSING ERROR");
        }
    }

    /**
     * Processes the cached JSON again for another page, without a download. appPrefs is set only
     * by loadAds, so calling this first throws, and the exception is only printed.
     */
    public void getBannerInPage(String strPageName) {
        try {
            processData(appPrefs.getJsonData(), strPageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when offline. Otherwise it starts a new click-report task and passes the saved
     * advertising id as the fifth argument, matching the parameter order of getClickBannerUrl. It
     * uses plain execute, so from API 11 it queues behind other serial tasks.
     */
    public void runClickBanner(String strAppPackage, String strBannerId, String strSize, String strCountry, String strMultiLinkId) {
        if (Consts.isOnline(mContext)) {
            Consts.Log(TAG, "CLISK BANNER ADS ID: " + strBannerId);
            callWebServerClickBanner = new CallWebServerClickBanner();
            callWebServerClickBanner.execute(new String[]{strAppPackage, strBannerId, strSize, strCountry, appPrefs.getAdsvertisingId(), strMultiLinkId});
        }
    }

    /**
     * Sends one GET for a click and passes the response body to onBannerClick. The loop runs once,
     * because bRunning is cleared after reading or on any exception.
     */
    class CallWebServerClickBanner extends AsyncTask<String, Void, String> {
        private final String TAG = getClass().getSimpleName();
        InputStream inputStream = null;
        StringBuilder strResponseResult = null;
        boolean bRunning = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The buffer is created on the UI thread before doInBackground appends to it. That
            // ordering keeps onPostExecute from ever reading a null builder.
            strResponseResult = new StringBuilder();
        }

        @Override
        protected void onCancelled() {
            // Clearing the flag stops the loop if the task is cancelled before it starts its
            // single pass.
            bRunning = false;
        }

        @Override
        protected String doInBackground(String... mStrings) {
            try {
                while (bRunning && !isCancelled()) {
                    Consts.Log(TAG, getClickBannerUrl(
                            mStrings[0], mStrings[1], mStrings[2], mStrings[3], mStrings[4],
                            mStrings[5]));

                    // The URL is built a second time with the same six arguments. It is logged
                    // first and then opened.
                    URL url = new URL(getClickBannerUrl(
                            mStrings[0], mStrings[1], mStrings[2], mStrings[3], mStrings[4],
                            mStrings[5]));
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                    conn.setRequestMethod("GET");
                    conn.setReadTimeout(Consts.READ_TIME_OUT);
                    conn.setConnectTimeout(Consts.CONNECTION_TIME_OUT);
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.setDoOutput(false);

                    // Create an http connection.
                    conn.connect();

                    // Get the input stream object from url.
                    inputStream = conn.getInputStream();

                    // Format the http response.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                    // Load the response string
                    String line;
                    // Lines are joined with no separator, so multi-line replies reach the listener
                    // run together.
                    while ((line = reader.readLine()) != null) {
                        strResponseResult.append(line);
                    }

                    bRunning = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                bRunning = false;
            }
            // Returns null; the reply travels through the strResponseResult field instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // After a failed request the buffer is empty or partial, and onBannerClick still
                // receives it.
                Consts.Log(TAG, "RESULT CLICK BANNER: " + strResponseResult.toString());
                if (mBannerListener != null)
                    mBannerListener.onBannerClick(strResponseResult.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the click URL path in this order: package, the fixed segment Android, banner id,
     * country, advertising id, size, the key segment, then multilink id. The values are joined
     * without URL encoding, so a slash inside any of them adds an extra path segment.
     */
    public static String getClickBannerUrl(String strAppPackage, String strBannerId, String strSize, String strCountry, String strAdsvertisingId, String strMultiLinkId) {
        return "http://www.ads-server.example:8888/add_sdk_click_banner_json/" + strAppPackage + "/Android/" + strBannerId + "/" + strCountry
                + "/" + strAdsvertisingId + "/" + strSize + "/YOUR_API_KEY/" + strMultiLinkId;
    }

    /**
     * Same request and reply handling as CallWebServerClickBanner, except the complete URL is
     * passed in as the only argument.
     */
    class CallWebServerClickBannerShortLink extends AsyncTask<String, Void, String> {
        private final String TAG = getClass().getSimpleName();
        InputStream inputStream = null;
        StringBuilder strResponseResult = null;
        boolean bRunning = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            strResponseResult = new StringBuilder();
        }

        @Override
        protected void onCancelled() {
            bRunning = false;
        }

        @Override
        protected String doInBackground(String... mStrings) {
            try {
                while (bRunning && !isCancelled()) {
                    // The URL is logged as given.
                    Consts.Log(TAG, mStrings[0]);

                    URL url = new URL(mStrings[0]);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                    conn.setRequestMethod("GET");
                    conn.setReadTimeout(Consts.READ_TIME_OUT);
                    conn.setConnectTimeout(Consts.CONNECTION_TIME_OUT);
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.setDoOutput(false);

                    // Create an http connection.
                    conn.connect();

                    // Get the input stream object from url.
                    inputStream = conn.getInputStream();

                    // Format the http response.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                    // Load the response string
                    String line;
                    while ((line = reader.readLine()) != null) {
                        strResponseResult.append(line);
                    }

                    bRunning = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                bRunning = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                Consts.Log(TAG, "RESULT CLICK BANNER: " + strResponseResult.toString());
                if (mBannerListener != null)
                    mBannerListener.onBannerClick(strResponseResult.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads the config JSON for loadAds. The page name is kept so onPostExecute can process
     * the result for the page that was asked for.
     */
    class CallWebServerGetBanner extends AsyncTask<String, Void, String> {
        public final String TAG = getClass().getSimpleName();

        InputStream inputStream = null;
        StringBuilder stringBuilder = null;
        boolean bRunning = true;
        String strPageName = "";

        JSONObject jsonData;

        public CallWebServerGetBanner(String strPageName) {
            this.strPageName = strPageName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onCancelled() {
            bRunning = false;
        }

        @Override
        protected String doInBackground(String... mStrings) {
            try {
                while (bRunning && !isCancelled()) {
                    // THIS RUN ONCE
                    try {
                        // Set up HTTP GET
                        Consts.Log(TAG, "RUN GET DATA...");
                        // The request URL comes from Consts.getBannerUrl for this context.
                        URL url = new URL(Consts.getBannerUrl(mContext));
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                        conn.setRequestMethod("GET");
                        conn.setReadTimeout(Consts.READ_TIME_OUT);
                        conn.setConnectTimeout(Consts.CONNECTION_TIME_OUT);
                        conn.setDoOutput(true);

                        // Create an http connection.
                        conn.connect();

                        // Get the input stream object from url.
                        inputStream = conn.getInputStream();

                    } catch (Exception e) {
                        // If the connection fails, inputStream stays null. The read below then
                        // throws, stringBuilder is set to null, and onPostExecute reports a server
                        // error.
                        bRunning = false;
                        Consts.Log("log_tag", "Error: " + e.toString());
                    }

                    try {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(
                                inputStream, "UTF-8"));

                        stringBuilder = new StringBuilder();

                        String line = "0";
                        // Each line gets its newline back, so the cached JSON keeps its original
                        // line breaks.
                        while ((line = reader.readLine()) != null) {
                            stringBuilder.append(line + "\n");
                        }

                        inputStream.close();

                        bRunning = false;

                    } catch (Exception e) {
                        // A null builder is the only failure signal passed to onPostExecute.
                        stringBuilder = null;
                        bRunning = false;
                        Consts.Log("log_tag", "Error: " + e.toString());
                    }
                    // THIS RUN ONCE
                }
            } catch (Exception e) {
                e.printStackTrace();
                bRunning = false;
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Only a successful read is cached, together with the download time, before it is
                // processed. A later loadAds can then reuse it without the network.
                if (stringBuilder != null) {
                    appPrefs.saveJsonData(stringBuilder.toString());
                    appPrefs.saveDatetimeLoadData(dateFormat.format(new Date()));
                    processData(stringBuilder.toString(), strPageName);
                } else {
                    Consts.Log(TAG, "ERROR BANNER SERVICE");
                    if (mBannerListener != null) {
                        mBannerListener.onOtherAds("admob");
                        mBannerListener.onFailed("CONNECT TO SERVER ERROR PLEASE CHECK YOUR URL");
                    }
                }
            } catch (Exception e) {
                // Exceptions thrown while saving escape processData's own catch and land here,
                // where they are reported as a connection error.
                e.printStackTrace();
                if (mBannerListener != null) {
                    mBannerListener.onOtherAds("admob");
                    mBannerListener.onFailed("CONNECT TO SERVER ERROR PLEASE CHECK YOUR URL");
                }
            }
        }
    }

    /**
     * Opens strWebUrl in a focusable popup as wide as the screen and as tall as the screen minus
     * the status bar height from Consts. It uses mActivity, so loadAds must have run.
     */
    public void showPopupWeb(final String strWebUrl) {
        LinearLayout viewGroup = (LinearLayout) mActivity.findViewById(R.id.popup);
        LayoutInflater layoutInflater = (LayoutInflater)
                mActivity.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_short_link_dialog, viewGroup);

        FrameLayout frmPopup = (FrameLayout) popupView.findViewById(R.id.popup);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int mWidth = displaymetrics.widthPixels;
        int mHeight = displaymetrics.heightPixels;

        popupWevView = new PopupWindow(mActivity);
        popupWevView.setContentView(popupView);
        popupWevView.setWidth(mWidth);
        // Height is the full display height minus the status bar.
        popupWevView.setHeight((mHeight - Consts.getStatusBarHeight(mActivity)));
        popupWevView.setFocusable(true);

        // Set transparent background
        popupWevView.setBackgroundDrawable(new BitmapDrawable());

        // Show the subview
        popupWevView.showAtLocation(popupView, Gravity.NO_GRAVITY, 100, 100);

        // Tapping the popup's frame closes the popup.
        frmPopup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWevView.dismiss();
            }
        });

        final ProgressBar mPbLoad;
        final WebView mWebViewContent = (WebView) popupView.findViewById(R.id.mWebView);
        WebSettings webSettings = mWebViewContent.getSettings();

        // setDisplayZoomControls exists only from API 11, hence the guard. Built-in zoom is still
        // turned on below, with its on-screen buttons hidden.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setDisplayZoomControls(false);
        }

        webSettings.setSaveFormData(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        mPbLoad = (ProgressBar) popupView.findViewById(R.id.mPbLoad);

        mWebViewContent.setWebChromeClient(new WebChromeClient());
        mWebViewContent.setWebViewClient(new WebViewClient() {

            // Returning false lets the WebView load every link itself; only the progress bar is
            // shown.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                mPbLoad.setVisibility(View.VISIBLE);
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Consts.Log(TAG, "onPageFinished url: " + url);
                mPbLoad.setVisibility(View.GONE);
                // When a finished page is a Play Store details page, loading stops and the popup
                // closes. The package from the id parameter of the WebView's current URL is then
                // opened through Consts.openPlayStore.
                if (url != null) {
                    if (url.contains("play.google.com")) {
                        if (url.contains("details?id")) {
                            view.stopLoading();
                            popupWevView.dismiss();
                            Uri uri = Uri.parse(view.getUrl());
                            String strAppPackage = uri.getQueryParameter("id");
                            Consts.openPlayStore(mContext, strAppPackage);
                        }
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Consts.Log(TAG, "onPageFinished url: " + url);
                mPbLoad.setVisibility(View.VISIBLE);
            }

            // Both dialog buttons cancel the handler, so a page with a certificate error is never
            // loaded. Only Cancel also closes the popup.
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                Consts.Log(TAG, "onReceivedSslError");
                final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                AlertDialog alertDialog = builder.create();

                String message = "Certificate error.";
                // Error codes not listed keep the generic message, and every message ends with the
                // same sentence.
                switch (error.getPrimaryError()) {
                    case android.net.http.SslError.SSL_NOTYETVALID:
                        message = "The certificate is not yet valid.";
                        break;
                    case android.net.http.SslError.SSL_EXPIRED:
                        message = "The certificate has expired.";
                        break;
                    case android.net.http.SslError.SSL_IDMISMATCH:
                        message = "The certificate Hostname mismatch.";
                        break;
                    case android.net.http.SslError.SSL_UNTRUSTED:
                        message = "The certificate authority is not trusted.";
                        break;
                    default:
                }
                message += " The page will not be opened.";
                alertDialog.setTitle("SSL Certificate Error");
                alertDialog.setMessage(message);
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("CHECK", "Button ok pressed");
                        handler.cancel();
                    }
                });
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("CHECK", "Button cancel pressed");
                        handler.cancel();
                        popupWevView.dismiss();
                    }
                });
                alertDialog.show();
            }
        });

        // runOnUiThread runs the load at once when already on the UI thread; otherwise it posts
        // the load there.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebViewContent.loadUrl(strWebUrl);
            }
        });
    }

    /**
     * Callbacks from this view. onOtherAds names a different network to show, and "admob" is sent
     * after network errors. onFailed carries a message. onSuccess gets the page's banner array as
     * JSON text, and onBannerClick gets the click server's raw reply.
     */
    public interface BannerAdsListener {
        void onFailed(String strMessage);

        void onSuccess(String strResultBanner);

        void onOtherAds(String adsName);

        void onBannerClick(String strResultClick);
    }
}
