/*
 * Wraps one private SharedPreferences file for the banner SDK. Each value has a save method that
 * writes through a single editor and commits at once, and a get method that falls back to a
 * default when the key was never written. Strings default to "" and both JS ports to 8888, so
 * callers test for "" rather than null.
 */
package com.sollemex.bannersdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The banner SDK's own preferences: advertising id, the cached banner JSON and when it was loaded,
 * and the JS port range of the banner server.
 */
public class AppPreferences {
    private static final String APP_SHARED_PREFS = "BannerSdkPreferences";
    private SharedPreferences sharedPrefs;
    /**
     * One editor made in the constructor serves every save; commit() writes synchronously on the
     * calling thread before it returns.
     */
    private SharedPreferences.Editor prefsEditor;

    public final static String KEY_ADSVERTISING_ID = "KEY_ADSVERTISING_ID";
    public final static String KEY_DATETIME_LOAD_DATA = "KEY_DATETIME_LOAD_DATA";
    public final static String KEY_JSON_DATA = "KEY_JSON_DATA";
    public final static String KEY_JS_START_PORT = "KEY_JS_START_PORT";
    public final static String KEY_JS_END_PORT = "KEY_JS_END_PORT";

    public AppPreferences(Context context) {
        this.sharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
        this.prefsEditor = sharedPrefs.edit();
    }

    public void saveAdsvertisingId(String strAdsId) {
        // A null id is stored as "", the same value getAdsvertisingId returns for a key never
        // saved.
        prefsEditor.putString(KEY_ADSVERTISING_ID, strAdsId == null ? "" : strAdsId);
        prefsEditor.commit();
    }
    public String getAdsvertisingId() {
        return sharedPrefs.getString(KEY_ADSVERTISING_ID, "");
    }

    // "MM/dd/yyyy HH:mm:ss" of the last banner load, "" before the first
    public void saveDatetimeLoadData(String strDatetime) {
        prefsEditor.putString(KEY_DATETIME_LOAD_DATA, strDatetime);
        prefsEditor.commit();
    }
    public String getDatetimeLoadData() {
        return sharedPrefs.getString(KEY_DATETIME_LOAD_DATA, "");
    }

    public void saveJsonData(String strJson) {
        prefsEditor.putString(KEY_JSON_DATA, strJson);
        prefsEditor.commit();
    }
    public String getJsonData() {
        return sharedPrefs.getString(KEY_JSON_DATA, "");
    }

    public void saveJsStartPort(int intPort) {
        prefsEditor.putInt(KEY_JS_START_PORT, intPort);
        prefsEditor.commit();
    }
    public int getJsStartPort() {
        // With neither port saved, start and end are both 8888, so PageConfig.getJsPort(8888,
        // 8888) returns 8888.
        return sharedPrefs.getInt(KEY_JS_START_PORT, 8888);
    }

    public void saveJsEndPort(int intPort) {
        prefsEditor.putInt(KEY_JS_END_PORT, intPort);
        prefsEditor.commit();
    }
    public int getJsEndPort() {
        return sharedPrefs.getInt(KEY_JS_END_PORT, 8888);
    }
}
