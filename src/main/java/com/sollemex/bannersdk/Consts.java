/*
 * Static helpers shared by the banner SDK: logging gated by bDebug, the network and date checks
 * that decide whether banners are reloaded, server URL building, and opening store pages.
 * checkDateTimeClearImage calls checkDateTimeLoadData, so the image cache is emptied on exactly
 * the day change that triggers a new data load. The only state kept here is the bDebug switch.
 */
package com.sollemex.bannersdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;

import com.sollemex.Config;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class Consts {

    /**
     * While false, Log, LogI and LogW write nothing.
     */
    public static boolean bDebug = false;

    public static final int READ_TIME_OUT = 15000;
    public static final int CONNECTION_TIME_OUT = 15000;

    // Folder of the SDK's cached images (used below Android M only)
    public static final String CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/.bannersdk/";

    private static final String BANNER_SERVER = "http://www.banner-service.example:8888/";

    public static void Log(String strTag, String strMsg) {
        if (bDebug) android.util.Log.d(strTag, strMsg);
    }

    public static void LogI(String strTag, String strMsg) {
        if (bDebug) android.util.Log.i(strTag, strMsg);
    }

    public static void LogW(String strTag, String strMsg) {
        if (bDebug) android.util.Log.w(strTag, strMsg);
    }

    /**
     * Missing parent folders are made too; an existing path, even a plain file, is left alone.
     */
    public static void createDir(File file) {
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network both count as offline.
        NetworkInfo netInfo = cm == null ? null : cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * ตรวจสอบว่าต้องโหลดข้อมูลแบนเนอร์ใหม่หรือไม่: true when the last load was on another calendar
     * day than now, or either date can't be read. Dates are "MM/dd/yyyy HH:mm:ss".
     */
    public static boolean checkDateTimeLoadData(String strLastDate, String strNowDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
        try {
            // Only the day part is compared: loads at 08:00 and 23:00 of the same day give false,
            // while 23:59 and then 00:01 the next day give true.
            return !dayFormat.format(dateFormat.parse(strLastDate)).equals(dayFormat.format(dateFormat.parse(strNowDate)));
        } catch (ParseException e) {
            // An empty last date, as stored before the first load, fails to parse and so forces a
            // load.
            return true;
        }
    }

    /**
     * ลบรูปเก่า: empties CACHE_DIR when the last load was on another day.
     */
    public static void checkDateTimeClearImage(Context context, String strLastDate, String strNowDate) {
        if (!checkDateTimeLoadData(strLastDate, strNowDate)) return;
        File[] files = new File(CACHE_DIR).listFiles();
        // listFiles gives null when the folder does not exist or cannot be read.
        if (files == null) return;
        for (File file : files) {
            Log("Consts", "DELETE IMAGE " + file.getName() + ": " + file.delete());
        }
    }

    public static String getBannerUrl(Context context) {
        // Gives BANNER_SERVER followed by get_sdk_banner_json/<package name>/Android/<country>,
        // with country TH unless Config.adsCountry is changed.
        return BANNER_SERVER + "get_sdk_banner_json/" + context.getPackageName() + "/Android/" + Config.adsCountry;
    }

    public static String getNoticeUrl(Context context, String strUdid) {
        // The udid is percent-encoded so characters such as / or spaces stay inside one path
        // segment.
        return BANNER_SERVER + "get_sdk_notice_json/" + context.getPackageName() + "/Android/" + Uri.encode(strUdid);
    }

    public static void openPlayStore(Context context, String strPackage) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + strPackage)));
        } catch (ActivityNotFoundException e) {
            // Without an app that handles market: links, the same details page opens in a browser.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + strPackage)));
        }
    }

    public static int getStatusBarHeight(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform has no status_bar_height dimen.
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
