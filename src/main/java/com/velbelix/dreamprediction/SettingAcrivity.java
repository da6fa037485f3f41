/*
 * Runs the settings screen, where a single onClick dispatches every tap by view id. It shows the
 * app version, opens and closes an about panel, opens the notice screen, opens this app's store
 * page for rating, and opens an external link from a string resource. It also flips the stored
 * push notification preference and keeps the switch image matching that stored value.
 */
package com.velbelix.dreamprediction;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velbelix.dreamprediction.commonclass.AppPreference;
import com.velbelix.dreamprediction.commonclass.Consts;

public class SettingAcrivity extends AppCompatActivity implements View.OnClickListener {

    private TextView TvRate, TvAllApp, TvNotic, TvAbout, mTvVersion;
    private ScrollView Details;
    private ImageView imgBack, IvSwitchPus;

    private AppPreference mAppPreference;

    /**
     * Tracks whether the about panel was opened by the last tap; it starts false and each TvAbout
     * tap flips it along with the panel's visibility.
     */
    boolean statusAbout = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        mAppPreference = new AppPreference(this);

        statusAbout = false;

        setObject();
    }


    private void setObject() {
        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(this);

        mTvVersion = findViewById(R.id.mTvVersion);

        // Prefixes the version string from Consts with "Version ", for example "Version 1.2".
        mTvVersion.setText("Version " + Consts.getAppVersion(this));
        IvSwitchPus = findViewById(R.id.IvSwitchPus);
        TvNotic = findViewById(R.id.TvNotic);
        TvRate = findViewById(R.id.TvRate);
        TvAllApp = findViewById(R.id.TvAllApp);
        Details = findViewById(R.id.Details);
        TvAbout = findViewById(R.id.TvAbout);

        TvNotic.setOnClickListener(this);
        TvRate.setOnClickListener(this);
        TvAllApp.setOnClickListener(this);
        TvAbout.setOnClickListener(this);
        IvSwitchPus.setOnClickListener(this);

        // On opening, the switch image is set from the saved preference, not from any default in
        // the layout.
        if (mAppPreference.getStatusPushNoticfication()) {
            IvSwitchPus.setImageResource(R.drawable.switch_on);
        } else {
            IvSwitchPus.setImageResource(R.drawable.switch_off);
        }

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.imgBack) {
            finish();
        } else if (v.getId() == R.id.TvAbout) {
            if (statusAbout == false) {
                Details.setVisibility(View.VISIBLE);
                statusAbout = true;
            } else {
                Details.setVisibility(View.GONE);
                statusAbout = false;
            }

        } else if (v.getId() == R.id.TvNotic) {
            Intent intent = new Intent(SettingAcrivity.this, NoticActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.TvRate) {

            // Rating goes to this app's own listing, identified by its package name.
            openPlayStore(SettingAcrivity.this, getPackageName());

        } else if (v.getId() == R.id.TvAllApp) {
            // If no app handles the VIEW intent, the catch retries the same URL through a system
            // chooser.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.link_app_sollemex_url)));
                startActivity(intent);

            } catch (Exception e) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.link_app_sollemex_url)));
                startActivity(Intent.createChooser(intent, null));
            }
        } else if (v.getId() == R.id.IvSwitchPus) {
            // The preference and the image are changed together so the switch always shows the
            // saved state.
            if (mAppPreference.getStatusPushNoticfication()) {
                mAppPreference.saveCheckStatusPushNoticfication(false);
                IvSwitchPus.setImageResource(R.drawable.switch_off);
            } else {
                mAppPreference.saveCheckStatusPushNoticfication(true);
                IvSwitchPus.setImageResource(R.drawable.switch_on);
            }
        }
    }

    public static void openPlayStore(Context context, String appPackageName) {
        try {
            if (appInstalledOrNot(context, "com.android.vending")) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("market://details?id=" + appPackageName));
                i.setClassName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity");
                context.startActivity(i);
            } else {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        } catch (ActivityNotFoundException anfe) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + appPackageName));
            context.startActivity(Intent.createChooser(intent, null));
            anfe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the package manager can look up the given package name, and false when the
     * lookup throws NameNotFoundException.
     */
    private static boolean appInstalledOrNot(Context context, String uri) {
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
