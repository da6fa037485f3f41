/*
 * Stores app settings in one private SharedPreferences file: the rate-app prompt state, the
 * push-notification status, a client id and a suggested date. The constructor opens the file and
 * creates a single editor. Each save method puts one value and commits it straight away. Each
 * getter falls back to an empty string or to true when its key has never been written.
 */
package com.velbelix.dreamprediction.commonclass;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreference 
{
	private static final String APP_SHARED_PREFS = "AppPreference";
    private SharedPreferences sharedPrefs;
    /**
     * Created once in the constructor and reused by every save method, so each put is paired with
     * its own commit rather than batched.
     */
    private SharedPreferences.Editor prefsEditor;

    public final static String KEY_PREFS_CHECK_RATE_APP_DAY 						= "check_rate_app_day";
    public final static String KEY_PREFS_CHECK_RATE_APP_IS_RATED 					= "check_rate_app_is_rated";
    public final static String KEY_PREFS_NOT 										= "KEY_PREFS_NOT";
    public final static String KEY_PREFS_NEXT										= "KEY_PREFS_NEXT";
    public final static String KEY_PREFS_NEXT_DAY									= "KEY_PREFS_NEXT_DAY";
    
    public final static String KEY_STATUS_PUSNOTIFICATION							= "KEY_STATUS_PUSNOTIFICATION";
    
    public final static String UDID_CLIENT											= "UDID_CLIENT";
    
    public final static String SUGGESTDATE											= "SUGGESTDATE";
    
    public final static String KEY_PUSH_STATUS										= "KEY_PUSH_STATUS";
    

    public AppPreference(Context context) {
        // Every instance opens the same "AppPreference" file, so values saved through one instance
        // are visible to all others in the app.
        this.sharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
        this.prefsEditor = sharedPrefs.edit();
    }
    
    /**
     * Save Check Rate App For the Next Time
     */
    public void saveRateAppDayForCheck(String rateApp) {
        prefsEditor.putString(KEY_PREFS_CHECK_RATE_APP_DAY, rateApp);
        // commit writes synchronously on the calling thread before returning, so a getter called
        // right after sees the new value.
        prefsEditor.commit();
    }
    public String getRateAppDayForCheck() {
        // An empty string means no rate-app day has been saved yet.
        return sharedPrefs.getString(KEY_PREFS_CHECK_RATE_APP_DAY, "");
    }
    /**
     * Save ค่าให้ user Rate app 
     */
    public void saveCheckRateAppIsNot(String status) {
        prefsEditor.putString(KEY_PREFS_NOT, status);
        prefsEditor.commit();
    }
    public void saveCheckRateAppIsRated(Boolean status) {
        prefsEditor.putBoolean(KEY_PREFS_CHECK_RATE_APP_IS_RATED, status);
        prefsEditor.commit();
    }
    public Boolean getCheckRateAppIsRated() {
        // Defaults to true, so before any save the app reads as already rated.
        return sharedPrefs.getBoolean(KEY_PREFS_CHECK_RATE_APP_IS_RATED, true);
    }
    public String getRateAppNot() {
        return sharedPrefs.getString(KEY_PREFS_NOT, "");
    }
    // เมื่อ user กดถัดไป
    public void saveCheckRateAppIsNext(String next) {
        prefsEditor.putString(KEY_PREFS_NEXT, next);
        prefsEditor.commit();
    }
    public String getRateAppNext() {
        return sharedPrefs.getString(KEY_PREFS_NEXT, "");
    }
    // เมื่อ user กดถัดไปของวันถัดมา
    public void saveCheckRateAppIsNextDay(String nextDay) {
        prefsEditor.putString(KEY_PREFS_NEXT_DAY, nextDay);
        prefsEditor.commit();
    }
    public String getRateAppNextDay() {
        return sharedPrefs.getString(KEY_PREFS_NEXT_DAY, "");
    }
    /**
     * เมื่อเปิดรับการแจ้งเตือน
     */
    public void saveCheckStatusPushNoticfication(Boolean status) {
        prefsEditor.putBoolean(KEY_STATUS_PUSNOTIFICATION, status);
        prefsEditor.commit();
    }
    public Boolean getStatusPushNoticfication() {
        // Defaults to true, so notifications read as enabled until false is saved.
        return sharedPrefs.getBoolean(KEY_STATUS_PUSNOTIFICATION, true);
    }
    /**
     * UDID ของ client
     */
    public void saveUDID(String udid) {
        prefsEditor.putString(UDID_CLIENT, udid);
        prefsEditor.commit();
    }
    public String getUDID() {
        return sharedPrefs.getString(UDID_CLIENT, "");
    }
    
    /**
     * วันที่เลข
     */
    public void saveSUGGESTDATE(String date) {
        prefsEditor.putString(SUGGESTDATE, date);
        prefsEditor.commit();
    }
    public String getSUGGESTDATE() {
        return sharedPrefs.getString(SUGGESTDATE, "");
    }
}
