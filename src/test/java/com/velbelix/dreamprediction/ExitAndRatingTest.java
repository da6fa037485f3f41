/*
 * Drives MainActivity's two alert dialogs: the question shown on Back before leaving, and the
 * rating dialog with its three buttons. Each test builds a fresh activity against the stub server
 * and clicks a button of the newest alert dialog. It then drains the main looper so the click's
 * effects (dismissal, finishing or a started intent) are visible before asserting. The rating
 * tests clear earlier started activities first, so the next one read can only come from the
 * dialog.
 */
package com.velbelix.dreamprediction;

import static com.velbelix.dreamprediction.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyEvent;

import com.velbelix.dreamprediction.commonclass.AppPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ExitAndRatingTest {

    /**
     * getLatestAlertDialog returns the newest alert dialog, so after a second Back or a second
     * rating call the new dialog is the one clicked.
     */
    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backAsksBeforeLeaving() {
        server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // onKeyDown must consume Back by returning true, showing the question instead of closing.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.text_out_app), shadowOf(exit).getMessage().toString());
        // Neutral only dismisses: the dialog closes and the activity keeps running.
        click(DialogInterface.BUTTON_NEUTRAL);
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A second Back shows a new dialog, and its positive button finishes the activity.
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void rateButtonsSetTheRatedFlag() {
        server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppPreference preference = new AppPreference(main);
        // Drops intents started during setup, so the store intent below is the next one read.
        shadowOf(main.getApplication()).clearNextStartedActivities();

        main.customAlertDialogRating("d");
        // Positive opens the store link with ACTION_VIEW but does not mark the app as rated.
        click(DialogInterface.BUTTON_POSITIVE);
        assertFalse(preference.getCheckRateAppIsRated());
        Intent store = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(main.getString(R.string.link_app_url), store.getDataString());

        main.customAlertDialogRating("d");
        // Neutral sets the flag and negative, run after it, clears it again, so the order of these
        // three calls matters.
        click(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(preference.getCheckRateAppIsRated());

        main.customAlertDialogRating("d");
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(preference.getCheckRateAppIsRated());
    }

    /** On a device where no app opens the store link, the system chooser says so and the app goes on. */
    @Test
    public void rateWithNoAppForTheLinkOpensTheChooser() {
        server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Registers only the chooser as resolvable. With checkActivities(true), Robolectric throws
        // ActivityNotFoundException for any started intent that resolves to nothing, so the plain
        // store link cannot start.
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "com.android.internal.app.ChooserActivity";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooser);
        shadowOf(main.getApplication()).checkActivities(true);
        shadowOf(main.getApplication()).clearNextStartedActivities();

        // The test passing shows the positive button gets past that failure and starts a chooser
        // wrapping the store link in EXTRA_INTENT instead.
        main.customAlertDialogRating("d");
        click(DialogInterface.BUTTON_POSITIVE);
        Intent started = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        assertEquals(main.getString(R.string.link_app_url),
                started.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getDataString());
    }
}
