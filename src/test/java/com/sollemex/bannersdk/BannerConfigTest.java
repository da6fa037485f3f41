/*
 * Robolectric tests of how the banner SDK reads its page config from the stub server. Some tests
 * lay a reworked config, open the popup or the small banner, click it, and check which banner id
 * the click report names. Others count the config fetches to test the once-a-day reuse and the
 * reload on a later day.
 */
package com.sollemex.bannersdk;

import static com.velbelix.dreamprediction.AppTestSupport.answer;
import static com.velbelix.dreamprediction.AppTestSupport.device;
import static com.velbelix.dreamprediction.AppTestSupport.server;
import static com.velbelix.dreamprediction.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.velbelix.dreamprediction.PopupBannerTest;
import com.velbelix.dreamprediction.ShowSmallActivity;
import com.velbelix.dreamprediction.commonclass.BannerShow;
import com.velbelix.stubserver.StubServer;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The banner config: which page and banners each banner kind takes, and its daily reload. */
@RunWith(RobolectricTestRunner.class)
public class BannerConfigTest {
    /**
     * JUnit builds a new instance for each test, so every test starts with a cleared server, no
     * answer overlay and a fresh device.
     */
    private final StubServer server = server();
    private final Application app = device();

    /**
     * Page "2" listed first, with image_big 101 after its image_small 201 (where a slide would go
     * at once); page "1" with 101 made image_small, before image_medium 102.
     */
    private void layMixedConfig() throws Exception {
        JSONObject config = PopupBannerTest.config();
        JSONArray pages = config.getJSONArray("Datarowpageconfig");
        JSONObject popup = pages.getJSONObject(0);
        JSONObject small = pages.getJSONObject(1);
        JSONArray popups = popup.getJSONArray("Datarowpagebanner");
        JSONArray smalls = small.getJSONArray("Datarowpagebanner");
        // Swapping the two pages puts page "2" first, so the popup passes only if pages are found
        // by their number rather than their position.
        pages.put(0, small).put(1, popup);
        // The copy is made before the next line edits the original, so the small page gets banner
        // 101 still marked image_big, listed after its own small image 201.
        smalls.put(new JSONObject(popups.getJSONObject(0).toString()));
        // The popup's first banner is now image_small, so the popup must skip it and use banner
        // 102.
        popups.getJSONObject(0).put("Linktype", "image_small");
        answer(PopupBannerTest.CONFIG, config.toString());
    }

    private BannerAds smallBanner() throws Exception {
        Intent intent = new Intent(app, ShowSmallActivity.class).putExtra("type", "Small");
        // BannerShow adds its BannerAds as the first child of this place.
        ViewGroup place = Robolectric.buildActivity(ShowSmallActivity.class, intent).setup().get().findViewById(R.id.RlBanner);
        BannerAds banner = (BannerAds) place.getChildAt(0);
        // Waiting for a click listener means the banner has finished loading and can be tapped.
        waitFor(banner::hasOnClickListeners);
        return banner;
    }

    private long configLoads() {
        // Only requests for the config path are counted, not click or image requests.
        return server.requests().stream().filter(l -> l.contains("get_sdk_banner_json")).count();
    }

    @Test
    public void thePopupTakesItsPageNumberAndNoSmallImage() throws Exception {
        layMixedConfig();
        new BannerShow(Robolectric.buildActivity(Activity.class).setup().get(), "u1").loadPopupBanner();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.mIvBannerPopup).performClick();
        // The expected report names banner 102, which proves that the image_small entry 101 was
        // passed over.
        waitFor(() -> server.received("GET www.ads.example/add_sdk_click_banner_json/com.velbelix.dreamprediction"
                + "/Android/102/TH/u1/big/YOUR_NODEJS_KEY/1020 200"));
    }

    @Test
    public void theSmallBannerTakesOnlySmallImagesOfItsPage() throws Exception {
        layMixedConfig();
        smallBanner().performClick();
        // Banner 201 is reported, not the copied big banner 101 from the same page.
        waitFor(() -> server.received("add_sdk_click_banner_json/com.velbelix.dreamprediction/Android/201/"));
    }

    @Test
    public void aConfigLoadedTodayIsReused() throws Exception {
        smallBanner();
        smallBanner();
        // Both screens open on the same day, so the second must reuse the saved config rather than
        // fetch it again.
        assertEquals(1, configLoads());
    }

    @Test
    public void aConfigLoadedOnAnEarlierDayIsLoadedAgain() throws Exception {
        smallBanner();
        // Backdating the saved load time by 86400000 ms, which is 24 hours, makes the next screen
        // fetch again, giving two loads.
        new AppPreferences(app).saveDatetimeLoadData(
                new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() - 86400000L)));
        smallBanner();
        assertEquals(2, configLoads());
    }
}
