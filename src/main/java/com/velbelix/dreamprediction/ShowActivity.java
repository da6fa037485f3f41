/*
 * Test screen with two buttons that stay disabled until three seconds after each resume. "Small"
 * opens ShowSmallActivity with type Small. "Popup" first shows the popup banner and opens the same
 * screen with type PopUp only after that ad is closed. The popup banner starts loading in
 * onCreate, before either button can be pressed.
 */
package com.velbelix.dreamprediction;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.velbelix.dreamprediction.commonclass.BannerShow;
import com.velbelix.dreamprediction.commonclass.Consts;

public class ShowActivity extends AppCompatActivity {

    Button btn_small,btn_popup;
    BannerShow bannerShow;
    Context mContext;

    /**
     * The handler and runnable enable both buttons; onResume posts the runnable and onPause
     * removes it, so a pause before it fires restarts the full delay on the next resume.
     */
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        public void run() {
            setShowButton();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show);
        mContext=this;

        bannerShow = new BannerShow(this, Consts.getUUID(mContext));

        // Starts loading the popup banner early, during the time the buttons are still disabled.
        bannerShow.loadPopupBanner();
        setObj();

    }

    private void setObj() {
        btn_small = (Button)findViewById(R.id.btn_small);
        btn_popup = (Button)findViewById(R.id.btn_popup);

        // Disabled at first; only the delayed runnable turns them on.
        btn_small.setEnabled(false);
        btn_popup.setEnabled(false);

        btn_small.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mContext, ShowSmallActivity.class);
                intent.putExtra("type","Small");
                // CLEAR_TOP with SINGLE_TOP reuses an existing ShowSmallActivity in the task
                // instead of stacking another one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
        btn_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Navigation sits inside the close callback, so the next screen opens only once
                // the popup ad is dismissed.
                bannerShow.showPopupBannerNow(1, new BannerShow.onAdClosed() {
                    @Override
                    public void onAdClosed() {
                        Intent intent=new Intent(mContext, ShowSmallActivity.class);
                        intent.putExtra("type","PopUp");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                });


            }
        });


    }

    private void setShowButton(){
        btn_small.setEnabled(true);
        btn_popup.setEnabled(true);
    }


    @Override
    protected void onResume() {
        super.onResume();
        handler.postDelayed(runnable, 3000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(runnable);
    }

}
