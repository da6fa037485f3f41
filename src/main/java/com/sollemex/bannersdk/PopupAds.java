/*
 * Loads the popup advertising setup for one page and shows the first matching large banner as a
 * full-screen image or video dialog, reporting each outcome through PopupAdsListener. loadAds
 * either reuses the JSON response cached in AppPreferences or fetches it with
 * CallWebServerGetBanner; both paths end in processData, which inflates a layout, calls one setup
 * method and then show(). The setup methods and show() share viewPopup, popupDialog and the video
 * fields, so a setup method must run before show() can do anything. Banner taps open an optional
 * browser URL and report the click through CallWebServerClickBanner, whose response reaches
 * onBannerClick. showPopupWeb is a separate entry point that opens a web page in a PopupWindow; it
 * needs mActivity, which only loadAds sets.
 */
package com.sollemex.bannersdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.sollemex.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the state of the most recent popup load, so a new loadAds on the same instance replaces
 * the views, dialog and timers of the previous one.
 */
public class PopupAds {

    private String TAG = this.getClass().getSimpleName();

    /**
     * Set by the constructor and used for inflation, Glide, intents and preferences; loadAds casts
     * this same object to an Activity.
     */
    private Context mContext;
    /**
     * Null until loadAds runs, so every setup method and showPopupWeb depend on loadAds having
     * been called first.
     */
    private Activity mActivity;

    /**
     * Every setup method builds its dialog only when this is non-null, so it has to be set before
     * loadAds to get a popup at all.
     */
    public PopupAdsListener mPopupListener;

    ImageLoader imageLoader;
    /**
     * Created by a setup method, shown by show() and dismissed by the close, skip and cancel paths
     * or by close().
     */
    Dialog popupDialog = null;
    /**
     * Layout inflated in processData; each setup method finds its child views in it, and show()
     * only displays the dialog while it is non-null.
     */
    View viewPopup = null;

    /**
     * Gives the stored load time and the current time the same text form, so the two can be
     * compared when loadAds reads the cached timestamp.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
    /**
     * Set true by a setup method once its dialog has been built; isReabyToShow reports it to the
     * caller.
     */
    boolean bReabyToShow = false;
    private CallWebServerGetBanner callWebServerGetBanner = null;

    private AppPreferences appPrefs;

    /**
     * Rebuilt as empty lists on each processData call; listBannerBig gets every kept banner of the
     * matched page, and only its first element drives the popup.
     */
    ArrayList<PageBannerInfo> listBannerBig, listBannerMedium;
    /**
     * bSkip turns true when the skip countdown ends and blocks a late onPrepared from restarting
     * playback; bPopupVdo tells show() whether to start the video timers.
     */
    boolean bSkip = false, bPopupVdo = false;
    /**
     * Copied from the banner's Multilinktimeskip: empty disables every video timer in show(), "0"
     * shows the close button as soon as the video is prepared, and any other number is the
     * countdown in seconds before skipping is allowed.
     */
    String strTimeSkip = "";
    VideoView mVideoView;
    TextView mTvSkip;
    /**
     * mTimerLoadVideo is a 10-second watchdog for video preparation; mTimerVideoSkip counts down
     * the skip delay once playback starts.
     */
    CountDownTimer mTimerLoadVideo, mTimerVideoSkip;
    /**
     * Music stream volume read in setupPopupVdo; the sound toggle restores this value when
     * unmuting.
     */
    int intAudio = 0;
    /**
     * Set by onPrepared so that the load watchdog's onFinish leaves the playing video alone.
     */
    boolean bPrepare = false;
    Button mBtClosePopUp;
    ProgressBar mPbLoad;
    ImageView mIvVdoPoster, mIvSound, mIvPlay;
    View mViewBackground;

    /**
     * Callbacks run on the main thread, either directly from loadAds or from an AsyncTask's
     * onPostExecute. onFailed gets short fixed status texts such as "NETWORK ERROR" or "SERVER
     * SEND FALSE"; onSuccess gets either the matched page's banner array as JSON text or, from the
     * landing page setup, the page name.
     */
    public interface PopupAdsListener {
        void onSuccess(String strResult);
        void onFailed(String strMsg);
        void onClose();
        void onOtherAds(String strAdsName);
        void onBannerClick(String strResult);
    }

    /**
     * Only stores the context; nothing is loaded until loadAds, and the context must be an
     * Activity for loadAds to succeed.
     */
    public PopupAds(Context context){
        this.mContext = context;
    }

    public void setPopupAdsListener(PopupAdsListener listener){
        mPopupListener = listener;
    }

    /**
     * True once a dialog has been built, whether or not it is currently showing.
     */
    public boolean isReabyToShow(){ return bReabyToShow; }

    /**
     * Decides between network and cache. With no stored load time, or with a stored time that
     * Consts.checkDateTimeLoadData flags, or with no cached JSON, it starts CallWebServerGetBanner
     * when online and reports "NETWORK ERROR" otherwise. In the remaining case it processes the
     * cached JSON synchronously before returning.
     */
    public void loadAds(String strPageName, String strAdsId){

        // Throws ClassCastException when the context passed to the constructor is not an Activity;
        // this line is outside any try block.
        mActivity = (Activity) mContext;
        imageLoader = new ImageLoader(mContext);
        appPrefs = new AppPreferences(mContext);
        // The id is saved and then read back, so an empty value stops the SDK here with only a log
        // line and no listener callback.
        appPrefs.saveAdsvertisingId(strAdsId);
        if(appPrefs.getAdsvertisingId().equals("")){ Consts.Log(TAG, "ADSVERTISING NOT SET, SDK STOP !!!"); return; }

        Consts.Log(TAG, "loadAds ACTIVITY NAME: " + mActivity.getClass().getSimpleName());

        // The cache directory is created only when CheckPermission.isAndroidM() returns false.
        if(!CheckPermission.isAndroidM()) {
            File file = new File(Consts.CACHE_DIR);
            Consts.createDir(file);
        }

        // The load time is written only by CallWebServerGetBanner.onPostExecute after a response
        // was read, so an empty value means no response has been stored yet.
        if(appPrefs.getDatetimeLoadData().equals("")){
            // โหลดครั้งแรก
            if(Consts.isOnline(mContext)){
                Consts.Log(TAG, "GET BANNER FORM SERVER");
                // Clears the static PageConfig map before every fetch, so all PopupAds instances
                // see it emptied.
                PageConfig.hPageConfig.clear();
                callWebServerGetBanner = new CallWebServerGetBanner(strPageName);
                // On API 11 and later the plain execute() runs tasks one at a time, so the thread
                // pool executor lets this fetch run alongside other AsyncTasks.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    callWebServerGetBanner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }else{
                    callWebServerGetBanner.execute();
                }
            }else{
                if(mPopupListener != null) mPopupListener.onFailed("NETWORK ERROR");
                Consts.Log(TAG, "NETWORK ERROR");
            }
        }else{
            // ตรวจสอบรูปเก่า
            if(!CheckPermission.isAndroidM()){
                // Both arguments use dateFormat, so Consts receives the stored time and the
                // current time in the same format.
                Consts.checkDateTimeClearImage(mContext, appPrefs.getDatetimeLoadData(), dateFormat.format(new Date()));
            }
            // ตรวจสอบการโหลดครั้งล่าสุด
            if(Consts.checkDateTimeLoadData(appPrefs.getDatetimeLoadData(), dateFormat.format(new Date()))){
                // A true result means the cached response is treated as expired and is fetched
                // again instead of being reused.
                Consts.Log(TAG, "GET DATA FORM SERVER");
                if(Consts.isOnline(mContext)){
                    PageConfig.hPageConfig.clear();
                    callWebServerGetBanner = new CallWebServerGetBanner(strPageName);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        callWebServerGetBanner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }else{
                        callWebServerGetBanner.execute();
                    }
                }else{
                    Consts.Log(TAG, "NETWORK ERROR");
                    if(mPopupListener != null) mPopupListener.onFailed("NETWORK ERROR");
                }
            }else{
                // The cached path calls processData on the caller's thread, so onSuccess, onFailed
                // and show() can all run before loadAds returns.
                if(!appPrefs.getJsonData().equals("")){
                    Consts.Log(TAG, "GET DATA FORM PREFS");
                    processData(appPrefs.getJsonData(), strPageName);
                }else{
                    Consts.Log(TAG, "GET DATA FORM SERVER");
                    if(Consts.isOnline(mContext)){
                        PageConfig.hPageConfig.clear();
                        callWebServerGetBanner = new CallWebServerGetBanner(strPageName);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            callWebServerGetBanner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }else{
                            callWebServerGetBanner.execute();
                        }
                    }else{
                        Consts.Log(TAG, "NETWORK ERROR");
                        if(mPopupListener != null) mPopupListener.onFailed("NETWORK ERROR");
                    }
                }
            }
        }

    }

    /**
     * Parses the banner service response, keeps the port range and looks for the first page entry
     * whose Apppageno equals strPageName and whose Apppageshow is "true" in any case. Only two
     * accepted advertiser names collect banners; any other name goes to onOtherAds. A null
     * response does nothing and calls no listener method, while any parse or lookup exception ends
     * in onFailed("BANNER SDK PROCESSING ERROR").
     */
    void processData(String strResponseResult, String strPageName){

        if(strResponseResult != null){

            try {
                // Fresh lists on every call keep banners from an earlier response out of this one.
                listBannerBig = new ArrayList<PageBannerInfo>();
                listBannerMedium = new ArrayList<PageBannerInfo>();

                JSONObject jObject = new JSONObject(strResponseResult);
                // The comparison is exact and case-sensitive, so "true" or "TRUE" is reported as
                // "SERVER SEND FALSE".
                if(jObject.getString("Status").equals("True")){

                    Consts.LogI(TAG, "### JS BEGIN PORT " + jObject.getString("NodejsPortBegin") + " ###");
                    Consts.LogI(TAG, "### JS END PORT " + jObject.getString("NodejsPortEnd") + " ###");

                    // The port range is stored as integers; a non-numeric value throws
                    // NumberFormatException, which the catch below turns into a processing error.
                    appPrefs.saveJsStartPort(Integer.parseInt(jObject.getString("NodejsPortBegin")));
                    appPrefs.saveJsEndPort(Integer.parseInt(jObject.getString("NodejsPortEnd")));

                    JSONArray jArray = jObject.getJSONArray("Datarowpageconfig");
                    JSONObject json_data;
                    String strAppAdsOs, strAppAdsPackage, strAppPageName, strAppPageNo,
                            strAppPageShow, strAppAdsName;
                    JSONArray jArray2;
                    String strAppBannerId, strAppBannerName, strLinkType, strMultiLink,
                            strLinkSend, strTimeSkip, strUrlBrowser, strVdoPoster, strMultiLinkId, strAppBannerIconUrl;
                    PageBannerInfo pageBannerInfo;

                    Consts.LogI(TAG, "### PROCESS PAGE CONFIG ###");
                    // Scans the pages in response order; the break after the first match means
                    // later entries with the same page number are ignored.
                    for (int i = 0; i < jArray.length(); i++) {
                        Consts.LogI(TAG, "### DATA PAGE " + i + " ###");
                        json_data = jArray.getJSONObject(i);
                        strAppAdsOs = json_data.getString("Appadsos");
                        strAppAdsPackage = json_data.getString("Appadspackage");
                        strAppPageName = json_data.getString("Apppagename");
                        strAppPageNo = json_data.getString("Apppageno");
                        strAppPageShow = json_data.getString("Apppageshow");
                        strAppAdsName = json_data.getString("Mobileadvertisingname");

                        Consts.Log(TAG, "- ADS OS: " + strAppAdsOs);
                        Consts.Log(TAG, "- ADS PACKAGE: " + strAppAdsPackage);
                        Consts.Log(TAG, "- ADS NAME: " + strAppPageName);
                        Consts.Log(TAG, "- ADS NUMBER: " + strAppPageNo);
                        Consts.Log(TAG, "- ADS SHOW: " + strAppPageShow);
                        Consts.Log(TAG, "- ADS ADVERTISING NAME: " + strAppAdsName);
                        Consts.LogI(TAG, "########################");

                        // Matches against Apppageno, not Apppagename: for strPageName "3", an
                        // entry with Apppageno "3" and Apppageshow "TRUE" is selected, while
                        // Apppageno "03" is not.
                        if(strPageName.equals(strAppPageNo) && strAppPageShow.toLowerCase().equals("true")){
                            // The advertiser name is compared in lower case, so different
                            // capitalisations of the two accepted names are treated alike.
                            if(strAppAdsName.toLowerCase().equals("sollemex") || strAppAdsName.toLowerCase().equals("winner")) {
                                jArray2 = json_data.getJSONArray("Datarowpagebanner");
                                for (int j = 0; j < jArray2.length(); j++) {
                                    // Reusing json_data for the banner object does no harm because
                                    // the outer loop breaks right after this inner loop.
                                    json_data = jArray2.getJSONObject(j);
                                    strAppBannerId = json_data.getString("Appbannerid");
                                    strAppBannerName = json_data.getString("Appbannername");
                                    strLinkType = json_data.getString("Linktype");
                                    strMultiLink = json_data.getString("Multilink");
                                    strUrlBrowser = json_data.getString("Multilinkurlbrowser");
                                    strLinkSend = json_data.getString("Multilinksendimeipackageosactive");
                                    // This local strTimeSkip hides the field of the same name; the
                                    // field is set later from the stored banner in setupPopupVdo.
                                    strTimeSkip = json_data.getString("Multilinktimeskip");
                                    strVdoPoster = json_data.getString("Multilinkvdoposter");
                                    strMultiLinkId = json_data.getString("Multilinkid");
                                    strAppBannerIconUrl = json_data.getString("Appbannericonurl");
                                    Consts.LogI(TAG, "### PAGE " + i + " BANNER " + j + " ###");
                                    Consts.Log(TAG, "-- BANNER ID: " + strAppBannerId);
                                    Consts.Log(TAG, "-- BANNER NAME: " + strAppBannerName);
                                    Consts.Log(TAG, "-- BANNER LINK TYPE: " + strLinkType);
                                    Consts.Log(TAG, "-- BANNER MULTILINK: " + strMultiLink);
                                    Consts.Log(TAG, "-- BANNER URL BROWSER: " + strUrlBrowser);
                                    Consts.Log(TAG, "-- BANNER MULTILINK SEND: " + strLinkSend);
                                    Consts.LogI(TAG, "########################");
                                    // Drops only "image_small" entries, ignoring case; every other
                                    // link type, including unknown ones, is kept in listBannerBig.
                                    if (!strLinkType.toLowerCase().equals("image_small")) {
                                        pageBannerInfo = new PageBannerInfo(strAppBannerId, strAppBannerName, strLinkType, strMultiLink, strLinkSend, strTimeSkip, strUrlBrowser, strVdoPoster, strMultiLinkId, strAppAdsPackage, strAppBannerIconUrl);
                                        listBannerBig.add(pageBannerInfo);
                                    }
                                }
                                // Fires with the whole banner array, including dropped small
                                // banners, before any popup is built; if nothing was kept,
                                // onFailed("ARRAY LIST IS NULL") follows this onSuccess.
                                if (mPopupListener != null) {
                                    mPopupListener.onSuccess(jArray2.toString());
                                }
                            }else{
                                // A page that matches but belongs to another advertiser leaves
                                // listBannerBig empty, so "ARRAY LIST IS NULL" is also reported
                                // after this call.
                                if(mPopupListener != null){
                                    mPopupListener.onOtherAds(strAppAdsName);
                                }
                            }
                            break;
                        }
                    }

                    // processData itself never adds to this map, so the size logged is whatever
                    // other code has stored since the last clear.
                    Consts.LogW(TAG, "### PAGE CONFIG SIZE: " + PageConfig.hPageConfig.size() + " ###");
                    Consts.LogI(TAG, "########################");

                    String strAdsLinkType = "";
                    String strAdsMultiLink = "";

                    // Empty when no page matched, when the page used another advertiser or when
                    // all of its banners were small.
                    if(listBannerBig.size() > 0){
                        Consts.LogI(TAG, "### PROCESS BANNER BIG 2 ###");
                        // When the activity has no view with this id, viewGroup is null and
                        // inflate returns the new layout's own root instead of attaching it.
                        LinearLayout viewGroup = (LinearLayout) mActivity.findViewById(R.id.popup);
                        LayoutInflater inflater = (LayoutInflater) mContext
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // Only the first kept banner decides the popup type and its content; later
                        // entries are not used here.
                        strAdsLinkType = listBannerBig.get(0).strLinkType;
                        strAdsMultiLink = listBannerBig.get(0).strMultiLink;

                        Consts.Log(TAG, "BIG strAdsLinkType :" + strAdsLinkType);
                        Consts.Log(TAG, "BIG strAdsMultiLink :" + strAdsMultiLink);

                        // These link type checks are exact and case-sensitive, unlike the
                        // lower-case filter above. For any other type no layout is inflated and no
                        // setup method runs, so show() acts on whatever dialog an earlier load
                        // left, if any.
                        if(strAdsLinkType.equals("image_big")) {
                            Consts.Log(TAG, "BIG MultiLink image_big");
                            viewPopup = inflater.inflate(R.layout.popup_banner_big_dialog, viewGroup);
                            setupPopupBig(listBannerBig);
                        }else if(strAdsLinkType.equals("image_medium")) {
                            Consts.Log(TAG, "BIG MultiLink image_medium");
                            viewPopup = inflater.inflate(R.layout.popup_banner_dialog, viewGroup);
                            setupPopupMedium(listBannerBig);
                        }else if(strAdsLinkType.equals("vdo")){
                            Consts.Log(TAG, "BIG MultiLink vdo");
                            viewPopup = inflater.inflate(R.layout.popup_vdo_dialog, viewGroup);
                            // Replace port
                            if(strAdsMultiLink.contains(":8888")){
                                // String.replace swaps every ":8888" for the port that
                                // PageConfig.getJsPort picks from the stored range; with 9001
                                // picked, "host:8888/clip" becomes "host:9001/clip".
                                strAdsMultiLink = strAdsMultiLink.replace(":8888", ":"+ PageConfig.getJsPort(appPrefs.getJsStartPort(), appPrefs.getJsEndPort()));
                                Consts.LogI(TAG, "BANNER URL SET PORT " + strAdsMultiLink);
                            }
                            // The country from Config is passed as the text shown under the app
                            // name and is also sent with the click report.
                            setupPopupVdo(strAdsMultiLink,
                                    listBannerBig.get(0).strBannerId,
                                    listBannerBig.get(0).strBannerName,
                                    Config.adsCountry,
                                    listBannerBig.get(0).strBannerIcon,
                                    listBannerBig.get(0).strAppAdsPackage,
                                    listBannerBig.get(0).strMultiLinkTimeSkip,
                                    listBannerBig.get(0).strMultiLinkVdoPoster,
                                    listBannerBig.get(0).strMultiLinkUrlBrowser,
                                    listBannerBig.get(0).strMultiLinkId);
                        }

                        // The popup is shown straight away, so callers do not need to call show()
                        // themselves; nothing appears if the setup method built no dialog because
                        // the listener was null.
                        show();
                    }else{
                        Consts.LogI(TAG, "NO DATA PAGE CONFIG");
                        if (mPopupListener != null) {
                            mPopupListener.onFailed("ARRAY LIST IS NULL");
                        }
                        Consts.LogI(TAG, "!!! END OF PROCESS PAGE CONFIG !!!");
                    }
                }else{
                    Consts.LogI(TAG, "ERROR BANNER SERVICE");
                    if (mPopupListener != null) {
                        mPopupListener.onFailed("SERVER SEND FALSE");
                    }
                }
            } catch (Exception e) {
                // Any JSON, parsing or view exception raised above, including one from show(),
                // ends up here as a single generic failure.
                e.printStackTrace();
                Consts.LogI(TAG, "SDK PopupAds ERROR");
                if (mPopupListener != null) {
                    mPopupListener.onFailed("BANNER SDK PROCESSING ERROR");
                }
            }
        }

    }

    /**
     * Prepares the video popup without starting playback: it binds the views, wires the sound,
     * pause, skip, close and detail handlers, builds the dialog and sets the video URI. The
     * prepared, completion and error listeners that actually start playback are registered later
     * by show(). Exceptions here are only printed, and no onFailed is sent.
     */
    void setupPopupVdo(final String strUrl, final String strAppBannerId, final String strAppName, final String strAppCountry, final String strAppIconUrl, final String strPackage
            , final String strTimeSkip, final String strVdoPosterUrl, final String strUrlBrowser, final String strMultiLinkId){

        try {

            Consts.Log(TAG, "setupPopupVdo strUrlBrowser: " +strUrlBrowser);

            // bPopupVdo makes show() start the video timers; clearing bSkip lets the next
            // onPrepared start playback.
            bPopupVdo = true;
            bSkip = false;
            this.strTimeSkip = strTimeSkip;

            DisplayMetrics displaymetrics = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            // Size Dialog
            final int intDialogWidth = displaymetrics.widthPixels;
            final int intDialogHeight = displaymetrics.heightPixels;

            FrameLayout mFlBanner = (FrameLayout) viewPopup.findViewById(R.id.mFlBanner);
            FrameLayout mFlDetail = (FrameLayout) viewPopup.findViewById(R.id.mFlDetail);
            mPbLoad = (ProgressBar) viewPopup.findViewById(R.id.mPbLoad);
            ImageView mIvAppIcon = (ImageView) viewPopup.findViewById(R.id.mIvAppIcon);
            ImageView mIvDownload = (ImageView) viewPopup.findViewById(R.id.mIvDownload);
            mIvVdoPoster = (ImageView) viewPopup.findViewById(R.id.mIvVdoPoster);
            mIvSound = (ImageView) viewPopup.findViewById(R.id.mIvSound);
            mIvPlay = (ImageView) viewPopup.findViewById(R.id.mIvPlay);
            TextView mTvAppName = (TextView) viewPopup.findViewById(R.id.mTvAppName);
            TextView mTvAppDesc = (TextView) viewPopup.findViewById(R.id.mTvAppDesc);
            mBtClosePopUp = (Button) viewPopup.findViewById(R.id.mBtClosePopUp);
            mViewBackground = viewPopup.findViewById(R.id.mViewBackground);

            mVideoView = (VideoView) viewPopup.findViewById(R.id.mVideoView);

            // The skip label starts hidden, disabled and in its waiting colours; the show() timers
            // reveal it and later switch it to the active style.
            mTvSkip = (TextView) viewPopup.findViewById(R.id.mTvSkip);
            mTvSkip.setBackgroundResource(R.drawable.skip_white);
            mTvSkip.setTextColor(Color.RED);
            mTvSkip.setEnabled(false);
            mTvSkip.setVisibility(View.GONE);

            // Close, play and sound controls stay hidden until onPrepared or the load watchdog
            // decides which one to show.
            mBtClosePopUp.setVisibility(View.GONE);
            mIvPlay.setVisibility(View.GONE);
            mIvSound.setVisibility(View.GONE);

            // A non-empty browser URL switches the detail icon to the open-web image; otherwise
            // the download image is used.
            if(!strUrlBrowser.equals("")){
                mIvDownload.setImageResource(R.drawable.img_open_web);
            }else{
                mIvDownload.setImageResource(R.drawable.img_download);
            }

            // Init Audio Manger
            final AudioManager audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
            // When the music stream is at zero it is raised to 3 so the ad is audible, and that
            // value becomes the one restored on unmute.
            intAudio = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if(intAudio == 0){ intAudio = 3; audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, intAudio, 0); }
            mIvSound.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Reads the live device volume instead of a stored flag, so a volume changed
                    // outside the popup is respected: any level above zero mutes, and zero
                    // restores intAudio.
                    int intAudioManagerSound = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    if(intAudioManagerSound > 0){
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                        mIvSound.setImageResource(R.drawable.img_sound_disable);
                    }else{
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, intAudio, 0);
                        mIvSound.setImageResource(R.drawable.img_sound_enable);
                    }

                }
            });

            // Tapping the video area toggles between pause and play and shows the play overlay
            // only while paused.
            mFlBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(mVideoView.isPlaying()){
                        mVideoView.pause();
                        mIvPlay.setVisibility(View.VISIBLE);
                    }else{
                        mVideoView.start();
                        mIvPlay.setVisibility(View.GONE);
                    }

                }
            });

            // The skip label is disabled until a timer enables it, and a disabled view does not
            // deliver clicks, so an early tap does not close the popup.
            mTvSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mPopupListener != null){ mPopupListener.onClose(); }
                    if(popupDialog != null){
                        popupDialog.dismiss();
                    }
                }
            });

            // Made visible only when the skip delay is "0"; it reports onClose before dismissing,
            // as the skip label does.
            mBtClosePopUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mPopupListener != null) { mPopupListener.onClose(); }
                    if(popupDialog != null){
                        popupDialog.dismiss();
                    }
                }
            });

            mTvAppName.setText(strAppName);
            mTvAppDesc.setText(strAppCountry);
            // Glide loads the icon and poster in the background, so the dialog may appear before
            // either image arrives.
            Glide.with(mContext).load(strAppIconUrl).into(mIvAppIcon);
            Glide.with(mContext).load(strVdoPosterUrl).into(mIvVdoPoster);

            mPbLoad.setVisibility(View.VISIBLE);

            // Leaves the VideoView's surface behind the window so that the poster, play and
            // progress overlays drawn on top of it stay visible.
            mVideoView.setZOrderOnTop(false);

            // Cancels both timers first so they stop updating views once the user leaves, opens
            // the browser URL when one is given, and always reports the click with type "vdo".
            mFlDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(mTimerLoadVideo != null){ mTimerLoadVideo.cancel(); }
                    if(mTimerVideoSkip != null){ mTimerVideoSkip.cancel(); }
                    if(!strUrlBrowser.equals("")){
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(strUrlBrowser));
                        mContext.startActivity(intent);
                    }
                    runClickBanner(strPackage, strAppBannerId, "vdo", strAppCountry, strMultiLinkId);
                }
            });

            // The video frame spans the full screen width and takes the height of its content,
            // centred in its parent.
            FrameLayout.LayoutParams layoutPara = new FrameLayout.LayoutParams(
                    intDialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutPara.gravity= Gravity.CENTER;
            mFlBanner.setLayoutParams(layoutPara);

            // Without a listener no dialog is built and bReabyToShow stays as it was, so show()
            // has nothing to display.
            if(mPopupListener != null){
                try {
                    popupDialog = new Dialog(mContext, R.style.PopupDialog);
                    popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    popupDialog.setContentView(viewPopup);
                    popupDialog.setCancelable(true);

                    // Back press or an outside touch cancels the dialog, and this handler turns
                    // that into onClose, as the buttons do.
                    popupDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if(popupDialog != null){
                                dialog.cancel();
                                if(mPopupListener != null) { mPopupListener.onClose(); }
                            }
                        }
                    });
                    // Setting the URI starts preparation; playback waits for the prepared listener
                    // that show() registers.
                    mVideoView.setVideoURI(Uri.parse(strUrl));
                    mVideoView.requestFocus();
                    bReabyToShow = true;
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Shows a web page as a full-screen popup: it configures the layout's WebView, loads
     * strWebUrl, sizes the frame to the screen minus the status bar and builds a dialog. Unlike
     * the banner setups it reports onSuccess itself with the page name, and it does not call
     * show().
     */
    void setupPopupLandingPage(final String strWebUrl, final String strPageName){

        try {

            bPopupVdo = false;

            DisplayMetrics displaymetrics = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            // Size Dialog
            final int intDialogWidth = displaymetrics.widthPixels;
            final int intDialogHeight = displaymetrics.heightPixels;

            FrameLayout mFlBanner = (FrameLayout) viewPopup.findViewById(R.id.mFlBanner);
            final ProgressBar mPbLoad = (ProgressBar) viewPopup.findViewById(R.id.mPbLoad);
            final WebView mWebViewContent = (WebView) viewPopup.findViewById(R.id.mWebView);

            WebSettings webSettings = mWebViewContent.getSettings();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webSettings.setDisplayZoomControls(false);
            }

            webSettings.setSaveFormData(true);
            webSettings.setPluginState(WebSettings.PluginState.ON);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setSupportZoom(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);

            mWebViewContent.setWebChromeClient(new WebChromeClient());
            mWebViewContent.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning false keeps every redirect and link inside this WebView instead of
                    // passing it to another app.
                    return false;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The progress bar follows page loads: shown when a page starts and hidden
                    // when it finishes.
                    mPbLoad.setVisibility(View.GONE);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    mPbLoad.setVisibility(View.VISIBLE);
                }

                @Override
                public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                    Consts.Log(TAG, "onReceivedSslError");
                    AlertDialog builder = new AlertDialog.Builder(mContext).create();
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

                    builder.setTitle("SSL Certificate Error");
                    builder.setMessage(message);

                    builder.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Log.d("CHECK", "Button ok pressed");
                                    handler.cancel();
                                }
                            });
                    builder.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Log.d("CHECK", "Button cancel pressed");
                                    handler.cancel();
                                    if (mPopupListener != null) {
                                        mPopupListener.onClose();
                                    }
                                    if (popupDialog != null) {
                                        popupDialog.dismiss();
                                    }
                                }
                            });
                    builder.show();

                }

            });
            mWebViewContent.loadUrl(strWebUrl);

            // Page Size
            final int pageWidth = intDialogWidth;
            // Subtracts the status bar so the frame fits below it; on a 1080 by 1920 screen with a
            // 72-pixel bar the frame is 1080 by 1848, since intPersend 100 leaves both sizes
            // unchanged.
            final int pageHeight = intDialogHeight-Consts.getStatusBarHeight(mActivity);

            final int intPersend = 100;
            LinearLayout.LayoutParams layoutPara = new LinearLayout.LayoutParams(
                    (pageWidth * intPersend / 100), (pageHeight * intPersend / 100));
            layoutPara.gravity= Gravity.CENTER;
            mFlBanner.setLayoutParams(layoutPara);

            Button mBtClosePopUp = (Button) viewPopup.findViewById(R.id.mBtClosePopUp);
            mBtClosePopUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mPopupListener != null) { mPopupListener.onClose(); }
                    if(popupDialog != null){
                        popupDialog.dismiss();
                    }
                }
            });

            if(mPopupListener != null){
                try {
                    popupDialog = new Dialog(mContext, R.style.PopupDialog);
                    popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    popupDialog.setContentView(viewPopup);
                    popupDialog.setCancelable(true);
                    popupDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if(popupDialog != null){
                                dialog.cancel();
                                if(mPopupListener != null) { mPopupListener.onClose(); }
                            }
                        }
                    });
                    bReabyToShow = true;
                    // Here onSuccess receives the page name, not the banner JSON that processData
                    // passes.
                    mPopupListener.onSuccess(strPageName.toString());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Builds the large image popup from the first banner. The frame fills the screen below the
     * status bar, Glide loads the banner's Multilink image after the port swap, and the dialog is
     * built only for a non-empty URL and a set listener. An empty URL reports "IMAGE URL IS EMTRY"
     * and any exception reports a processing error.
     */
    void setupPopupBig(final ArrayList<PageBannerInfo> listBanner){

        try {

            bPopupVdo = false;

            DisplayMetrics displaymetrics = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            // Size Dialog
            final int intDialogWidth = displaymetrics.widthPixels;
            final int intDialogHeight = displaymetrics.heightPixels;

            FrameLayout mFlBanner = (FrameLayout) viewPopup.findViewById(R.id.mFlBanner);
            ImageView mIvBannerPopup = (ImageView) viewPopup.findViewById(R.id.mIvBannerPopup);

            // Page Size
            final int pageWidth = intDialogWidth;
            // Screen height minus the status bar, for example 1920 minus 72 gives a 1848-pixel
            // tall frame at full width.
            final int pageHeight = intDialogHeight-Consts.getStatusBarHeight(mActivity);

            final int intPersend = 100;
            FrameLayout.LayoutParams layoutPara = new FrameLayout.LayoutParams(
                    (pageWidth * intPersend / 100), (pageHeight * intPersend / 100));
            layoutPara.gravity= Gravity.CENTER;
            mFlBanner.setLayoutParams(layoutPara);

            // A tap opens the banner's browser URL when there is one and always reports a "big"
            // click; processData calls this only with a non-empty list, so element 0 exists.
            mIvBannerPopup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listBanner != null) {
                        if(!listBanner.get(0).strMultiLinkUrlBrowser.equals("")){
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(listBanner.get(0).strMultiLinkUrlBrowser));
                            mContext.startActivity(intent);
                        }
                        runClickBanner(listBanner.get(0).strAppAdsPackage, listBanner.get(0).strBannerId, "big", Config.adsCountry, listBanner.get(0).strMultiLinkId);
                    }
                }
            });

            Button mBtClosePopUp = (Button) viewPopup.findViewById(R.id.mBtClosePopUp);
            // Reports onClose before dismissing so the listener hears about the close even though
            // the dialog goes away right after.
            mBtClosePopUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mPopupListener != null) { mPopupListener.onClose(); }
                    if(popupDialog != null){
                        popupDialog.dismiss();
                    }
                }
            });

            String strAdsUrl = listBanner.get(0).strMultiLink;

            // Replace port
            if(strAdsUrl.contains(":8888")){
                // Swaps every ":8888" for a port from the stored range, the same way as for video
                // links in processData.
                strAdsUrl = strAdsUrl.replace(":8888", ":"+ PageConfig.getJsPort(appPrefs.getJsStartPort(), appPrefs.getJsEndPort()));
                Consts.LogI(TAG, "BANNER URL SET PORT " + strAdsUrl);
            }

            // Glide starts loading even when no listener is set; the dialog and bReabyToShow,
            // however, also need the listener.
            if (!strAdsUrl.equals("")) {
                Glide.with(mContext).load(strAdsUrl).into(mIvBannerPopup);
                if (mPopupListener != null) {
                    popupDialog = new Dialog(mContext, R.style.PopupDialog);
                    popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    popupDialog.setContentView(viewPopup);
                    popupDialog.setCancelable(true);
                    popupDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (popupDialog != null) {
                                dialog.cancel();
                                if (mPopupListener != null) {
                                    mPopupListener.onClose();
                                }
                            }
                        }
                    });
                    bReabyToShow = true;
                }
            }else{
                if(mPopupListener != null){ mPopupListener.onFailed("IMAGE URL IS EMTRY"); }
            }
        }catch (Exception e){
            e.printStackTrace();
            if(mPopupListener != null){ mPopupListener.onFailed("BANNER SDK PROCESSING ERROR"); }
        }

    }

    /**
     * Builds the medium image popup the same way as the large one, except that the frame is a
     * square as wide as the screen: on a 1080-pixel wide screen it is 1080 by 1080. Clicks are
     * reported with the type "big", like the large popup.
     */
    void setupPopupMedium(final ArrayList<PageBannerInfo> listBanner){

        try {

            bPopupVdo = false;

            DisplayMetrics displaymetrics = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            // Size Dialog
            final int intDialogWidth = displaymetrics.widthPixels;
            final int intDialogHeight = displaymetrics.heightPixels;

            FrameLayout mFlBanner = (FrameLayout) viewPopup.findViewById(R.id.mFlBanner);
            ImageView mIvBannerPopup = (ImageView) viewPopup.findViewById(R.id.mIvBannerPopup);

            // Page Size
            final int pageWidth = intDialogWidth;
            // Using the width for both sides is what makes the frame square regardless of screen
            // height.
            final int pageHeight = intDialogWidth;

            int intPersend = 100;
            LinearLayout.LayoutParams layoutPara = new LinearLayout.LayoutParams(
                    (pageWidth * intPersend / 100), (pageHeight * intPersend / 100));
            layoutPara.gravity= Gravity.CENTER;
            mFlBanner.setLayoutParams(layoutPara);

            mIvBannerPopup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listBanner != null) {
                        if(!listBanner.get(0).strMultiLinkUrlBrowser.equals("")){
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(listBanner.get(0).strMultiLinkUrlBrowser));
                            mContext.startActivity(intent);
                        }
                        // Reports the click with type "big" and the country from Config, after
                        // opening the browser URL when one is given.
                        runClickBanner(listBanner.get(0).strAppAdsPackage, listBanner.get(0).strBannerId, "big", Config.adsCountry, listBanner.get(0).strMultiLinkId);
                    }
                }
            });

            Button mBtClosePopUp = (Button) viewPopup.findViewById(R.id.mBtClosePopUp);
            mBtClosePopUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mPopupListener != null) { mPopupListener.onClose(); }
                    if(popupDialog != null){
                        popupDialog.dismiss();
                    }
                }
            });

            // Starts empty so that an empty Multilink falls through to the "IMAGE URL IS EMTRY"
            // failure below.
            String strAdsUrl = "";
            if(!listBanner.get(0).strMultiLink.equals("")){
                strAdsUrl = listBanner.get(0).strMultiLink;
            }
            // Replace port
            if(strAdsUrl.contains(":8888")){
                // Replaces every ":8888" in the image URL with a port picked from the stored start
                // and end range.
                strAdsUrl = strAdsUrl.replace(":8888", ":"+ PageConfig.getJsPort(appPrefs.getJsStartPort(), appPrefs.getJsEndPort()));
                Consts.LogI(TAG, "BANNER URL SET PORT " + strAdsUrl);
            }
            if (!strAdsUrl.equals("")) {
                Glide.with(mContext).load(strAdsUrl).into(mIvBannerPopup);
                if (mPopupListener != null) {
                    popupDialog = new Dialog(mContext, R.style.PopupDialog);
                    popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    popupDialog.setContentView(viewPopup);
                    popupDialog.setCancelable(true);
                    popupDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (popupDialog != null) {
                                dialog.cancel();
                                if (mPopupListener != null) {
                                    mPopupListener.onClose();
                                }
                            }
                        }
                    });
                    bReabyToShow = true;
                }
            }else{
                if(mPopupListener != null){ mPopupListener.onFailed("IMAGE URL IS EMTRY"); }
            }
        }catch (Exception e){
            e.printStackTrace();
            if(mPopupListener != null){ mPopupListener.onFailed("BANNER SDK PROCESSING ERROR"); }
        }

    }

    /**
     * Displays the dialog built by the last setup method and, for a video popup with a non-empty
     * skip value, starts the video flow. A 10-second watchdog switches to the poster and an
     * enabled skip label if the video is not prepared in time. Otherwise onPrepared starts
     * playback and either shows the close button at once or runs the skip countdown. With an empty
     * skip value no prepared listener is registered here, so this method starts no playback.
     */
    public void show(){
        try{
            Consts.LogW(TAG, "show mVideoView bSkip = " + bSkip);
            if(popupDialog != null){
                if(viewPopup != null){
                    popupDialog.show();
                    // Image and web popups skip all of the timers below; only setupPopupVdo sets
                    // bPopupVdo.
                    if(mVideoView != null && bPopupVdo){
                        if(!strTimeSkip.equals("")){
                            // Cleared before the watchdog starts so that only a prepare after this
                            // show() can stop the fallback.
                            bPrepare = false;
                            // Ten seconds with one-second ticks; the ticks only keep bSkip false,
                            // and onFinish does the actual work.
                            mTimerLoadVideo = new CountDownTimer(10000, 1000) {
                                public void onTick(long millisUntilFinished) {
                                    bSkip = false;
                                    Consts.LogW(TAG, "mVideoView mTimerLoadVideo bSkip = " + bSkip + " onTick " + TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished));
                                }
                                public void onFinish() {
                                    // When the video was never prepared, this hides the video and
                                    // sound controls, shows the poster and makes the skip label
                                    // active at once so the user can leave.
                                    if(!bPrepare){
                                        mIvSound.setVisibility(View.GONE);
                                        mTvSkip.setBackgroundResource(R.drawable.skip_red);
                                        mTvSkip.setTextColor(Color.WHITE);
                                        mTvSkip.setEnabled(true);
                                        mTvSkip.setText(mContext.getString(R.string.skip));
                                        mTvSkip.setVisibility(View.VISIBLE);
                                        Consts.LogW(TAG, "mTimerLoadVideo onFinish mVideoView Can'y play Video");
                                        mVideoView.setVisibility(View.GONE);
                                        mVideoView.pause();
                                        mIvPlay.setVisibility(View.GONE);
                                        mIvVdoPoster.setVisibility(View.VISIBLE);
                                    }
                                }
                            }.start();
                            // Registered after the dialog is shown so that playback begins only
                            // once the popup is on screen and the video is ready.
                            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    Consts.Log(TAG, "mVideoView onPrepared");
                                    // A prepare that arrives after the skip countdown has finished
                                    // does not restart playback.
                                    if(!bSkip){
                                        Consts.Log(TAG, "mVideoView onPrepared 1");
                                        // A transparent background lets the video frames show
                                        // through once they are available.
                                        mVideoView.setBackgroundColor(0x00000000);
                                        mPbLoad.setVisibility(View.GONE);
                                        mIvSound.setVisibility(View.VISIBLE);
                                        if(mViewBackground != null) { mViewBackground.setVisibility(View.INVISIBLE); }
                                        // Setting bPrepare before starting playback makes the
                                        // watchdog's onFinish do nothing if it fires later.
                                        bPrepare = true;
                                        mVideoView.start();
                                        Consts.Log(TAG, "mVideoView onPrepared 2");
                                        // "0" means no waiting: the skip label stays hidden and
                                        // the close button appears immediately.
                                        if(strTimeSkip.equals("0")){
                                            mTvSkip.setVisibility(View.GONE);
                                            mBtClosePopUp.setVisibility(View.VISIBLE);
                                        }else{
                                            // One second is added to the delay so the label can
                                            // count the full value; for "5" the timer runs 6000
                                            // ms, the label counts down about five seconds, and
                                            // skipping is enabled when it ends.
                                            mTimerVideoSkip = new CountDownTimer(((Integer.parseInt(strTimeSkip) + 1) * 1000), 1000) {
                                                public void onTick(long millisUntilFinished) {
                                                    bSkip = false;
                                                    // Cancelling the watchdog on every tick stops it
                                                    // from hiding the video once playback has begun.
                                                    mTimerLoadVideo.cancel();
                                                    if(mTvSkip.getVisibility() == View.GONE){ mTvSkip.setVisibility(View.VISIBLE); }
                                                    mTvSkip.setText(mContext.getString(R.string.skip_in) + " " + TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished));
                                                    Consts.LogW(TAG, "mVideoView mTimerVideoSkip "+TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished));
                                                }
                                                // Switches the label to its active colours and text
                                                // and enables it, which is what lets the skip click
                                                // close the popup.
                                                public void onFinish() {
                                                    bSkip = true;
                                                    Consts.Log(TAG, "mVideoView onFinish");
                                                    mTvSkip.setBackgroundResource(R.drawable.skip_red);
                                                    mTvSkip.setTextColor(Color.WHITE);
                                                    mTvSkip.setEnabled(true);
                                                    mTvSkip.setText(mContext.getString(R.string.skip));
                                                }
                                            }.start();
                                        }
                                    }else{
                                        Consts.Log(TAG, "mVideoView onPrepared 3");
                                    }
                                }
                            });
                            mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    Consts.Log(TAG, "mVideoView onCompletion");
                                    // Shows the play overlay so that a tap on the banner frame
                                    // starts the video again.
                                    mIvPlay.setVisibility(View.VISIBLE);
                                }
                            });
                            mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                @Override
                                public boolean onError(MediaPlayer mp, int what, int extra) {
                                    Consts.Log(TAG, "mVideoView OnErrorListener what: " + what + " extra: " + extra);
                                    // Returning true marks the error as handled, so VideoView
                                    // shows no error dialog of its own and the completion listener
                                    // is not called.
                                    return true;
                                }
                            });
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Lets the host app close the popup: it dismisses the dialog and then reports onClose, and
     * does nothing when no dialog was built.
     */
    public void close(){
        try{
            if(popupDialog != null){
                popupDialog.dismiss();
                mPopupListener.onClose();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private Bitmap getImageOnSDCard(final File file){
        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // This first pass reads only the width and height, without allocating pixel memory.
        bmOptions.inJustDecodeBounds = true;
        try {
            FileInputStream fis = new FileInputStream(file);
            BitmapFactory.decodeStream(fis, null, bmOptions);
            fis.close();
            Consts.Log(TAG, "BEFORE IMAGE SIZE: Width = " + bmOptions.outWidth + " Height = " + bmOptions.outHeight);

            // Save Scale Image Size
            int width_tmp = bmOptions.outWidth;
            int height_tmp = bmOptions.outHeight;

            while (true) {
                if (width_tmp / 2 < 100 || height_tmp / 2 < 100)
                    break;
                width_tmp /= 2;
                height_tmp /= 2;
            }

            // Decode the full image file into a Bitmap
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 0;
            FileInputStream fileInputStream = new FileInputStream(file);
            Bitmap bmpResize = BitmapFactory.decodeStream(fileInputStream, null, options);

            int width = mContext.getResources().getDisplayMetrics().widthPixels;

            int dstWidth = width;

            //build a scale image for specific size.
            double scale = (double) dstWidth / bmpResize.getWidth() * 100 / 100 * bmpResize.getHeight();

            Consts.Log(TAG, "CALCULAT IMAGE SIZE: Width = " + dstWidth + " Height = " + (int) scale);

            // Scales the image to the screen width and keeps its aspect ratio: a 500 by 250 image
            // on a 1080-pixel wide screen becomes 1080 by 540.
            Bitmap dstBmpResize = Bitmap.createScaledBitmap(bmpResize, dstWidth, (int) scale, false);

            fileInputStream.close();
                Consts.Log(TAG, "AFTER IMAGE SIZE: Width = " + dstBmpResize.getWidth() + " Height = " + dstBmpResize.getHeight());
            return dstBmpResize;
        }catch (FileNotFoundException e){
            e.printStackTrace();
        }catch (IOException e){
            e.printStackTrace();
        }
        // Reached only when opening or reading the file fails; those errors are printed and give
        // null.
        return null;
    }

    /**
     * Sends the click report only when online; offline clicks are dropped without any listener
     * call. It needs appPrefs, so loadAds must have run first.
     */
    public void runClickBanner(String strPackage, String strBannerId, String strBannerType, String strCountry, String strMultiLinkId){
        if(Consts.isOnline(mContext)){
            Consts.Log(TAG, "CLISK BANNER ADS ID: " + strBannerId);
            callWebServerClickBanner = new CallWebServerClickBanner();
            // The argument order has to match what doInBackground passes on to getClickBannerUrl:
            // package, banner id, type, country, advertising id, multilink id.
            callWebServerClickBanner.execute(strPackage, strBannerId, strBannerType, strCountry, appPrefs.getAdsvertisingId(), strMultiLinkId);
        }
    }

    /**
     * Holds the latest click task only; a new click replaces the reference, while earlier tasks
     * keep running.
     */
    CallWebServerClickBanner callWebServerClickBanner = null;
    /**
     * Sends one GET request per click and collects the response body line by line. onPostExecute
     * hands the text to onBannerClick even when the request failed, in which case the text is
     * empty.
     */
    class CallWebServerClickBanner extends AsyncTask<String, Void, String> {

        private final String TAG = getClass().getSimpleName();
        InputStream inputStream = null;
        StringBuilder strResponseResult = null;
        boolean bRunning = true;

        CallWebServerClickBanner(){

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created on the main thread before doInBackground runs, so the background loop always
            // has a builder to append to.
            strResponseResult = new StringBuilder();
        }

        @Override
        protected void onCancelled() {
            bRunning = false;
        }

        @Override
        protected String doInBackground(String... urls) {

            try {
                // Runs at most once: bRunning goes false after a full read or in the catch, and
                // cancelling also ends the loop.
                while(bRunning && !isCancelled()){
                    Consts.Log(TAG, getClickBannerUrl(urls[0], urls[1], urls[2], urls[3], urls[4], urls[5]));
                    URL urlServer = new URL(getClickBannerUrl(urls[0], urls[1], urls[2], urls[3], urls[4], urls[5]));
                    HttpURLConnection urlConnection = (HttpURLConnection) urlServer.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setReadTimeout(Consts.READ_TIME_OUT);
                    urlConnection.setConnectTimeout(Consts.CONNECTION_TIME_OUT);
                    urlConnection.setRequestProperty("Content-Type", "application/json");
                    urlConnection.setDoOutput(false);
                    urlConnection.connect();

                    inputStream = urlConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                    String line = null;
                    // Lines are appended without separators, so a multi-line response arrives as
                    // one joined string.
                    while ((line = bufferedReader.readLine()) != null) {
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
        protected void onPostExecute(String strResult) {
            try{
                Consts.Log(TAG, "RESULT CLICK BANNER: " + strResponseResult.toString());
                // Receives "" when the connection or read failed, since only a successful read
                // appends to the builder.
                if(mPopupListener != null){ mPopupListener.onBannerClick(strResponseResult.toString()); }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the banner configuration in the background and passes it to processData on the main
     * thread. Connecting and reading are separate steps: if connecting fails, inputStream stays
     * null, the read step fails too, and stringBuilder is left null, which onPostExecute reports
     * as a connection error.
     */
    class CallWebServerGetBanner extends AsyncTask<String, Void, String> {

        public final String TAG = getClass().getSimpleName();
        InputStream inputStream = null;
        StringBuilder stringBuilder = null;
        boolean bRunning = true;
        String strPageName = "";

        public CallWebServerGetBanner(String strPage){
            this.strPageName = strPage;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onCancelled() {
            bRunning = false;
        }

        protected String doInBackground(String... urls) {
            // Returns early when cancelled before starting; a cancelled task gets onCancelled
            // instead of onPostExecute, so no listener call follows.
            if (!bRunning || isCancelled()) {
                return null;
            }
            try {
                while (bRunning && !isCancelled()){
                    Consts.Log(TAG, "RUN GET DATA...");
                    // Request banner data
                    URL url = new URL(Consts.getBannerUrl(mContext));
                    HttpURLConnection hClient = (HttpURLConnection) url.openConnection();// Connect to server
                    hClient.setRequestMethod("GET");
                    hClient.setReadTimeout(Consts.READ_TIME_OUT);
                    hClient.setConnectTimeout(Consts.CONNECTION_TIME_OUT);
                    hClient.setDoOutput(true);
                    hClient.connect();
                    // Get Respone From Server
                    inputStream = hClient.getInputStream();
                    // Leaves after the first successful connect; the response is read in the next
                    // block.
                    break;
                }
            }catch (Exception e){
                bRunning = false;
                Consts.Log("log_tag", "Error: " + e.toString());
            }

            try{
                // Decodes as UTF-8 and keeps the line breaks so the stored JSON matches the
                // server's text.
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                stringBuilder = new StringBuilder();
                String line = "0";
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line + "\n");
                }
                inputStream.close();
                bRunning = false;
            }catch (Exception e){
                // A null builder is the signal onPostExecute uses to report failure instead of
                // processing a partial response.
                stringBuilder = null;
                bRunning = false;
                Consts.Log("log_tag", "Error: " + e.toString());
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // Save and process response JSON
                if (stringBuilder != null) {
                    // The response and the time are saved before processing, even when its Status
                    // turns out not to be "True", so the next loadAds can take the cached path.
                    appPrefs.saveJsonData(stringBuilder.toString());
                    appPrefs.saveDatetimeLoadData(dateFormat.format(new Date()));
                    processData(stringBuilder.toString(), strPageName);
                }else{
                    Consts.Log(TAG, "ERROR BANNER SERVICE");
                    if (mPopupListener != null) {
                        // Falls back to another network first and then reports the failure, so
                        // listeners see both callbacks in that order.
                        mPopupListener.onOtherAds("admob");
                        mPopupListener.onFailed("CONNECT TO SERVER ERROR PLEASE CHECK YOUR URL");
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                if (mPopupListener != null) {
                    mPopupListener.onOtherAds("admob");
                    mPopupListener.onFailed("CONNECT TO SERVER ERROR PLEASE CHECK YOUR URL");
                }
            }
        }
    }

    /**
     * Builds the click report address by plain concatenation with no URL encoding. The path
     * segments are, in order: package, the literal Android, banner id, country, advertising id,
     * banner type, a fixed key segment and multilink id. A value containing "/" therefore adds
     * extra path segments.
     */
    public static String getClickBannerUrl(final String strPackage, final String strBannerId, final String strBannerType, final String strCountry, final String strAdsValue, final String strMultiLinkId){
        return ("http://www.ads.example:8888/add_sdk_click_banner_json/" + strPackage + "/Android/" + strBannerId + "/" + strCountry + "/" + strAdsValue + "/" + strBannerType + "/YOUR_NODEJS_KEY/" + strMultiLinkId);
    }

    /**
     * PopUp Url
     */
    PopupWindow popupWevView;
    /**
     * Opens strWebUrl in a focusable PopupWindow the width of the screen and as tall as the screen
     * minus the status bar. A tap on the frame closes it, and a loaded Play Store details page
     * closes it and hands the app id to Consts.openPlayStore. It uses mActivity, so loadAds must
     * have run first.
     */
    public void showPopupWeb(final String strWebUrl){

        LinearLayout viewGroup = (LinearLayout) mActivity.findViewById(R.id.popup);
        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_short_link_dialog, viewGroup);

        // The frame with id popup acts as the close target: a tap anywhere on it dismisses the
        // window.
        FrameLayout playButton = (FrameLayout) view.findViewById(R.id.popup);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        //Size Dialog
        int intTmpWidth = displaymetrics.widthPixels;
        int intTmpHeight = displaymetrics.heightPixels;

        // Creating the PopupWindow
        popupWevView = new PopupWindow(mActivity);
        popupWevView.setContentView(view);
        popupWevView.setWidth(intTmpWidth);
        // The height leaves room for the status bar, for example 1920 minus 72 gives 1848 pixels.
        popupWevView.setHeight(intTmpHeight-Consts.getStatusBarHeight(mActivity));
        // Focus, together with the non-null background set below, lets back presses and outside
        // touches reach the window and dismiss it on older platform versions.
        popupWevView.setFocusable(true);

        // Offset of the popup from the top left corner
        int OFFSET_X = 100;
        // The window is placed 100 pixels right of and below the top-left corner of the screen.
        int OFFSET_Y = 100;

        // Clear the default translucent background
        popupWevView.setBackgroundDrawable(new BitmapDrawable());

        // Displaying the popup at the specified location, + offsets.
        popupWevView.showAtLocation(view, Gravity.NO_GRAVITY, OFFSET_X, OFFSET_Y);

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWevView.dismiss();
            }
        });

        // WebView
        final WebView mWebViewContent = (WebView) view.findViewById(R.id.mWebView);

        WebSettings webSettings = mWebViewContent.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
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

        WebViewClient webViewClient = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Shows the spinner for each navigation inside the page; returning false keeps
                // that navigation in this WebView.
                mPbLoad.setVisibility(View.VISIBLE);
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Consts.Log(TAG, "onPageFinished url: " + url);
                mPbLoad.setVisibility(View.GONE);

                if(url != null) {
                    // A Play Store details page is not displayed: loading stops, the window closes
                    // and the "id" query value is passed on, so "details?id=com.example.game"
                    // opens the store for "com.example.game".
                    if (url.contains("play.google.com") && url.contains("details?id")) {
                        view.stopLoading();
                        popupWevView.dismiss();
                        Uri uri = Uri.parse(view.getUrl());
                        Consts.openPlayStore(mContext, uri.getQueryParameter("id"));
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap bitmap) {
                super.onPageStarted(view, url, bitmap);
                Consts.Log(TAG, "onPageFinished url: " + url);
                mPbLoad.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                Consts.Log(TAG, "onReceivedSslError");
                AlertDialog builder = new AlertDialog.Builder(mContext).create();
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

                builder.setTitle("SSL Certificate Error");
                builder.setMessage(message);

                builder.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Log.d("CHECK", "Button ok pressed");
                                handler.cancel();
                            }
                        });
                builder.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Log.d("CHECK", "Button cancel pressed");
                                // Cancel also closes the whole window, while OK only refuses the
                                // page and leaves the popup open.
                                handler.cancel();
                                popupWevView.dismiss();
                            }
                        });
                builder.show();

            }
        };
        mWebViewContent.setWebViewClient(webViewClient);
        // WebView methods must be called on the UI thread; when this already runs there,
        // runOnUiThread executes the load immediately.
        mActivity.runOnUiThread(new Runnable(){
            public void run() {
                mWebViewContent.loadUrl(strWebUrl);
            }
        });
    }

}
