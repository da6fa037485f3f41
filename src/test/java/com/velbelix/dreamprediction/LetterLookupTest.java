/*
 * Checks the lookups that open LetterAnsActivity: tapping a letter in MainActivity's grid, typing
 * a word, and replies that must leave the screen as it was. It also holds helpers the other test
 * classes import. countTasks and settled make the app's AsyncTasks something a test can wait on,
 * lookup and open build the screen without MainActivity, and text and types read a RecyclerView's
 * rows. A test opens the screen, calls settled with the request line it expects, and only then
 * reads the lists. settled needs countTasks to have run earlier in the same test.
 */
package com.velbelix.dreamprediction;

import static com.velbelix.dreamprediction.AppTestSupport.answer;
import static com.velbelix.dreamprediction.AppTestSupport.server;
import static com.velbelix.dreamprediction.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velbelix.stubserver.StubServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The letter lookup and the word lookup into LetterAnsActivity, and its replies that change nothing. */
@RunWith(RobolectricTestRunner.class)
public class LetterLookupTest {
    /**
     * Host and path prefix of the sheet files, used with answer to give sheet001.json a different
     * reply.
     */
    private static final String SHEETS = "www.service-host.example/mobileweb/appsmartdirect/dream/serverweb/services/datajson/";

    /**
     * Count of tasks queued and not yet finished. Every countTasks call replaces it, and settled
     * reads it, including from other test classes.
     */
    static AtomicInteger running;

    @Before
    public void setUp() {
        countTasks();
    }

    /** Counts the app's AsyncTasks in flight (run on a pool as before), so a test knows when their results are in. */
    static void countTasks() {
        // The lambda keeps its own counter, so tasks left over from an earlier call cannot change
        // the one now in running.
        final AtomicInteger count = running = new AtomicInteger();
        final ExecutorService pool = Executors.newCachedThreadPool();
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            // Counted on the caller's thread before queueing, so a task that has been handed over
            // but not yet started still keeps the count above zero.
            count.incrementAndGet();
            pool.execute(() -> {
                try {
                    task.run();
                } finally {
                    // Decremented in finally, so a task that throws still lets the count reach
                    // zero and settled return.
                    count.decrementAndGet();
                }
            });
        });
    }

    /** Waits until the request was answered, the task that made it has ended and its result has run. */
    static void settled(final StubServer server, final String request) throws Exception {
        // Either condition alone can come too early: the request is logged while the task may
        // still be parsing, and the count is also zero before the task has begun. Draining the
        // paused main looper afterwards runs the result the task posted.
        waitFor(() -> server.received(request) && running.get() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** MainActivity as the user has it after the launch: storage permission granted. */
    static MainActivity main() {
        // The grant is made before setup, so the activity is created with the permission already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static LetterAnsActivity open(Intent intent) {
        return Robolectric.buildActivity(LetterAnsActivity.class, intent).setup().get();
    }

    /**
     * Builds the same extras a tap in MainActivity sends, so tests can open the screen directly.
     * number picks the sheet file: 001 leads to sheet001.json and 002 to sheet002.json.
     */
    static Intent lookup(String letter, String number, String type) {
        return new Intent(RuntimeEnvironment.getApplication(), LetterAnsActivity.class)
                .putExtra("letter", letter).putExtra("number", number).putExtra("type", type);
    }

    static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Reads only the adapter's view types, one per position, so banner rows can be checked without
     * finding each row's view.
     */
    static List<Integer> types(RecyclerView list) {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) types.add(list.getAdapter().getItemViewType(i));
        return types;
    }

    @Test
    public void letterTapListsTheSheetWithBannerRowsAndTheHeaderWords() throws Exception {
        StubServer server = server();
        MainActivity main = main();
        RecyclerView grid = main.findViewById(R.id.card_recycler_view);
        // Position 0 of the grid is the first letter, ก, which the next assertions expect in the
        // intent.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnName).performClick();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LetterAnsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ก", next.getStringExtra("letter"));
        LetterAnsActivity ans = open(next);
        settled(server, "datajson/sheet001.json 200");

        RecyclerView rows = ans.findViewById(R.id.recycler_view);
        // the 9 entries, with a banner row before the 1st and before the 8th (i % 7 == 0)
        assertEquals(List.of(1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0), types(rows));
        assertEquals("กบ", text(rows, 1, R.id.TvWord));
        assertEquals("ฝันเห็นกบ", text(rows, 1, R.id.TvDream));
        RecyclerView header = ans.findViewById(R.id.recycler_view_headerletter);
        // The header list has one word per entry and no banner rows: 9 items against the row
        // list's 11.
        assertEquals(9, header.getAdapter().getItemCount());
        assertEquals("กา", text(header, 1, R.id.btnName));
        // A filled sheet keeps the no-data view hidden.
        assertEquals(View.GONE, ans.findViewById(R.id.RLNodata).getVisibility());
    }

    @Test
    public void anEmptySheetShowsTheNoDataView() throws Exception {
        StubServer server = server();
        // Sheet 002 has no entries, which must show the no-data view rather than just an empty
        // list.
        LetterAnsActivity ans = open(lookup("ข", "002", "letter"));
        settled(server, "datajson/sheet002.json 200");
        assertEquals(View.VISIBLE, ans.findViewById(R.id.RLNodata).getVisibility());
    }

    @Test
    public void wordBoxSearchesTheEncodedWord() throws Exception {
        StubServer server = server();
        MainActivity main = main();
        ((EditText) main.findViewById(R.id.mEtInputWord)).setText(" ไก่ ");
        main.findViewById(R.id.BtnWord).performClick();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("word", next.getStringExtra("type"));
        LetterAnsActivity ans = open(next);
        // No encoded spaces appear in the expected query, so the padding typed around the word
        // does not reach the request.
        settled(server, "predictword.php?word=%E0%B9%84%E0%B8%81%E0%B9%88 200");

        RecyclerView rows = ans.findViewById(R.id.recycler_view);
        // One banner row, then the two matching entries.
        assertEquals(List.of(1, 0, 0), types(rows));
        assertEquals("ไก่", text(rows, 1, R.id.TvWord));
        assertEquals("ไก่ชน", text(rows, 2, R.id.TvWord));
    }

    @Test
    public void aBlankWordShowsTheToastAndOpensNothing() {
        server();
        MainActivity main = main();
        ((EditText) main.findViewById(R.id.mEtInputWord)).setText("   ");
        main.findViewById(R.id.BtnWord).performClick();

        // Whitespace alone counts as blank: a toast appears and no screen opens.
        assertEquals(main.getString(R.string.null_word), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aGarbageReplyChangesNothing() throws Exception {
        assertUnchanged("<html>busy</html>");
    }

    @Test
    public void aNonTrueStatusChangesNothing() throws Exception {
        assertUnchanged("{\"Status\":\"False\",\"Datarow\":[]}");
    }

    /**
     * Unlike an empty sheet, a rejected reply leaves the list empty and the no-data view hidden,
     * so the screen looks as it did before the lookup.
     */
    private void assertUnchanged(String reply) throws Exception {
        StubServer server = server();
        answer(SHEETS + "sheet001.json", reply);
        LetterAnsActivity ans = open(lookup("ก", "001", "letter"));
        settled(server, "datajson/sheet001.json 200");
        assertEquals(0, ((RecyclerView) ans.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals(View.GONE, ans.findViewById(R.id.RLNodata).getVisibility());
    }
}
