package com.velbelix.dreamprediction;

import static com.velbelix.dreamprediction.AppTestSupport.answer;
import static com.velbelix.dreamprediction.AppTestSupport.device;
import static com.velbelix.dreamprediction.AppTestSupport.server;
import static com.velbelix.dreamprediction.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.sollemex.bannersdk.BannerAds;
import com.velbelix.dreamprediction.commonclass.AppPreference;
import com.velbelix.dreamprediction.commonclass.Consts;
import com.velbelix.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J15: the small banner in a screen's banner place, its click report and fallback, the notice bar. */
@RunWith(RobolectricTestRunner.class)
public class BannerViewsTest {
    private final StubServer server = server();
    private final Application app = device();

    private ViewGroup bannerPlace() {
        Intent intent = new Intent(app, ShowSmallActivity.class).putExtra("type", "Small");
        return Robolectric.buildActivity(ShowSmallActivity.class, intent).setup().get().findViewById(R.id.RlBanner);
    }

    @Test
    public void aTapOnTheSmallBannerIsReportedToItsClickUrl() throws Exception {
        BannerAds banner = (BannerAds) bannerPlace().getChildAt(0);
        waitFor(banner::hasOnClickListeners);
        banner.performClick();
        waitFor(() -> server.received("GET www.banner-service.example/add_sdk_click_banner_json/com.velbelix.dreamprediction"
                + "/Android/201/TH/" + Consts.getUUID(app) + "/small/YOUR_ADS_OS_KEY/2010 200"));
    }

    @Test
    public void onAdmobTheMobileAdsBannerTakesThePlace() throws Exception {
        JSONObject config = PopupBannerTest.config();
        config.getJSONArray("Datarowpageconfig").getJSONObject(1).put("Mobileadvertisingname", "admob");
        answer(PopupBannerTest.CONFIG, config.toString());
        ViewGroup place = bannerPlace();
        waitFor(() -> place.getChildAt(0).getVisibility() == View.GONE);
        assertEquals(2, place.getChildCount());
        assertTrue(place.getChildAt(1) instanceof AdView);
    }

    @Test
    public void theNoticeBarShowsOnceTheNoticesLoad() throws Exception {
        new AppPreference(app).saveUDID(Consts.getUUID(app));
        View bar = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.noticeAds);
        waitFor(() -> bar.getVisibility() == View.VISIBLE);
        assertTrue(server.received("get_sdk_notice_json/com.velbelix.dreamprediction/Android/" + Consts.getUUID(app)));
    }
}
