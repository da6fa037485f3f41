/*
 * Opens screens from MainActivity's floating menu and checks what each shows and what it starts
 * next. The screens are the web page, the settings with their push switch and links, the animal
 * list and the number list. open builds MainActivity, taps the item, checks the intent's target
 * and builds that screen from the intent. Lists are read through row, which drains the main looper
 * first so pending adapter changes are laid out. Tests whose lists fill later wait with waitFor
 * for the expected row count or request.
 */
package com.velbelix.dreamprediction;

import static com.velbelix.dreamprediction.AppTestSupport.answer;
import static com.velbelix.dreamprediction.AppTestSupport.server;
import static com.velbelix.dreamprediction.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.webkit.WebView;

import com.velbelix.dreamprediction.commonclass.AppPreference;
import com.velbelix.dreamprediction.commonclass.Consts;
import com.velbelix.stubserver.StubServer;

import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home screen's menu items 2, 5, 6 and 7 and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    /**
     * Full request path of the animal list. answer replaces its reply, and received looks for it
     * in the server's log.
     */
    private static final String ANIMALS = "www.service-host.example/mobileweb/appsmartdirect/dream/serverweb/services/datajson/animal.json";
    private StubServer server;

    @Before
    public void setUp() {
        server = server();
        // The static banner counter is reset before every test, since a value left by another test
        // would carry over.
        Consts.setCountShowBanner = 0;
    }

    /** Taps a menu item of MainActivity and returns the screen it opened, as the user sees it. */
    private <T extends Activity> T open(int item, Class<T> screen) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(item).performClick();
        // The tap only records the intent. The target screen is then built from it, so its extras
        // arrive as they would in the app.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition only sees rows that have been laid out, so pending
        // adapter changes are run first.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tap(RecyclerView list, int position) {
        row(list, position).performClick();
    }

    private static String text(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.TvName)).getText().toString();
    }

    /**
     * A word lookup carries the word as letter, an empty number and type word.
     */
    private static void assertWordLookup(Intent in, String word) {
        assertEquals(LetterAnsActivity.class.getName(), in.getComponent().getClassName());
        assertEquals(word, in.getStringExtra("letter"));
        assertEquals("", in.getStringExtra("number"));
        assertEquals("word", in.getStringExtra("type"));
    }

    @Test
    public void webPageShowsItsTitleAndLinkAndSharesThem() {
        WebviewActivity web = open(R.id.material_design_floating_action_menu_item2, WebviewActivity.class);
        String title = web.getString(R.string.menu_2);
        assertEquals(title, ((TextView) web.findViewById(R.id.TvTitle)).getText().toString());
        assertEquals(Consts.LinkDreamDay2, shadowOf((WebView) web.findViewById(R.id.webview1)).getLastLoadedUrl());

        web.findViewById(R.id.imgShare).performClick();
        Intent share = next(web);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text is the title, the link and the hashtag, joined by single spaces.
        assertEquals(title + " " + Consts.LinkDreamDay2 + " " + web.getString(R.string.text_share_hashtag),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static int image(SettingAcrivity settings) {
        // Resource id the switch's current drawable was created from, which tells on from off.
        return shadowOf(((ImageView) settings.findViewById(R.id.IvSwitchPus)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void pushSwitchIsSavedAndShownAgainOnTheNextVisit() {
        SettingAcrivity settings = open(R.id.material_design_floating_action_menu_item5, SettingAcrivity.class);
        // Push notices start switched on.
        assertEquals(R.drawable.switch_on, image(settings));
        settings.findViewById(R.id.IvSwitchPus).performClick();
        assertEquals(false, new AppPreference(settings).getStatusPushNoticfication());
        assertEquals(R.drawable.switch_off, image(settings));

        // A fresh instance shows the saved state, not the default.
        settings = Robolectric.buildActivity(SettingAcrivity.class).setup().get();
        assertEquals(R.drawable.switch_off, image(settings));
        settings.findViewById(R.id.IvSwitchPus).performClick();
        assertEquals(true, new AppPreference(settings).getStatusPushNoticfication());
        assertEquals(R.drawable.switch_on, image(settings));
    }

    @Test
    public void settingsToggleAboutAndOpenStoreOtherAppsAndNotices() {
        SettingAcrivity settings = Robolectric.buildActivity(SettingAcrivity.class).setup().get();
        View details = settings.findViewById(R.id.Details);
        // About switches the details between visible and gone on each tap.
        settings.findViewById(R.id.TvAbout).performClick();
        assertEquals(View.VISIBLE, details.getVisibility());
        settings.findViewById(R.id.TvAbout).performClick();
        assertEquals(View.GONE, details.getVisibility());

        // Without the store app the store's web page opens; with it, the store app itself.
        settings.findViewById(R.id.TvRate).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=" + settings.getPackageName(),
                next(settings).getDataString());
        // Once the store package is installed, the rate tap uses the market scheme and targets
        // that package directly.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(settings.getPackageManager()).installPackage(store);
        settings.findViewById(R.id.TvRate).performClick();
        Intent rate = next(settings);
        assertEquals("market://details?id=" + settings.getPackageName(), rate.getDataString());
        assertEquals("com.android.vending", rate.getComponent().getPackageName());

        settings.findViewById(R.id.TvAllApp).performClick();
        assertEquals(settings.getString(R.string.link_app_sollemex_url), next(settings).getDataString());
        settings.findViewById(R.id.TvNotic).performClick();
        // Notices open NoticActivity inside the app rather than a link.
        assertEquals(NoticActivity.class.getName(), next(settings).getComponent().getClassName());
    }

    @Test
    public void animalsAreFetchedListedAndOpenTheWordLookup() throws Exception {
        AnimalActivity animals = open(R.id.material_design_floating_action_menu_item6, AnimalActivity.class);
        final RecyclerView list = animals.findViewById(R.id.recycler_view);
        // Four animals arrive from the stub reply, and the wait ends once the adapter holds them.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertTrue(server.received("GET " + ANIMALS + " 200"));

        // Tapping the second animal starts a word lookup for its name.
        tap(list, 1);
        assertEquals("ไก่", text(list, 1));
        assertWordLookup(next(animals), "ไก่");
    }

    @Test
    public void aReplyThatIsNotTrueLeavesTheAnimalsEmpty() throws Exception {
        answer(ANIMALS, "{\"Status\":\"False\",\"Datarow\":[{\"name\":\"x\",\"image\":\"\",\"lucky1\":\"1\",\"lucky2\":\"2\"}]}");
        AnimalActivity animals = Robolectric.buildActivity(AnimalActivity.class).setup().get();
        waitFor(() -> server.received(ANIMALS + " 200"));
        // This class does not count tasks, so a short pause gives the fetch time to finish before
        // the main looper runs its result.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // A reply whose Status is not True adds no animal, even when it carries a well-formed row.
        assertEquals(0, ((RecyclerView) animals.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void numberSectionsOpenAndCloseAndAWordOpensTheWordLookup() throws Exception {
        InputStream asset = RuntimeEnvironment.getApplication().getAssets().open("data_number.json");
        // The \A delimiter makes the whole asset one token, so next() returns the full JSON text.
        final JSONArray sections = new JSONObject(new Scanner(asset, "UTF-8").useDelimiter("\\A").next())
                .getJSONArray("Datarow");
        // The words under the second section, the one the test expands.
        JSONArray words = sections.getJSONObject(1).getJSONArray("data");

        NumberActivity numbers = open(R.id.material_design_floating_action_menu_item7, NumberActivity.class);
        final RecyclerView list = numbers.findViewById(R.id.recycler_view);
        // Collapsed, the list has one row per section.
        waitFor(() -> list.getAdapter().getItemCount() == sections.length());

        tap(list, 1);
        assertEquals(sections.getJSONObject(1).getString("number"), text(list, 1));
        // Expanding section 1 inserts its words right after it, so the count grows by their number
        // and position 2 holds its first word.
        assertEquals(sections.length() + words.length(), list.getAdapter().getItemCount());
        tap(list, 2);
        assertWordLookup(next(numbers), words.getJSONObject(0).getString("name"));
        // A second tap on the same section removes its words again.
        tap(list, 1);
        assertEquals(sections.length(), list.getAdapter().getItemCount());
    }
}
