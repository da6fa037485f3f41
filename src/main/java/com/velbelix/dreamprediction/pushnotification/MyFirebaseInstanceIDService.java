/*
 * Sends the Firebase registration token to a push server whenever Firebase issues or refreshes it.
 * onTokenRefresh reads the token and hands it to sendRegistrationToServer, which checks
 * connectivity and only starts a CallSendingToken task when a network is present, passing the
 * value from Consts.getUUID with it. The task makes one GET to the address built by genRegisUrl on
 * a background thread and collects the response lines in its StringBuilder. onPostExecute then
 * parses that text as JSON on the main thread.
 */
package com.velbelix.dreamprediction.pushnotification;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.velbelix.dreamprediction.commonclass.Consts;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    /**
     * Called when the InstanceID token is generated or updated.
     */
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        String strToken = FirebaseInstanceId.getInstance().getToken();

        sendRegistrationToServer(strToken);
    }

    /**
     * Registers the token with the push server.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {

        if(isOnline()){
            CallSendingToken callSendingToken = new CallSendingToken(Consts.getUUID(this), token);
            // From API 11 on, executeOnExecutor runs the task on the shared thread pool instead of
            // queueing it behind other AsyncTasks; older releases only offer execute.
            if (Build.VERSION.SDK_INT >= 11)
                callSendingToken.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                callSendingToken.execute();
        }

    }

    /**
     * Returns true only when an active network exists and is connected or connecting; no active
     * network (null) gives false.
     */
    public boolean isOnline() {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;

    }

    /**
     * Appends the id and token as the machineIMEI and regId query parameters after the fixed
     * service path; the other parameters are constant.
     */
    String genRegisUrl(String strIMEI, String strToken){
        return "http://www.push-server.example/mobileweb/appsmartdirect/dream/serverweb/services/pushUiService.php?ui=register&machineIMEI="
                + strIMEI + "&regId=" + strToken + "&checked=TEtWL01iU3ovQmtWdEZYd3R4OW1TZz09";
    }

    protected class CallSendingToken extends AsyncTask<String, Void, String> {

        private final String TAG = this.getClass().getSimpleName();
        /**
         * Loop flag, cleared by onCancelled and by every path through the request body.
         */
        boolean bRunning = true;
        /**
         * Filled on the background thread and read by onPostExecute once the task has finished.
         */
        StringBuilder strBuilder = null;
        InputStream inputStream = null;
        String strIMEI = "", strToken = "";

        public CallSendingToken(String strIMEI, String strToken) {
            this.strIMEI = strIMEI;
            this.strToken = strToken;
            strBuilder = new StringBuilder();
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
        protected String doInBackground(String... args) {
            String result = null;
            try {
                // Every branch below sets bRunning to false, so the request runs at most once per
                // task.
                while (bRunning && !isCancelled()) {
                    String strUrlString = genRegisUrl(strIMEI, strToken);
                    try {
                        URL url = new URL(strUrlString);
                        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                        urlConnection.setRequestMethod("GET");
                        // The connection attempt gives up after 5000 ms.
                        urlConnection.setConnectTimeout(5000);
                        urlConnection.setRequestProperty("Content-Type", "application/json");
                        urlConnection.setDoOutput(false);
                        urlConnection.connect();
                        inputStream = urlConnection.getInputStream();
                    } catch (Exception e1) {
                        bRunning = false;
                    }
                    try {
                        BufferedReader bReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                        String line = null;
                        strBuilder.append(bReader.readLine() + "\n");
                        // Each line is stored with a trailing newline, so the builder holds the
                        // body line by line.
                        while ((line = bReader.readLine()) != null) {
                            strBuilder.append(line + "\n");
                        }
                        inputStream.close();
                        bRunning = false;
                    } catch (Exception e) {
                        bRunning = false;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "ERROR 3");
                bRunning = false;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String strResult) {
            // Runs on the main thread after doInBackground; it parses the collected text as a JSON
            // object and reads its Status field, and any parse failure is caught and logged.
            try {
                Log.e(TAG, "RESULT_PUSH: " + strBuilder.toString());
                if (strBuilder != null) {
                    JSONObject jsonObject = new JSONObject(strBuilder.toString());
                    if (jsonObject.getString("Status").equals("True")) {
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "ERROR 4");
            }
        }
    }
}
