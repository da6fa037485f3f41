/*
 * Fetches a status-and-version JSON document on a background thread and checks it on the UI thread
 * against the installed version. It reports the result to a static listener: false means a
 * mandatory update blocks the app and a store dialog is shown, and true means carry on. Every
 * failure path reports true, including no response, bad JSON and a version name that will not
 * parse as a number. Because the listener is static, each new instance replaces the listener for
 * all instances.
 */
package com.velbelix.dreamprediction.commonclass;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.widget.TextView;

import com.velbelix.dreamprediction.R;
import com.velbelix.dreamprediction.okhttpNextworking.ApiCall;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallDataCheckServer extends AsyncTask<String, Void, String> {

    Activity activity;
    /**
     * doInBackground always returns null, so onPostExecute reads the result from this field rather
     * than from its parameter.
     */
    private String response = null;
    JSONObject jsonObject;
    String message = "";
    String link = "";
    double current_version = 0;
    boolean active = false;
    boolean priority = false;
    boolean booData = false;
    boolean booActive = false;

    public CallDataCheckServer(Activity activity, StatusListener mStatusListener) {
        this.activity = activity;
        CallDataCheckServer.mStatusListener = mStatusListener;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            // 5 is passed as the timeout argument. An IOException leaves response null.
            response = ApiCall.GET_TimeOut(Consts.getStausAndVersion, 5);
        } catch (IOException e) {
            e.printStackTrace();
            // response stays null, so onPostExecute gives the listener true.
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        try {
            if (response != null) {
                jsonObject = new JSONObject(response);

                // Version fields are read only when Status trims to "True". Otherwise
                // current_version stays 0, so any version name that parses to a number of 0 or
                // more reports true.
                if (jsonObject.getString("Status").trim().equals("True")) {
                    JSONArray mJsonArray = jsonObject.getJSONArray("Version");
                    // Each array entry overwrites the fields, so the last entry wins. A missing
                    // key in any entry throws JSONException, which reports true.
                    for (int i = 0; i < mJsonArray.length(); i++) {
                        JSONObject jsonObjectVersion = mJsonArray.getJSONObject(i);
                        this.message = jsonObjectVersion.getString("message_alert_update_version").trim();
                        this.current_version = jsonObjectVersion.getDouble("current_version");
                        this.priority = jsonObjectVersion.getBoolean("priority");
                        this.link = jsonObjectVersion.getString("link").trim();
                        jsonObjectVersion.getString("platform").trim();
                    }
                }

                // The version name is compared as a double. For example, "1.5" against 1.4 reports
                // true, but "1.10" parses as 1.1 and is older than 1.9. A name such as "1.2.3", or
                // the empty string from getAppVersion, throws NumberFormatException and lands in
                // the generic catch.
                if (Double.parseDouble(Consts.getAppVersion(activity)) >= this.current_version) {
                    if (mStatusListener != null) {
                        mStatusListener.onSuccess(true);
                    }
                } else {
                    // An outdated version blocks the app only when priority is set. The listener
                    // gets false before the dialog opens, while an outdated version without
                    // priority still reports true.
                    if (priority) {
                        if (mStatusListener != null) {
                            mStatusListener.onSuccess(false);
                        }
                        alertDialogActive(this.message, this.link);
                    } else {
                        if (mStatusListener != null) {
                            mStatusListener.onSuccess(true);
                        }
                    }
                }

            } else {
                if (mStatusListener != null) {
                    mStatusListener.onSuccess(true);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (mStatusListener != null) {
                mStatusListener.onSuccess(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mStatusListener != null) {
                mStatusListener.onSuccess(true);
            }
        }


        super.onPostExecute(s);
    }

    /**
     * Builds a dialog that cannot be cancelled and has only a yes button, so leaving it always
     * runs the click handler, which finishes the activity.
     */
    public void alertDialogActive(String message, final String link) {
        try {
            AlertDialog.Builder alertDialogSuccess = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AppTheme));
            alertDialogSuccess.setMessage(message);
            alertDialogSuccess.setPositiveButton(activity.getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // When the Play Store package is installed, the market URI is sent
                        // straight to its handler activity. Otherwise the web store page is
                        // opened.
                        if (Consts.appInstalledOrNot(activity, "com.android.vending")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
                            intent.setClassName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity");
                            activity.startActivity(intent);

                        } else {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                        }
                    } catch (ActivityNotFoundException anfe) {
                        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())), null));
                        anfe.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // Runs after any launch attempt, even one that failed and was caught.
                    activity.finish();
                }
            });
            alertDialogSuccess.setCancelable(false);
            alertDialogSuccess.create();
            AlertDialog alert11 = alertDialogSuccess.show();
            // The message view exists only after show(), so it is looked up here. It is then
            // centred, with a minimum height of 120 pixels.
            TextView textView = (TextView) alert11.findViewById(android.R.id.message);

            textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            textView.setMinHeight(120);
            alert11.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Receives true to let the app proceed, or false when a mandatory update was found.
     */
    public interface StatusListener {
        void onSuccess(Boolean prd);
    }

    /**
     * Shared by all instances and overwritten by each constructor call.
     */
    static public StatusListener mStatusListener;
}
