/*
 * Checks that an empty starconfig.txt in mounted external storage makes SplashActivity start
 * ShowActivity instead of the usual path. ShowActivity's two buttons stay disabled for about three
 * seconds and then open ShowSmallActivity with type "Small" and with type "PopUp". The popup
 * button first shows a new popup dialog, and only its close button starts the PopUp screen, where
 * rlBanner is GONE. smallScreen() takes the next started intent, checks its target and its type
 * extra, and builds that activity.
 */
package com.velbelix.dreamprediction;

import static com.velbelix.dreamprediction.AppTestSupport.device;
import static com.velbelix.dreamprediction.AppTestSupport.server;
import static com.velbelix.dreamprediction.AppTestSupport.waitFor;
import static com.velbelix.dreamprediction.PopupBannerTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** starconfig.txt turns the launch into the banner test screens. */
@RunWith(RobolectricTestRunner.class)
public class ShowScreensTest {

    @Test
    public void starconfigOpensTheSmallAndPopupBannerScreens() throws Exception {
        server();
        Application app = device();
        // The shadow storage must read as mounted before the file is created in the external
        // storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(Environment.getExternalStorageDirectory(), "starconfig.txt").createNewFile();

        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowActivity.class.getName(), next.getComponent().getClassName());
        waitFor(() -> ShadowDialog.getLatestDialog() != null); // the popup the splash preloads

        long start = SystemClock.uptimeMillis();
        ShowActivity show = Robolectric.buildActivity(ShowActivity.class, next).setup().get();
        Button small = show.findViewById(R.id.btn_small);
        Button popUp = show.findViewById(R.id.btn_popup);
        long setupTime = SystemClock.uptimeMillis() - start; // the resume lies within it
        // The two checks fall at 2900 ms after setup began and at 3000 ms after setup ended (2900
        // and 3040 if setupTime is 40), so a 3000 ms delay counted from any point inside setup,
        // the resume included, lies between them.
        idle(2900 - setupTime);
        assertFalse(small.isEnabled() || popUp.isEnabled());
        // Total idled is now 3000 ms after setup ended, e.g. 2860 + 140 = 3000 for a setupTime of
        // 40.
        idle(100 + setupTime);
        assertTrue(small.isEnabled() && popUp.isEnabled());

        small.performClick();
        assertEquals(View.VISIBLE, smallScreen(app, "Small").findViewById(R.id.rlBanner).getVisibility());

        Dialog before = ShadowDialog.getLatestDialog();
        popUp.performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        // The splash already left a dialog behind, so the popup must be a new object and not the
        // latest dialog from before the click.
        assertNotSame(before, popup);
        assertTrue(popup.isShowing());
        idle(1000);
        // For a second with the popup open nothing starts; the PopUp screen waits for the close
        // click.
        assertNull(shadowOf(app).getNextStartedActivity());
        popup.findViewById(R.id.mBtClosePopUp).performClick();
        // In the PopUp screen the banner area is GONE, while in the Small screen it is VISIBLE.
        assertEquals(View.GONE, smallScreen(app, "PopUp").findViewById(R.id.rlBanner).getVisibility());
    }

    private static Activity smallScreen(Application app, String type) {
        // This takes the intent out of the queue, so calls must follow the order in which the
        // screens were started.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowSmallActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getStringExtra("type"));
        return Robolectric.buildActivity(ShowSmallActivity.class, intent).setup().get();
    }
}
