/*
 * Starts SplashActivity against the stub server and waits until it starts the next screen. It then
 * checks that the splash fetched the status and version file, and that MainActivity, built from
 * that very intent, lists 33 letters.
 */
package com.velbelix.dreamprediction;

import static com.velbelix.dreamprediction.AppTestSupport.device;
import static com.velbelix.dreamprediction.AppTestSupport.server;
import static com.velbelix.dreamprediction.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.velbelix.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchChecksTheServerAndOpensMainActivityWithTheLetters() throws Exception {
        final StubServer server = server();
        final Application app = device();

        Robolectric.buildActivity(SplashActivity.class).setup();
        // A one-element array lets the lambda hand the intent out, since captured locals must be
        // effectively final. The poll ends once the splash has started something.
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);

        assertTrue(server.received("datajson/status_and_version_Android.json 200"));
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // Building MainActivity from the captured intent keeps any extras the splash put in it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        RecyclerView letters = main.findViewById(R.id.card_recycler_view);
        assertEquals(33, letters.getAdapter().getItemCount());
    }
}
