/*
 * Shows a scrolling list of notices from a banner SDK view that is built in code and placed inside
 * the root frame layout. The load result decides whether the error label is shown, and the back
 * image closes the screen.
 */
package com.velbelix.dreamprediction;

import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbelix.dreamprediction.commonclass.AppPreference;
import com.sollemex.bannersdk.NoticeAdsListView;

public class NoticActivity extends AppCompatActivity {
    AppPreference mAppPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notic);
        // Relaxes StrictMode on this thread so that calls made on the main thread are not flagged
        // while the notice list loads.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        mAppPreference = new AppPreference(this);
        FrameLayout mFrameLayout = findViewById(R.id.mFlRoot);
        final TextView mTvError = findViewById(R.id.mTvError);

        // The notice view is created here, starts loading below, and only then is attached to
        // mFlRoot.
        NoticeAdsListView noticeAdsListView = new NoticeAdsListView(this);
        noticeAdsListView.setNoticeAdsListener(new NoticeAdsListView.NoticeAdsListViewListener() {
            @Override
            public void onSuccess(String message) {
                // A successful load hides the error label, so the notices fill the frame.
                mTvError.setVisibility(View.GONE);
            }

            @Override
            public void onFailed(String message) {
                // A failed load shows the error label; the frame keeps the empty notice view
                // behind it.
                mTvError.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNoticeClick(String link) {

            }
        });

        // Loads with the device identifier that SplashActivity stored through saveUDID, so every
        // screen asks with the same ID.
        noticeAdsListView.loadAds(mAppPreference.getUDID());

        mFrameLayout.addView(noticeAdsListView);

        ImageView imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
