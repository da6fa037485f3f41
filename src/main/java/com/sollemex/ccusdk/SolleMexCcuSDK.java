/*
 * Runs a repeating GET on the activity's main looper: the runnable launches CallWebServerCcu on
 * the thread pool and reposts itself after intTimeDelay. startService and pauseService only add or
 * remove that runnable. The response is read and then ignored, apart from debug logging.
 */
package com.sollemex.ccusdk;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reports a concurrent user (CCU) to the CCU URL: once at startService() and then every minute
 * until pauseService().
 */
public class SolleMexCcuSDK {
    private String TAG = getClass().getSimpleName();

    private boolean bDebug = false;
    private String strCcuUrl = "";

    /**
     * 60000 ms gives one report a minute.
     */
    private int intTimeDelay = 60000;
    private Handler handler;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The URL field is read at every tick, so calling setCcuUrl while running takes effect
            // at the next report.
            new CallWebServerCcu().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, strCcuUrl);
            handler.postDelayed(runnable, intTimeDelay);
        }
    };

    public SolleMexCcuSDK(Activity activity) {
        this.handler = new Handler(activity.getMainLooper());
    }

    public void setDebug(boolean isDebug) {
        this.bDebug = isDebug;
    }

    public void setCcuUrl(String strUrl) {
        this.strCcuUrl = strUrl;
    }

    public void startService() {
        // Removing first means repeated startService calls keep one loop, not several.
        handler.removeCallbacks(runnable);
        // With no URL set nothing is posted, so no report is sent.
        if (!strCcuUrl.equals("")) handler.post(runnable);
    }

    public void pauseService() {
        handler.removeCallbacks(runnable);
    }

    class CallWebServerCcu extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            StringBuilder strResponseResult = new StringBuilder();
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
                conn.setRequestMethod("GET");
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    strResponseResult.append(line);
                }
                reader.close();
            } catch (Exception e) {
                // Any failure is swallowed, and whatever was read so far, often "", is returned.
                if (bDebug) Log.d(TAG, "Error: " + e.toString());
            }
            return strResponseResult.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            if (bDebug) Log.d(TAG, "RESULT CCU: " + result);
        }
    }
}
