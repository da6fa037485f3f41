/*
 * Robolectric tests, all run against the stub server, of the visible banner parts. They cover the
 * small banner in ShowSmallActivity's banner place, its click report and its Mobile Ads fallback.
 * They also cover MainActivity's notice bar and NativeBannerAds, checking that each native banner
 * reports to its own listener and that an empty config reply is not kept. The field initialisers
 * give each test a cleared server and a device with a UDID and storage permission.
 */
package com.velbelix.dreamprediction;

import static com.velbelix.dreamprediction.AppTestSupport.answer;
import static com.velbelix.dreamprediction.AppTestSupport.device;
import static com.velbelix.dreamprediction.AppTestSupport.server;
import static com.velbelix.dreamprediction.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.Request;
import com.google.android.gms.ads.AdView;
import com.sollemex.bannersdk.BannerAds;
import com.sollemex.bannersdk.NativeBannerAds;
import com.velbelix.dreamprediction.commonclass.AppPreference;
import com.velbelix.dreamprediction.commonclass.Consts;
import com.velbelix.stubserver.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The small banner in a screen's banner place, its click report and fallback, the notice bar. */
@RunWith(RobolectricTestRunner.class)
public class BannerViewsTest {
    private final StubServer server = server();
    private final Application app = device();

    /**
     * The "Small" extra makes the activity show the small banner in RlBanner, which is returned
     * here for the tests to inspect.
     */
    private ViewGroup bannerPlace() {
        Intent intent = new Intent(app, ShowSmallActivity.class).putExtra("type", "Small");
        return Robolectric.buildActivity(ShowSmallActivity.class, intent).setup().get().findViewById(R.id.RlBanner);
    }

    @Test
    public void aTapOnTheSmallBannerIsReportedToItsClickUrl() throws Exception {
        // The BannerAds is the first child of the place; a click listener appears once it has
        // loaded.
        BannerAds banner = (BannerAds) bannerPlace().getChildAt(0);
        waitFor(banner::hasOnClickListeners);
        banner.performClick();
        // The report must carry banner 201, the device's UDID from Consts.getUUID and the size
        // "small".
        waitFor(() -> server.received("GET www.banner-service.example/add_sdk_click_banner_json/com.velbelix.dreamprediction"
                + "/Android/201/TH/" + Consts.getUUID(app) + "/small/YOUR_ADS_OS_KEY/2010 200"));
    }

    @Test
    public void onAdmobTheMobileAdsBannerTakesThePlace() throws Exception {
        JSONObject config = PopupBannerTest.config();
        // Naming "admob" on the second page entry makes BannerShow hide its BannerAds and add a
        // Mobile Ads banner instead.
        config.getJSONArray("Datarowpageconfig").getJSONObject(1).put("Mobileadvertisingname", "admob");
        answer(PopupBannerTest.CONFIG, config.toString());
        ViewGroup place = bannerPlace();
        waitFor(() -> place.getChildAt(0).getVisibility() == View.GONE);
        // Exactly two children: showAdmobBanner returns early once the BannerAds is GONE, so a
        // failure arriving with "admob" adds no second AdView.
        assertEquals(2, place.getChildCount());
        assertTrue(place.getChildAt(1) instanceof AdView);
    }

    @Test
    public void theNoticeBarShowsOnceTheNoticesLoad() throws Exception {
        // The UDID is saved before MainActivity starts, and the assert below expects it in the
        // notice request path.
        new AppPreference(app).saveUDID(Consts.getUUID(app));
        View bar = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.noticeAds);
        // The bar becomes visible only after the notices have loaded.
        waitFor(() -> bar.getVisibility() == View.VISIBLE);
        assertTrue(server.received("get_sdk_notice_json/com.velbelix.dreamprediction/Android/" + Consts.getUUID(app)));
    }

    /** A native banner of the letter page in an activity, that writes what its listener hears into heard. */
    private static NativeBannerAds nativeBanner(Activity activity, final List<String> heard, int size) {
        // Each banner is attached to the activity so that it can lay out and load its images.
        NativeBannerAds banner = new NativeBannerAds(activity);
        activity.addContentView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        banner.setBannerAdsListener(new NativeBannerAds.BannerAdsListener() {
            public void onFailed(String strMessage) { heard.add("failed"); }
            public void onSuccess(String strResultBanner) { heard.add("success"); }
            public void onOtherAds(String adsName) { heard.add(adsName); }
            public void onBannerClick(String strResultClick) { }
        });
        // The banners load page "3" with the UDID "u1", and size selects the native layout.
        banner.loadAds("3", "u1", size);
        return banner;
    }

    @Test
    public void eachNativeBannerTellsItsOwnListenerAndLoadsItsIcon() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> small = new ArrayList<>(), middle = new ArrayList<>();
        NativeBannerAds smallBanner = nativeBanner(activity, small, NativeBannerAds.NATIVE_SMALL);
        // Two banners of different sizes load at the same time in one activity.
        nativeBanner(activity, middle, NativeBannerAds.NATIVE_MIDDLE);
        ImageView icon = smallBanner.findViewById(R.id.mIvAppIcon);
        waitFor(() -> !small.isEmpty() && !middle.isEmpty());
        // The extra second of looper time lets Glide start the icon request after the success
        // callback.
        PopupBannerTest.idle(1000);
        // the icon view holds Glide's request for the banner's icon
        assertTrue(icon.getTag() instanceof Request);
        // Each list holds exactly one "success", so neither listener heard the other banner's
        // result or a repeated one.
        assertEquals(List.of("success"), small);
        assertEquals(List.of("success"), middle);
    }

    @Test
    public void anEmptyConfigReplyIsNotKeptForTheDay() throws Exception {
        // An empty body makes the first config load fail.
        answer(PopupBannerTest.CONFIG, "");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> first = new ArrayList<>(), again = new ArrayList<>();
        nativeBanner(activity, first, NativeBannerAds.NATIVE_MIDDLE);
        waitFor(() -> first.contains("failed"));
        // Calling server() again clears the overlay, so the default config is served.
        server();
        nativeBanner(activity, again, NativeBannerAds.NATIVE_MIDDLE);
        // The second banner succeeds only if the empty reply was not saved as the day's config.
        waitFor(() -> again.contains("success"));
    }

    @Test
    public void aSmallBannerWithoutListenerStillShows() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerAds banner = new BannerAds(activity);
        activity.addContentView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // No listener is set, yet the banner must still load page "2" and become clickable.
        banner.loadAds("2", "u1");
        waitFor(banner::hasOnClickListeners);
    }
}
