/*
 * Shows rotating image banners inside an ImageView for one page of an Android app, using banner
 * configuration JSON that comes from a web service or from a cached copy in AppPreferences.
 * loadAds decides between the cache and a network fetch. It then passes the JSON to processData,
 * which picks the page entry and builds the list of image banners. processData sizes the view,
 * attaches the click handler, loads the first image with Glide and starts a Handler loop that
 * swaps images every ten seconds. Clicks open a link and report the click to the server on a
 * background AsyncTask. Results and failures reach the host only through BannerAdsListener.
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
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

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
 * Banner view whose own image is the ad; listBannerAds and intImageViewSelect are shared by the
 * rotation runnable, the click listener and processData, all running on the UI thread.
 */
public class BannerAds extends ImageView {
    private String TAG = getClass().getSimpleName();
    /**
     * Formats the stored load timestamp and the current time in the same pattern, so
     * Consts.checkDateTimeLoadData can compare them.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

    private Activity mActivity;
    private AppPreferences appPrefs;
    private Context mContext;
    private ImageLoader imageLoader;
    private Drawable mPlaceholder;

    public BannerAdsListener mBannerListener;
    /**
     * Holds only the "image_small" banners of the matched page; it is replaced by processData on
     * every load.
     */
    private ArrayList<PageBannerInfo> listBannerAds;
    /**
     * Glide target; each constructor points it at this view.
     */
    ImageView bannerAds = null;
    /**
     * Index of the banner now shown, read by the click listener at click time, so a click always
     * acts on the visible banner.
     */
    int intImageViewSelect = 0;
    private CallWebServerGetBanner callWebServerGetBanner = null;

    /**
     * Milliseconds between banner swaps (10 s).
     */
    private int intTimeDelay = 10000;
    public Handler handler = new Handler();
    /**
     * Rotation step: advances the index cyclically, loads that banner's image and reposts itself,
     * so it keeps running until stopSlideBanner or processData removes it.
     */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            String urlLoad = "";
            try {
                if (listBannerAds!=null && listBannerAds.size()>0) {
                    // Last valid index; with 3 banners w is 2, so index 2 wraps to 0 while 0 and 1
                    // step up by one.
                    int w = listBannerAds.size() - 1;
                    if (intImageViewSelect == w) {
                        intImageViewSelect = 0;
                    } else {
                        intImageViewSelect = intImageViewSelect + 1;
                    }

                    // Only a non-empty link replaces the empty default held in urlLoad.
                    if(!listBannerAds.get(intImageViewSelect).strMultiLink.equals(""))
                    {
                        urlLoad = listBannerAds.get(intImageViewSelect).strMultiLink;
                    }
                    // A ":8888" port in the image link is replaced by the port
                    // PageConfig.getJsPort picks from the stored start and end ports that
                    // processData saved.
                    if(urlLoad.contains(":8888"))
                    {
                        urlLoad = urlLoad.replace(":8888",":"+PageConfig.getJsPort(appPrefs.getJsStartPort(),appPrefs.getJsEndPort()));
                        Consts.LogI(TAG, "BANNER URL SET PORT "+urlLoad);
                    }
                    Glide
                            .with(mContext)
                            .load(urlLoad)
                            .into(bannerAds);
                    // Reposting happens only inside the non-empty branch, so an empty or null list
                    // ends the cycle.
                    handler.postDelayed(runnable, intTimeDelay);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    public BannerAds(Context context) {
        super(context);
        bannerAds = this;
    }

    public BannerAds(Context context, AttributeSet attrs){
        super(context, attrs);
        bannerAds = this;
    }

    public BannerAds(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        bannerAds = this;
    }

    /**
     * Sets a static flag, so it affects every BannerAds instance, not just this one.
     */
    public void setDebug(boolean isDebug){
        Consts.bDebug =  isDebug;
    }

    public void setBannerAdsListener(BannerAdsListener callBack){
        mBannerListener = callBack;
    }

    /**
     * Entry point: the view's context must be an Activity, because of the cast below, and
     * preferences are created here, so no other method may run before it. Data comes from the
     * network when no load time is stored or the stored time is judged stale, otherwise from the
     * cached JSON.
     */
    public void loadAds(String strPageName, String strAdsId){
        this.mContext = getContext();
        this.mActivity = (Activity) mContext;
        this.appPrefs = new AppPreferences(mContext);
        this.imageLoader = new ImageLoader(mContext);
        Consts.Log(TAG,"loadAds ACTIVITY NAME: "+mActivity.getClass().getSimpleName());
        if(!CheckPermission.isAndroidM()){
            Consts.createDir(new File(Consts.CACHE_DIR));
        }

        // The id is stored first and read back, so an empty id stops the SDK silently with no
        // listener call.
        appPrefs.saveAdsvertisingId(strAdsId);
        if(appPrefs.getAdsvertisingId().equals("")){
            Consts.Log(TAG,"ADSVERTISING NOT SET, SDK STOP !!!");
            return;
        }

        if(appPrefs.getDatetimeLoadData().equals("")){
            if(Consts.isOnline(mContext)){
                Consts.Log(TAG,"GET BANNER FORM SERVER");
                // The shared static page-config map is cleared before every network fetch, but it
                // is not cleared on the cache path.
                PageConfig.hPageConfig.clear();
                callWebServerGetBanner = new CallWebServerGetBanner(strPageName);
                callWebServerGetBanner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);}
            else {
                Consts.Log(TAG,"NETWORK ERROR");
                // Offline: the host first gets a fallback advertiser name through onOtherAds, then
                // the failure message.
                if(mBannerListener!=null){
                    mBannerListener.onOtherAds("admob");
                    mBannerListener.onFailed("CONNECT TO SERVER ERROR PLEASE CHECK YOUR URL");
                }
            }
        }else {
            if(Consts.checkDateTimeLoadData(appPrefs.getDatetimeLoadData(),dateFormat.format(new Date()))){
                Consts.Log(TAG,"GET DATA FORM SERVER");
                if(Consts.isOnline(mContext)){
                    PageConfig.hPageConfig.clear();
                    callWebServerGetBanner = new CallWebServerGetBanner(strPageName);
                    // Pre-Honeycomb devices use plain execute; newer ones run the task on the
                    // shared thread pool.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                        callWebServerGetBanner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);}
                    else {
                        callWebServerGetBanner.execute();}
                }else {
                    Consts.Log(TAG,"NETWORK ERROR");
                    if(mBannerListener!=null){
                        mBannerListener.onOtherAds("admob");
                        mBannerListener.onFailed("CONNECT TO SERVER ERROR PLEASE CHECK YOUR URL");
                    }
                }
            }else {
                // Fresh enough cache with stored JSON: parse it directly without touching the
                // network.
                if(!appPrefs.getJsonData().equals("")){
                    Consts.Log(TAG,"GET DATA FORM PREFS");
                    processData(appPrefs.getJsonData(),strPageName);
                }else {
                    Consts.Log(TAG,"GET DATA FORM SERVER");
                    if(Consts.isOnline(mContext)){
                        PageConfig.hPageConfig.clear();
                        callWebServerGetBanner = new CallWebServerGetBanner(strPageName);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                            callWebServerGetBanner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);}
                        else {
                            callWebServerGetBanner.execute();}
                    }
                    else {
                        Consts.Log(TAG,"NETWORK ERROR");
                        if(mBannerListener!=null){
                            mBannerListener.onOtherAds("admob");
                            mBannerListener.onFailed("CONNECT TO SERVER ERROR PLEASE CHECK YOUR URL");
                        }
                    }
                }
            }
        }
    }

    /**
     * Fetches the banner JSON once in the background. The body is left in stringBuilder rather
     * than returned, and onPostExecute runs on the UI thread to cache and process it.
     */
    class CallWebServerGetBanner extends AsyncTask<String, Void, String> {
        public final String TAG = getClass().getSimpleName();
        InputStream inputStream = null;
        StringBuilder stringBuilder = null;
        /**
         * Loop guard; both the success path and the failure path clear it, so the loop body runs
         * one time.
         */
        boolean bRunning = true;

        /**
         * Page number that processData matches against each entry's Apppageno.
         */
        String strPageName= "";
        public CallWebServerGetBanner(String strPageName){
            this.strPageName  = strPageName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onCancelled() {
            // Cancellation also clears the guard, so a loop that has not started yet exits at its
            // first check.
            bRunning = false;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                while (true) {
                    if(!bRunning || isCancelled()){break;}
                    try{
                        Consts.Log(TAG,"RUN GET DATA...");
                        URL url = new URL(Consts.getBannerUrl(mContext));
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setRequestMethod("GET");
                        conn.setReadTimeout(Consts.READ_TIME_OUT);
                        conn.setConnectTimeout(Consts.CONNECTION_TIME_OUT);
                        conn.setDoOutput(true);
                        conn.connect();
                        // On a failed connection, inputStream stays null, so the read below throws
                        // and stringBuilder becomes null.
                        inputStream = conn.getInputStream();
                    }catch(Exception e){
                        bRunning = false;
                        Consts.Log("log_tag", "Error: " + e.toString());
                    }
                    try{

                        // Reads the whole body as UTF-8, adding a newline after each line.
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                        stringBuilder = new StringBuilder();
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            stringBuilder.append(line + "\n");
                        }
                        inputStream.close();
                        bRunning = false;
                    }catch(Exception e){
                        // A null builder is the failure signal that onPostExecute checks.
                        stringBuilder = null;
                        bRunning = false;
                        Consts.Log("log_tag", "Error: " +e.toString());
                    }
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
                if(stringBuilder!=null){
                    appPrefs.saveJsonData(stringBuilder.toString());
                    appPrefs.saveDatetimeLoadData(dateFormat.format(new Date()));
                    processData(stringBuilder.toString(),strPageName);
                }else {
                    Consts.Log(TAG,"ERROR BANNER SERVICE");
                    if(mBannerListener!=null){
                        mBannerListener.onOtherAds("admob");
                        mBannerListener.onFailed("CONNECT TO SERVER ERROR PLEASE CHECK YOUR URL");
                    }
                }
            } catch(Exception e){
                e.printStackTrace();
                if(mBannerListener!=null){
                    mBannerListener.onOtherAds("admob");
                    mBannerListener.onFailed("CONNECT TO SERVER ERROR PLEASE CHECK YOUR URL");
                }
            }
        }
    }

    /**
     * Parses the service JSON, saves the port range, finds the first page entry whose Apppageno
     * equals strPage and whose Apppageshow is true, and keeps its "image_small" banners. With at
     * least one banner, it sizes the view, installs the click handler, shows index 0 and schedules
     * rotation when there are two or more. Any exception ends in onFailed.
     */
    void processData(String data,String strPage){
        try {
            Consts.Log(TAG,"RESULT: "+ data);
            // Null data returns before stopping the current rotation, so the old banners keep
            // cycling.
            if(data == null ){ return; }
            // Resets the index to 0 and removes any pending swap before the list is rebuilt.
            stopSlideBanner();
            listBannerAds = new ArrayList<PageBannerInfo>();

            JSONObject jsonRootObject = new JSONObject(data);
            // Status must equal "True" exactly; this test is case-sensitive, unlike the
            // Apppageshow test.
            if(!jsonRootObject.getString("Status").equals("True")){
                Consts.Log(TAG,"ERROR BANNER SERVICE");
                if(mBannerListener!=null){
                    mBannerListener.onFailed("SERVER SEND FALSE");
                }
                return;
            }

            String strJSBegin = jsonRootObject.getString("NodejsPortBegin");
            String strJSend = jsonRootObject.getString("NodejsPortEnd");

            Consts.LogI(TAG,"### JS BEGIN PORT "+strJSBegin+" ###");
            Consts.LogI(TAG,"### JS END PORT "+strJSend+" ###");
            // Non-numeric port strings throw here, and the outer catch reports "BANNER SDK
            // PROCESSING ERROR".
            appPrefs.saveJsStartPort(Integer.parseInt(strJSBegin));
            appPrefs.saveJsEndPort(Integer.parseInt(strJSend));

            JSONArray jsonArray = jsonRootObject.getJSONArray("Datarowpageconfig");
            Consts.LogI(TAG,"### PROCESS PAGE CONFIG ###");
            for (int i = 0; i < jsonArray.length(); i++) {
                Consts.LogI(TAG,"### DATA PAGE "+i+" ###");
                JSONObject jsonObjectPage = jsonArray.getJSONObject(i);

                String strAdsOs = jsonObjectPage.getString("Appadsos");
                String strAdsPackage = jsonObjectPage.getString("Appadspackage");
                String strAdsName = jsonObjectPage.getString("Apppagename");
                String strAdsNumber = jsonObjectPage.getString("Apppageno");
                String strAdsShow = jsonObjectPage.getString("Apppageshow");
                String strMobileadvertisingname = jsonObjectPage.getString("Mobileadvertisingname");

                Consts.Log(TAG,"- ADS OS: "+strAdsOs);
                Consts.Log(TAG,"- ADS PACKAGE: "+strAdsPackage);
                Consts.Log(TAG,"- ADS NAME: "+strAdsName);
                Consts.Log(TAG,"- ADS NUMBER: "+strAdsNumber);
                Consts.Log(TAG,"- ADS SHOW: "+strAdsShow);
                Consts.Log(TAG,"- ADS ADVERTISING NAME: "+strMobileadvertisingname);
                Consts.LogI(TAG,"########################");
                // Pages match on Apppageno, not on Apppagename, and Apppageshow is compared
                // case-insensitively. The break below stops the search at the first match.
                if(strPage.equals(strAdsNumber) && strAdsShow.toLowerCase().equals("true") ){

                    // Only these two advertiser names fill the list; any other name goes to
                    // onOtherAds in lower case and leaves the list empty.
                    if(strMobileadvertisingname.toLowerCase().equals("sollemex") ||
                            strMobileadvertisingname.toLowerCase().equals("winner")){
                        JSONArray jsonArrayBanner = jsonObjectPage.getJSONArray("Datarowpagebanner");
                        for(int k = 0;k < jsonArrayBanner.length(); k++) {
                            JSONObject jsonObjectInfo = jsonArrayBanner.getJSONObject(k);
                            String strId = jsonObjectInfo.getString("Appbannerid");
                            String strName = jsonObjectInfo.getString("Appbannername");
                            String strLinkType = jsonObjectInfo.getString("Linktype");
                            String strMultiLink = jsonObjectInfo.getString("Multilink");
                            String strMultiLinkUrl = jsonObjectInfo.getString("Multilinkurlbrowser");
                            String strMultiLinkSend = jsonObjectInfo.getString("Multilinksendimeipackageosactive");
                            String strMultiLinkTimeSkip = jsonObjectInfo.getString("Multilinktimeskip");
                            String strMultiLinkVdoPoster = jsonObjectInfo.getString("Multilinkvdoposter");
                            String strMultiLinkId = jsonObjectInfo.getString("Multilinkid");
                            String strAppBannerIconUrl = jsonObjectInfo.getString("Appbannericonurl");

                            Consts.LogI(TAG, "### PAGE " + i + " BANNER " + k + " ###");
                            Consts.Log(TAG, "-- BANNER ID: " + strId);
                            Consts.Log(TAG, "-- BANNER NAME: " + strName);
                            Consts.Log(TAG, "-- BANNER LINK TYPE: " + strLinkType);
                            Consts.Log(TAG, "-- BANNER MULTILINK: " + strMultiLink);
                            Consts.Log(TAG, "-- BANNER URL BROWSER: " + strMultiLinkUrl);
                            Consts.Log(TAG, "-- BANNER MULTILINK SEND: " + strMultiLinkSend);
                            Consts.LogI(TAG, "########################");
                            // Other link types are skipped, yet onSuccess below still receives the
                            // page's whole banner array, including them.
                            if (strLinkType.toLowerCase().equals("image_small")) {
                                listBannerAds.add(new PageBannerInfo(strId, strName, strLinkType,
                                        strMultiLink, strMultiLinkSend, strMultiLinkTimeSkip, strMultiLinkUrl,
                                        strMultiLinkVdoPoster, strMultiLinkId, strAdsPackage, strAppBannerIconUrl));
                            }
                        }
                        // Called even when no banner had the "image_small" type.
                        if (mBannerListener != null) mBannerListener.onSuccess(jsonArrayBanner.toString());
                    }else {
                        if (mBannerListener != null) mBannerListener.onOtherAds(strMobileadvertisingname.toLowerCase());
                    }
                    break;
                }
                Consts.LogI(TAG,"########################");
            }
            Consts.LogW(TAG,"### PAGE CONFIG SIZE: "+PageConfig.hPageConfig.size()+" ###");
            Consts.LogI(TAG,"########################");
            Consts.LogI(TAG,"### BANNER SIZE : "+listBannerAds.size());
            Consts.LogI(TAG,"########################");

            if (listBannerAds == null){
                if (mBannerListener != null){
                    mBannerListener.onFailed("ARRAY LIST IS NULL");
                }
                return;
            }else if(listBannerAds.size() <= 0){
                return;
            }

            DisplayMetrics displaymetrics = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels;

            // Keeps a 640 by 90 aspect ratio: with a 1080 px wide screen, the ratio is 1.6875 and
            // the height is 1.6875 × 90 = 151.875, truncated to 151. The *100/100 leaves the value
            // unchanged.
            double dRation = (double)width/640;
            // Needs layout params already set on the view; without them a NullPointerException
            // lands in the catch below.
            getLayoutParams().height = (int)((double)((double)(dRation)*100/100)*90) ;
            getLayoutParams().width  = width;
            this.setScaleType(ScaleType.FIT_XY);
            this.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // An empty browser link opens nothing, but the click is still reported. A link
                    // containing "http" opens in an external viewer; any other value goes to
                    // Consts.openPlayStore.
                    if (!listBannerAds.get(intImageViewSelect).strMultiLinkUrlBrowser.equals("")){
                        if(listBannerAds.get(intImageViewSelect).strMultiLinkUrlBrowser.contains("http")){
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(listBannerAds.get(intImageViewSelect).strMultiLinkUrlBrowser));
                            mContext.startActivity(i);
                        }else {
                            Consts.openPlayStore(mContext,listBannerAds.get(intImageViewSelect).strMultiLinkUrlBrowser);
                        }
                    }
                    // Reports the click with channel "small" and the country from Config.
                    runClickBanner(listBannerAds.get(intImageViewSelect).strAppAdsPackage,
                            listBannerAds.get(intImageViewSelect).strBannerId,"small", Config.adsCountry,listBannerAds.get(intImageViewSelect).strMultiLinkId);
                }
            });

            // The index is 0 here because stopSlideBanner ran earlier, so display starts at the
            // first banner.
            String urlLoad = listBannerAds.get(intImageViewSelect).strMultiLink;
            if(urlLoad.contains(":8888"))
            {
                urlLoad = urlLoad.replace(":8888",":"+PageConfig.getJsPort(appPrefs.getJsStartPort(),appPrefs.getJsEndPort()));
                Consts.LogI(TAG, "BANNER URL SET PORT "+urlLoad);
            }

            Glide
                    .with(mContext)
                    .load(urlLoad)
                    .into(bannerAds);

            // Rotation only when there is something to rotate; removing first prevents two swap
            // loops running at once.
            if(listBannerAds.size() > 1 && handler!= null){
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, intTimeDelay);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(mBannerListener !=null){
                mBannerListener.onFailed("BANNER SDK PROCESSING ERROR");
            }
        }
    }

    /**
     * Halts rotation and resets the index to 0; hosts can call it to stop the Handler loop.
     */
    public void stopSlideBanner(){
        try {
            intImageViewSelect = 0;
            if(handler!= null){
                handler.removeCallbacks(runnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Report Click Banner to server
    CallWebServerClickBanner callWebServerClickBanner = null;
    /**
     * Offline clicks are neither reported nor passed to onBannerClick. The argument order must
     * match getClickBannerUrl, with params[4] as the advertising id and params[5] as the multilink
     * id.
     */
    public void runClickBanner(String adsPackage, String adsId, String channel, String country, String multiLinkId){
        if(Consts.isOnline(mContext)){
            Consts.Log(TAG,"CLISK BANNER ADS ID: "+adsId);
            callWebServerClickBanner = new CallWebServerClickBanner();
            callWebServerClickBanner.execute(adsPackage, adsId, channel, country, appPrefs.getAdsvertisingId(),multiLinkId);
        }
    }

    /**
     * Sends one click-report GET and forwards the raw response to onBannerClick.
     */
    class CallWebServerClickBanner extends AsyncTask<String, Void, String> {
        private final String TAG = getClass().getSimpleName();
        InputStream inputStream = null;
        StringBuilder strResponseResult = null;
        boolean bRunning = true;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The builder is created here, so onPostExecute never sees null; after a failure it
            // holds whatever was read, possibly nothing.
            strResponseResult = new StringBuilder();
        }

        @Override
        protected void onCancelled() {
            bRunning = false;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                while (true) {
                    // One pass only: success clears the guard, and any exception leaves the loop
                    // through the outer catch.
                    if(!bRunning || isCancelled()){break;}

                    Consts.Log(TAG,getClickBannerUrl(params[0], params[1], params[2], params[3], params[4],params[5]));
                    URL url = new URL(getClickBannerUrl(params[0], params[1], params[2], params[3], params[4],params[5]));

                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setReadTimeout(Consts.READ_TIME_OUT);
                    conn.setConnectTimeout(Consts.CONNECTION_TIME_OUT);
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.setDoOutput(false);
                    conn.connect();

                    inputStream = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    String temp;
                    // Lines are joined without separators, unlike the banner fetch.
                    while ((temp = reader.readLine()) != null) {
                        strResponseResult.append(temp);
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
                Consts.Log(TAG,"RESULT CLICK BANNER: " + strResponseResult.toString());
                if(mBannerListener !=null){
                    mBannerListener.onBannerClick(strResponseResult.toString());
                }
            } catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the click-report URL from path segments in this order: package, "Android", banner id,
     * country, advertising id, channel, the fixed key segment and multilink id. For example,
     * ("pkg","12","small","US","abc","7") yields .../pkg/Android/12/US/abc/small/<key segment>/7.
     * Values are inserted as they are, so a "/" inside one adds a path segment, and the port here
     * is not substituted.
     */
    public static String getClickBannerUrl(
            String strAdsPackage,
            String strAdsBannerId,
            String strChannel,
            String strCountry,
            String strAdsvertisingId,
            String strMultiLinkId){
        String clickBannerUrl = "http://www.banner-service.example:8888/add_sdk_click_banner_json/" +
                strAdsPackage + "/Android/" +
                strAdsBannerId + "/" +
                strCountry + "/" +
                strAdsvertisingId + "/" +
                strChannel + "/YOUR_ADS_OS_KEY/" +
                strMultiLinkId;
        return clickBannerUrl;
    }

    /**
     * onSuccess gets the matched page's banner JSON array, onOtherAds gets an advertiser name to
     * fall back to, onBannerClick gets the click server's response, and onFailed gets an error
     * message.
     */
    public interface BannerAdsListener {
        void onSuccess(String data);
        void onOtherAds(String Adname);
        void onBannerClick(String data);
        void onFailed(String message);
    }

    /**
     * Kept as a field so the WebView client and the SSL dialog buttons can dismiss it.
     */
    PopupWindow popupWevView;
    /**
     * Opens strWebUrl in a WebView popup covering the screen below the status bar; requires
     * loadAds to have set mActivity and mContext. Store detail pages are intercepted and handed to
     * Consts.openPlayStore.
     */
    public void showPopupWeb(final String strWebUrl){
        LinearLayout viewGroup = (LinearLayout) mActivity.findViewById(R.id.popup);
        LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root, inflate attaches the layout to it and returns that root; with a
        // null root it returns the inflated layout itself.
        final View view = layoutInflater.inflate(R.layout.popup_short_link_dialog, viewGroup);
        FrameLayout fm = (FrameLayout) view.findViewById(R.id.popup);

        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        popupWevView = new PopupWindow(mActivity);
        popupWevView.setContentView(view);

        popupWevView.setWidth(width);
        // Height leaves out the status bar, so the popup fits below it.
        popupWevView.setHeight(height- Consts.getStatusBarHeight(mActivity));

        popupWevView.setFocusable(true);
        popupWevView.setBackgroundDrawable(new BitmapDrawable());
        popupWevView.showAtLocation(view,0,100, 100);
        // Tapping the frame dismisses the popup.
        fm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWevView.dismiss();
            }
        });
        final WebView mWebViewContent = (WebView) view.findViewById(R.id.mWebView);
        WebSettings webSettings = mWebViewContent.getSettings();

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setDisplayZoomControls(false);
        }
        webSettings.setSaveFormData(true);

        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        final ProgressBar mPbLoad = (ProgressBar) view.findViewById(R.id.mPbLoad);

        mWebViewContent.setWebChromeClient(new WebChromeClient());
        mWebViewContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                mPbLoad.setVisibility(View.VISIBLE);
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Consts.Log(TAG,"onPageFinished url: " +url);
                mPbLoad.setVisibility(View.GONE);

                // A store detail page is not shown; its "id" query value is passed on, so a query
                // of "id=com.example.app" opens "com.example.app".
                if(url!=null && url.contains("play.google.com") && url.contains("details?id")){
                    view.stopLoading();
                    popupWevView.dismiss();
                    Uri uri = Uri.parse(view.getUrl());
                    String maId = uri.getQueryParameter("id");
                    Consts.openPlayStore(mContext,maId);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Consts.Log(TAG,"onPageFinished url: " +url);
                mPbLoad.setVisibility(View.VISIBLE);
            }


            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                Consts.Log(TAG,"onReceivedSslError");
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                AlertDialog alertDialog = builder.create();
                String message = "Certificate error.";
                switch (error.getPrimaryError()) {
                    case SslError.SSL_UNTRUSTED:
                        message = "The certificate authority is not trusted.";
                        break;
                    case SslError.SSL_EXPIRED:
                        message = "The certificate has expired.";
                        break;
                    case SslError.SSL_IDMISMATCH:
                        message = "The certificate Hostname mismatch.";
                        break;
                    case SslError.SSL_NOTYETVALID:
                        message = "The certificate is not yet valid.";
                        break;
                }
                message += " The page will not be opened.";
                alertDialog.setTitle("SSL Certificate Error");
                alertDialog.setMessage(message);
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("CHECK", "Button ok pressed");
                        handler.cancel();
                    }
                });
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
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
        // Runs loadUrl on the UI thread; when already on that thread it runs immediately.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebViewContent.loadUrl(strWebUrl);
            }
        });
    }
}
