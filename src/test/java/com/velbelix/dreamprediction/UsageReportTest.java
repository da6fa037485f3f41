/*
 * Checks the usage pings that MainActivity sends to the vendor host and the install report it
 * sends only once. The ping test waits for the first ping, advances the main looper 60 s to get
 * the second, then pauses the activity and advances three minutes to show that no more follow. The
 * install test waits for the install POST and for an entry in the SolleMexInstallSDK preferences,
 * then clears the server log, launches again and expects the ping but no new install report.
 */
package com.velbelix.dreamprediction;

import static com.velbelix.dreamprediction.AppTestSupport.device;
import static com.velbelix.dreamprediction.AppTestSupport.server;
import static com.velbelix.dreamprediction.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.velbelix.dreamprediction.commonclass.AppPreference;
import com.velbelix.dreamprediction.commonclass.Consts;
import com.velbelix.stubserver.StubServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UsageReportTest {

    /**
     * Start of a CCU request log line: method, host and path up to the UDID.
     */
    private static final String CCU = "GET www.vendor-host.example/add_ccu_all_json/";

    private static long pings(StubServer server) {
        return server.requests().stream().filter(line -> line.startsWith(CCU)).count();
    }

    @Test
    public void ccuPingsEveryMinuteWhileResumedAndStopsOnPause() throws Exception {
        final StubServer server = server();
        Application app = device();
        AppPreference preference = new AppPreference(app);
        preference.saveUDID(Consts.getUUID(app));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

        // The first ping carries the saved UDID and the package and is answered 200.
        waitFor(() -> server.received(CCU + preference.getUDID() + "/com.velbelix.dreamprediction/Android/dreamprediction 200"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // One simulated minute yields exactly the second ping; the test still polls, since the
        // request can reach the server after the looper has run.
        waitFor(() -> pings(server) == 2);

        main.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        // A real second lets any request already under way arrive before the count is checked;
        // three more pings would show that the timer outlived the pause.
        Thread.sleep(1000);
        assertEquals(2, pings(server));
    }

    @Test
    public void installIsReportedOnce() throws Exception {
        final StubServer server = server();
        device();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The install POST must carry the package, the banner id and the udid as form fields, and
        // be answered 200.
        waitFor(() -> server.received("POST vendor-host.example/appbannersdk/serverweb/sdk_app_install.php 200 "
                + "packagename=com.velbelix.dreamprediction&appbannerid=YOUR_APP_BANNER_ID&udid=a1b2c3d4e5f60718"));
        // Waiting for the stored install mark keeps the second launch from starting before the
        // first launch has written it.
        waitFor(() -> !main.getSharedPreferences("SolleMexInstallSDK", 0).getAll().isEmpty());

        server.clear();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> server.received(CCU));
        Thread.sleep(1000);
        // After the second launch's ping and a further second, no install POST may have been sent,
        // with the install mark already stored.
        assertFalse(server.received("sdk_app_install.php"));
    }
}
