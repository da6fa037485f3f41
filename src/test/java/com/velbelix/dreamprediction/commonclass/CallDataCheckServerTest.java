/*
 * Launches SplashActivity against a status-and-version reply built from parameters, and checks
 * which replies stop the splash at an update dialog and which let it go on to MainActivity.
 * launch() serves the JSON through answer and builds the activity; goesOn() polls for the next
 * started activity and requires MainActivity. In these cases only Status "True" with
 * current_version 2.0, priority true and platform "Android" shows the dialog, whose positive
 * button opens the store page and finishes the splash. The other replies, and a server that cannot
 * be reached, all go on.
 */
package com.velbelix.dreamprediction.commonclass;

import static com.velbelix.dreamprediction.AppTestSupport.answer;
import static com.velbelix.dreamprediction.AppTestSupport.device;
import static com.velbelix.dreamprediction.AppTestSupport.server;
import static com.velbelix.dreamprediction.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.velbelix.dreamprediction.MainActivity;
import com.velbelix.dreamprediction.SplashActivity;

import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The status check on launch: only a newer version with priority stops SplashActivity. The app is "1.0". */
@RunWith(RobolectricTestRunner.class)
public class CallDataCheckServerTest {

    private Application app;

    private SplashActivity launch(String status, double version, boolean priority, boolean platform) throws Exception {
        server();
        app = device();
        // launch("True", 2.0, true, true) serves
        // {"Status":"True","Version":[{"message_alert_update_version":"Update","current_version":2.0,"priority":true,"link":"x","platform":"Android"}]};
        // with platform false the last field is left out.
        answer("www.service-host.example/mobileweb/appsmartdirect/dream/serverweb/services/datajson/status_and_version_Android.json",
                "{\"Status\":\"" + status + "\",\"Version\":[{\"message_alert_update_version\":\"Update\",\"current_version\":"
                        + version + ",\"priority\":" + priority + ",\"link\":\"x\""
                        + (platform ? ",\"platform\":\"Android\"" : "") + "}]}");
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private void goesOn(String status, double version, boolean priority, boolean platform) throws Exception {
        launch(status, version, priority, platform);
        final Intent[] next = new Intent[1];
        // The array lets the lambda keep the intent it polled, because getNextStartedActivity
        // removes it from the queue.
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void newerVersionWithPriorityShowsTheUpdateDialogAndItsButtonOpensTheStore() throws Exception {
        SplashActivity splash = launch("True", 2.0, true, true);
        // The dialog's message must be the reply's message_alert_update_version, which ties the
        // dialog to the served JSON.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Update".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // Six simulated seconds pass with the dialog up and nothing starts, so no timer moves past
        // the update.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(app).getNextStartedActivity());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the click run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.velbelix.dreamprediction", store.getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void newerVersionWithoutPriorityGoesOn() throws Exception {
        goesOn("True", 2.0, false, true);
    }

    @Test
    public void sameVersionGoesOn() throws Exception {
        goesOn("True", 1.0, true, true);
    }

    @Test
    public void statusNotTrueGoesOn() throws Exception {
        goesOn("False", 2.0, true, true);
    }

    /** Also the path of a 404, whose body is no JSON. */
    @Test
    public void missingPlatformGoesOn() throws Exception {
        goesOn("True", 2.0, true, false);
    }

    @Test
    public void unreachableServerGoesOn() throws Exception {
        String port = System.getProperty("https.proxyPort");
        // Binding port 0 and closing it gives a local port with nothing listening; the proxy port
        // is pointed there so the status request cannot connect.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        try {
            goesOn("True", 2.0, true, true);
            // and only once
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            // Puts back the previous proxy port even when the checks fail.
            System.setProperty("https.proxyPort", port);
        }
    }
}
