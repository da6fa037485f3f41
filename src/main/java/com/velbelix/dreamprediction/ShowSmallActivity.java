/*
 * Shows a screen whose banner area is visible only when the "type" extra is "Small", and requests
 * a small banner in either case. The back button closes the screen.
 */
package com.velbelix.dreamprediction;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.velbelix.dreamprediction.commonclass.BannerShow;
import com.velbelix.dreamprediction.commonclass.Consts;

public class ShowSmallActivity extends AppCompatActivity {

    Button btnBack;
    RelativeLayout rlBanner;
    String strType;
    BannerShow bannerShow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_small);
        // The type is read before setObj because setObj chooses the banner area's visibility from
        // it.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try {
                strType = extras.getString("type");

            }catch (Exception e){
                e.printStackTrace();
            }
        }


        setObj();

        bannerShow = new BannerShow(this, Consts.getUUID(this));
        // The small banner is requested whether or not its area is visible.
        bannerShow.getShowBannerSmall(0);

    }

    private void setObj(){
        rlBanner = (RelativeLayout)findViewById(R.id.rlBanner);
        btnBack = (Button)findViewById(R.id.btnBack);
        // Any other type, such as "PopUp" from ShowActivity, hides the banner area.
        if(strType.equals("Small")){
            rlBanner.setVisibility(View.VISIBLE);
        }else{
            rlBanner.setVisibility(View.GONE);
        }
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
