/*
 * Sends one form-encoded POST per install. startService returns early once the stored flag is set
 * or while no URL is set; otherwise it builds the body on the calling thread and posts it on the
 * thread pool. The flag is written only in onPostExecute after an HTTP 200, so the setters must be
 * called before startService, and calls made before an answer arrives send further reports.
 */
package com.sollemex.installsdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reports this install once to the install URL (package name, app banner id, device id). It is
 * remembered after the server answers 200, so a failed report is tried again at the next start.
 */
public class SolleMexInstallSDK {
    private String TAG = getClass().getSimpleName();

    /**
     * A preferences file of its own, separate from the banner SDK's.
     */
    private static final String APP_SHARED_PREFS = "SolleMexInstallSDK";
    private static final String KEY_INSTALL_REPORTED = "install_reported";

    private Activity mActivity;
    private String strUrlInstall = "";
    private String strPackageName = "";
    private String strAppBannerId = "";
    // The app turns both off; no contact or account is ever read or sent
    private boolean bSendContact = false;
    private boolean bGetAccount = false;

    public SolleMexInstallSDK(Activity activity) {
        this.mActivity = activity;
    }

    public void setUrlInstall(String strUrl) {
        this.strUrlInstall = strUrl;
    }

    public void setPacketNameInstall(String strPackage) {
        this.strPackageName = strPackage;
    }

    public void setAppBannerID(String strId) {
        this.strAppBannerId = strId;
    }

    public void setSendContact(boolean bSend) {
        this.bSendContact = bSend;
    }

    public void setGetAccount(boolean bGet) {
        this.bGetAccount = bGet;
    }

    public void startService() {
        final SharedPreferences sharedPrefs = mActivity.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
        if (sharedPrefs.getBoolean(KEY_INSTALL_REPORTED, false) || strUrlInstall.equals("")) return;

        // ANDROID_ID may be null; it is then sent as an empty udid.
        String strUdid = Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Builds only a query part, of the form
        // packagename=<pkg>&appbannerid=<id>&udid=<id>&os=Android, with each value
        // percent-encoded.
        final String strBody = new Uri.Builder()
                .appendQueryParameter("packagename", strPackageName)
                .appendQueryParameter("appbannerid", strAppBannerId)
                .appendQueryParameter("udid", strUdid == null ? "" : strUdid)
                .appendQueryParameter("os", "Android")
                .build().getEncodedQuery();

        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(strUrlInstall).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setReadTimeout(15000);
                    conn.setConnectTimeout(15000);
                    // setDoOutput allows writing the body; getResponseCode below then waits for
                    // the server's answer.
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream os = conn.getOutputStream();
                    os.write(strBody.getBytes("UTF-8"));
                    os.close();
                    // Any status other than 200, including other 2xx codes, counts as not
                    // reported.
                    return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
                } catch (Exception e) {
                    Log.d(TAG, "Error: " + e.toString());
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean bReported) {
                // commit() runs on the main thread here; once the flag is true, later startService
                // calls send nothing.
                if (bReported) sharedPrefs.edit().putBoolean(KEY_INSTALL_REPORTED, true).commit();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
