/*
 * Launch screen that starts Mobile Ads, resets the shared banner counter, saves the device
 * identifier and begins loading the popup banner. Each resume runs checkFile once permission is
 * confirmed or a permission result has arrived. If a starconfig.txt file exists, the app goes to
 * ShowActivity. Otherwise a server check runs, and only a true status schedules MainActivity after
 * four seconds. Pausing cancels that pending jump.
 */
package com.velbelix.dreamprediction;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.velbelix.dreamprediction.commonclass.AppPreference;
import com.velbelix.dreamprediction.commonclass.BannerShow;
import com.velbelix.dreamprediction.commonclass.CallDataCheckServer;
import com.velbelix.dreamprediction.commonclass.Consts;
import com.velbelix.dreamprediction.commonclass.Utils;

import java.io.File;

public class SplashActivity extends AppCompatActivity {
    private String TAG = SplashActivity.class.getSimpleName();


    private CallDataCheckServer callDataCheckServer;
    private Context mContext;
    private BannerShow bannerShow;

    private AppPreference mAppPreference;
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        public void run() {
            goHomePage();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        MobileAds.initialize(this, getResources().getString(R.string.KEY_APP_ID));

        // Resets the static banner counter in Consts at each launch of this screen.
        Consts.setCountShowBanner = 0;

        mContext=this;
        mAppPreference =new AppPreference(this);
        // Stores the identifier once here so that later screens reading getUDID all use this
        // value.
        mAppPreference.saveUDID(Consts.getUUID(mContext));

        bannerShow = new BannerShow(this,mAppPreference.getUDID());


        Log.e("udid",mAppPreference.getUDID()+"");
        // The popup counter is reset before the popup banner starts loading.
        bannerShow.numberShowPopup = 0;
        bannerShow.loadPopupBanner();


    }


    /**
     * Clears the task above MainActivity, fades between screens and finishes the splash so Back
     * does not return to it.
     */
    private void goHomePage(){
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        finish();
    }

    /**
     * Looks in external storage when it is mounted and in the app's private files directory
     * otherwise; the leading slash still resolves to a child of that directory.
     */
    private void checkFile(){
        File nameFile=null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            nameFile = new File (Environment.getExternalStorageDirectory(),"/starconfig.txt");

        }else{
            nameFile = new File(this.getFilesDir(),"/starconfig.txt");
        }

        // isFile is true only for an existing regular file, so a directory with that name takes
        // the server branch.
        if(nameFile.isFile()) {
            Intent intent = new Intent(SplashActivity.this, ShowActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();

        }else{
            callDataCheckServer = new CallDataCheckServer(this, new CallDataCheckServer.StatusListener() {
                @Override
                public void onSuccess(Boolean booStatus) {
                    Log.e("booStatus",""+booStatus);
                    // When the status is false nothing is scheduled and the splash stays on
                    // screen.
                    if(booStatus){
                        handler.postDelayed(runnable, 4000);
                    }

                }
            });
            callDataCheckServer.execute();
        }
    }

    /**
     * Becomes true once any result for request code 123 comes back, granted or denied, so later
     * resumes call checkFile without asking Utils again.
     */
    Boolean check = false;
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 123: {
                check = true;

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("Permissions", "Permission Granted: ");
                } else {
                    Log.d("Permissions", "Permission Denied: ");
                }
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before any permission result, checkFile runs only if Utils.checkPermission returns true.
        if (!check){
            if (Utils.checkPermission(this)) {
                Log.e("permission", " Version < 6.0");
                checkFile();
            }else{
                Log.e("permission", " Version > 6.0 ");
                Log.e("permission", " You not get permission.");

            }
        }else{
            checkFile();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the runnable stops the delayed jump; the next resume runs checkFile again and
        // may start a new server check.
        handler.removeCallbacks(runnable);
    }

}
