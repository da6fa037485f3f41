/*
 * Checks LuckyNumberActivity: the draw date it shows and the suggestion rows for that date, with
 * ad rows mixed in. The suggestion file requested is named after a date, so settled waits on that
 * request rather than the date reply. When the date reply is unusable, the date kept in
 * AppPreference names the file instead. countTasks runs before each test so settled can tell when
 * the replies have been applied.
 */
package com.velbelix.dreamprediction;

import static com.velbelix.dreamprediction.AppTestSupport.answer;
import static com.velbelix.dreamprediction.AppTestSupport.server;
import static com.velbelix.dreamprediction.LetterLookupTest.main;
import static com.velbelix.dreamprediction.LetterLookupTest.settled;
import static com.velbelix.dreamprediction.LetterLookupTest.text;
import static com.velbelix.dreamprediction.LetterLookupTest.types;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.velbelix.dreamprediction.commonclass.AppPreference;
import com.velbelix.stubserver.StubServer;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Lottery numbers: the draw date, its suggestions with ad rows, and the saved date when the date reply fails. */
@RunWith(RobolectricTestRunner.class)
public class LuckyNumberTest {
    /**
     * Host and path prefix of the lottery files. answer gives the date file and a suggestion file
     * other replies.
     */
    private static final String FILES = "lottery.service-host.example/action/file_json/";

    @Before
    public void setUp() {
        LetterLookupTest.countTasks();
    }

    private static String title(LuckyNumberActivity lucky) {
        return ((TextView) lucky.findViewById(R.id.TvTitleDate)).getText().toString();
    }

    private static RecyclerView rows(LuckyNumberActivity lucky) {
        return lucky.findViewById(R.id.recycler_view_letter);
    }

    @Test
    public void menuItemOneShowsTheThaiDrawDateAndItsNumbersWithAdRows() throws Exception {
        StubServer server = server();
        MainActivity main = main();
        main.findViewById(R.id.material_design_floating_action_menu_item1).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LuckyNumberActivity.class.getName(), next.getComponent().getClassName());
        LuckyNumberActivity lucky = Robolectric.buildActivity(LuckyNumberActivity.class, next).setup().get();
        // The suggestion file is named after the draw date taken from the date reply.
        settled(server, "file_json/suggest_2026-12-16.json 200");

        // The title has a leading space, a two-digit day, the Thai month name and the Buddhist-era
        // year, which is 543 above the year in the file name.
        assertEquals(" 16 ธันวาคม 2569", title(lucky));
        // the 9 suggestions, with an ad row before the 3rd (i == 2) and before the 8th (i % 7 == 0)
        assertEquals(List.of(1, 1, 3, 1, 1, 1, 1, 1, 3, 1, 1), types(rows(lucky)));
        // Position 0 is a suggestion row, not an ad, so it holds a name and numbers.
        assertEquals("เลขเด็ดหลวงพ่อ", text(rows(lucky), 0, R.id.TvName));
        assertEquals("12  21", text(rows(lucky), 0, R.id.tvNumber2top));
    }

    @Test
    public void aGarbageDateReplyFallsBackToTheSavedDateAndANonTrueRowsReplyAddsNothing() throws Exception {
        // The rows reply here holds a well-formed row, so only its Status keeps it out.
        assertSavedDateAndNoRows("<html>busy</html>", "{\"Status\":\"False\",\"Datarow\":[{\"suggest_date\":\"2026-11-01\","
                + "\"suggest_name\":\"x\",\"top_second\":\"1\",\"bottom_second\":\"2\",\"top_third\":\"3\"}]}");
    }

    @Test
    public void aNonTrueDateReplyFallsBackToTheSavedDateAndAGarbageRowsReplyAddsNothing() throws Exception {
        // The date reply carries a date but its Status is not True, so the saved date is used
        // anyway.
        assertSavedDateAndNoRows("{\"Status\":\"False\",\"Datarow\":[{\"suggestdate\":\"2026-12-16\"}]}", "<html>busy</html>");
    }

    private void assertSavedDateAndNoRows(String dateReply, String rowsReply) throws Exception {
        StubServer server = server();
        // Saved before the activity starts, so it is the date to fall back on.
        new AppPreference(RuntimeEnvironment.getApplication()).saveSUGGESTDATE("2026-11-01");
        answer(FILES + "SuggestDate.json", dateReply);
        answer(FILES + "suggest_2026-11-01.json", rowsReply);
        LuckyNumberActivity lucky = Robolectric.buildActivity(LuckyNumberActivity.class).setup().get();
        // Waiting on the saved date's file proves the fallback, since no date reply in these tests
        // names that file.
        settled(server, "file_json/suggest_2026-11-01.json 200");

        // The day is padded to two digits, in the same layout as a date taken from a reply.
        assertEquals(" 01 พฤศจิกายน 2569", title(lucky));
        // Neither a garbage rows reply nor a non-True one adds any row.
        assertEquals(0, rows(lucky).getAdapter().getItemCount());
    }
}
