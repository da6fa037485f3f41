/*
 * Holds the service URLs as static strings, most of them built from one domain, together with
 * small static helpers. The helpers derive a device UUID from ANDROID_ID, read the installed
 * version name, load an asset file as UTF-8 text and check whether a package is installed. On
 * failure the helpers return "", null or false instead of throwing.
 */
package com.velbelix.dreamprediction.commonclass;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class Consts {

    public static String strDomain 	 		= "https://www.service-host.example";
    /**
     * Static initialisers concatenate strDomain once when the class loads, so reassigning
     * strDomain later does not change these URLs.
     */
    public static String getStausAndVersion	= strDomain+"/mobileweb/appsmartdirect/dream/serverweb/services/datajson/status_and_version_Android.json";
    public static String strSeviceLetter 	    = strDomain+"/mobileweb/appsmartdirect/dream/serverweb/services/datajson/sheet";
    /**
     * Ends with the word= query parameter, so the value to look up is appended to this string.
     */
    public static String strSeviceWord 	        = strDomain+"/mobileweb/appsmartdirect/dream/serverweb/services/predictword.php?word=";
    public static String strSeviceAnimal	    = strDomain+"/mobileweb/appsmartdirect/dream/serverweb/services/datajson/animal.json";
    public static String strSeviceLotterry	    = "http://lottery.service-host.example:9999/action/file_json/suggest_";
    public static String strSeviceLotterryDate	= "http://lottery.service-host.example:9999/action/file_json/SuggestDate.json";
    public static String LinkDreamDay2	= "https://www.service-host.example/mobileweb/appsmartdirect/web-dream/dream-day.html";
    public static String LinkDreamDay3	= "https://www.service-host.example/mobileweb/appsmartdirect/web-dream/dream-day3.html";
    public static String LinkDreamDay4	= "https://www.service-host.example/mobileweb/appsmartdirect/web-dream/dream-day2.html";
    /**
     * A mutable counter shared across the whole app, starting at 0.
     */
    public static int setCountShowBanner = 0;


    public static String getUUID(Context context) {
        String UUIDAndroid = "";
        try {
            // nameUUIDFromBytes yields a name-based UUID, so the same ANDROID_ID gives the same
            // string on every call. A null ANDROID_ID throws NullPointerException, which returns
            // "".
            UUIDAndroid = UUID.nameUUIDFromBytes(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID).getBytes("utf8")).toString();
        } catch (NullPointerException npe) {
            npe.printStackTrace();
            UUIDAndroid = "";
        } catch (Exception e) {
            e.printStackTrace();
            UUIDAndroid = "";
        }

        return UUIDAndroid;

    }

    public static String getAppVersion(Context context) {
        String strVarsionName = "";
        try {
            strVarsionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string here makes the version parse in CallDataCheckServer throw, and that
            // path reports true.
            strVarsionName = "";
            e.printStackTrace();
        }
        return strVarsionName;
    }

    /**
     * อ่านไฟล์ JSON ใน assets
     */
    public static String loadJSONFromAsset(Context context, String namefile) {
        String json = null;
        try {

            InputStream is = context.getAssets().open(namefile);

            // The buffer is sized from available() and filled by a single read call, so the text
            // is whatever that one read returned. A missing asset throws IOException, which
            // returns null.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }

    /**
     * ตรวจสอบดูว่ามีแอพนี้ติดตั้งอยู่หรือไม่
     */
    public static boolean appInstalledOrNot(Context context, String uri) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed = false;
        try {
            // Only whether the lookup succeeds matters. NameNotFoundException means the package is
            // not installed.
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

}
