/*
 * Drives BannerShow's popup banner and counts how often the navigation callback runs. data() and
 * config() read the stub server's files, and a test edits the config and serves it back through
 * answer, so each test forces one path: status False, an admob page with no ad, no UDID, or a
 * video that never starts. idle() advances the main looper's clock so delayed posts such as timers
 * run. popup() finds the showing dialog by its close button. Every path is expected to end with
 * the callback counted exactly once.
 */
package com.velbelix.dreamprediction;

import static com.velbelix.dreamprediction.AppTestSupport.answer;
import static com.velbelix.dreamprediction.AppTestSupport.device;
import static com.velbelix.dreamprediction.AppTestSupport.server;
import static com.velbelix.dreamprediction.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.velbelix.dreamprediction.commonclass.AppPreference;
import com.velbelix.dreamprediction.commonclass.BannerShow;
import com.velbelix.dreamprediction.commonclass.Consts;
import com.velbelix.stubserver.StubServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The popup banner before a navigation; the navigation's callback runs exactly once. */
@RunWith(RobolectricTestRunner.class)
public class PopupBannerTest {
    /**
     * Host/path key both of the banner config request and of its data file under stub.data.
     */
    public static final String CONFIG = "www.banner-service.example/get_sdk_banner_json/com.velbelix.dreamprediction/Android/TH";

    private StubServer server = server();
    /**
     * Counts callback runs; the tests require exactly 1, so a second run from a timer or from a
     * close click would show up here.
     */
    private int closed;
    private final BannerShow.onAdClosed callback = () -> closed++;

    /** The stub server's data file for host/path. */
    public static String data(String hostPath) throws Exception {
        return new String(Files.readAllBytes(Paths.get(System.getProperty("stub.data"), hostPath)), StandardCharsets.UTF_8);
    }

    /** The stub server's banner config, to change and lay over it. */
    public static JSONObject config() throws Exception {
        return new JSONObject(data(CONFIG));
    }

    static void idle(long ms) {
        // Runs every main-looper task that falls due within ms of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Dialog popup() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing dialog that contains the close button counts as the popup, so other
        // dialogs and a dismissed popup both give null.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.mBtClosePopUp) != null ? dialog : null;
    }

    private static void assertStarted(Application app) {
        // getNextStartedActivity removes the intent it returns, so each call checks one new start;
        // if nothing was started it returns null and the chained call fails.
        assertEquals(LuckyNumberActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void everyThirdNavigationGoesOnOnlyAfterThePopupCloses() throws Exception {
        Application app = device();
        new AppPreference(app).saveUDID(Consts.getUUID(app));
        // Sets the static navigation count to 0, so that the third click of this test, and not
        // some earlier one, is the click that brings the popup.
        Consts.setCountShowBanner = 0;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View lottery = main.findViewById(R.id.material_design_floating_action_menu_item1);
        lottery.performClick();
        assertStarted(app);
        lottery.performClick();
        assertStarted(app);
        assertNull(popup());

        lottery.performClick();
        waitFor(() -> popup() != null);
        // A simulated second passes with the popup open and nothing starts, so the navigation
        // waits for the close button rather than for a timer.
        idle(1000);
        assertNull(shadowOf(app).getNextStartedActivity());
        popup().findViewById(R.id.mBtClosePopUp).performClick();
        assertStarted(app);
        // No second start after the close: the navigation runs once, and not again from a delayed
        // post.
        idle(1000);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private void showPopupAndWait(String udid) throws Exception {
        device();
        Consts.setCountShowBanner = 0;
        new BannerShow(Robolectric.buildActivity(Activity.class).setup().get(), udid).showPopupBanner(1, callback);
        // The callback may come later than the call, so the test polls for it first and only then
        // idles to catch a second run.
        waitFor(() -> closed > 0);
        idle(1000);
        assertEquals(1, closed);
        assertNull(popup());
    }

    @Test
    public void aConfigWithStatusFalseRunsTheCallbackOnce() throws Exception {
        answer(CONFIG, "{\"Status\":\"False\"}");
        showPopupAndWait("u1");
        // The config was still requested, so the callback came from the False status and not from
        // a skipped request.
        assertTrue(server.received("get_sdk_banner_json"));
    }

    @Test
    public void anAdmobPopupPageWithNoAdRunsTheCallbackOnce() throws Exception {
        JSONObject config = config();
        // Only the first page is switched to admob; the ads stub answers every load with no fill,
        // so this takes the path with no ad.
        config.getJSONArray("Datarowpageconfig").getJSONObject(0).put("Mobileadvertisingname", "admob");
        answer(CONFIG, config.toString());
        showPopupAndWait("u1");
    }

    @Test
    public void withoutUdidTheCallbackRunsAtOnce() throws Exception {
        showPopupAndWait("");
        // An empty UDID must call back without sending any banner config request.
        assertFalse(server.received("get_sdk_banner_json"));
    }

    @Test
    public void aVideoThatNeverStartsShowsItsPosterAndSkipAfterTenSeconds() throws Exception {
        JSONObject config = config();
        // Turns the first banner of the first page into a video link, which this test expects
        // never to start playing.
        config.getJSONArray("Datarowpageconfig").getJSONObject(0).getJSONArray("Datarowpagebanner").getJSONObject(0)
                .put("Linktype", "vdo").put("Multilink", "http://www.banner-service.example:8888/images/popup.mp4");
        answer(CONFIG, config.toString());
        device();
        Consts.setCountShowBanner = 0;
        new BannerShow(Robolectric.buildActivity(Activity.class).setup().get(), "u1").showPopupBanner(1, callback);
        waitFor(() -> popup() != null);
        // 11 s of simulated time goes past the 10 s after which the poster and the skip button
        // must be showing.
        idle(11000);
        Dialog popup = popup();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.mIvVdoPoster).getVisibility());
        View skip = popup.findViewById(R.id.mTvSkip);
        assertTrue(skip.isShown() && skip.isEnabled());
        skip.performClick();
        // Skipping closes the popup and counts the callback once.
        assertEquals(1, closed);
    }
}
