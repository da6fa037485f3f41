/*
 * Feeds a push message to MyFirebaseMessagingService and a token refresh to
 * MyFirebaseInstanceIDService. receive() delivers one data message and returns every notification
 * the shadow NotificationManager holds, so with the push switch on a message gives one
 * notification with its text, and with the switch off it gives none. register() builds the
 * expected register request from the device UUID and the current token; a refresh must send that
 * request, and with no active network nothing may reach the push host.
 */
package com.velbelix.dreamprediction.pushnotification;

import static com.velbelix.dreamprediction.AppTestSupport.device;
import static com.velbelix.dreamprediction.AppTestSupport.server;
import static com.velbelix.dreamprediction.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.velbelix.dreamprediction.commonclass.AppPreference;
import com.velbelix.dreamprediction.commonclass.Consts;
import com.velbelix.stubserver.StubServer;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push message becoming a notification and the token reaching the push server. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static List<android.app.Notification> receive(String msg) {
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage(Collections.singletonMap("msg", msg)));
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void messageIsNotifiedWhileThePushSwitchIsOn() {
        List<android.app.Notification> posted = receive("เลขเด็ดงวดนี้");
        assertEquals(1, posted.size());
        // The notification's content text must be the message unchanged.
        assertEquals("เลขเด็ดงวดนี้", shadowOf(posted.get(0)).getContentText().toString());
    }

    @Test
    public void messageIsDroppedWhileThePushSwitchIsOff() {
        // The first test relies on the switch being on without setting it; here it is saved off
        // before the message arrives.
        new AppPreference(RuntimeEnvironment.getApplication()).saveCheckStatusPushNoticfication(false);
        assertEquals(0, receive("เลขเด็ดงวดนี้").size());
    }

    private static String register(Application app) {
        // The expected request line: ui=register, the device UUID as machineIMEI and the instance
        // token as regId.
        return "www.push-server.example/mobileweb/appsmartdirect/dream/serverweb/services/pushUiService.php?ui=register"
                + "&machineIMEI=" + Consts.getUUID(app) + "&regId=" + FirebaseInstanceId.getInstance().getToken();
    }

    @Test
    public void refreshedTokenIsRegisteredWithTheUdid() throws Exception {
        final StubServer server = server();
        final Application app = device();
        Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
        // Polls for the GET, which may arrive after onTokenRefresh returns.
        waitFor(() -> server.received("GET " + register(app)));
    }

    @Test
    public void nothingIsSentOffline() throws Exception {
        StubServer server = server();
        Application app = device();
        // A null active network makes the device read as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
        Thread.sleep(1000);
        // A real second gives any request time to arrive before the check that none reached the
        // push host.
        assertFalse(server.received("push-server.example"));
    }
}
