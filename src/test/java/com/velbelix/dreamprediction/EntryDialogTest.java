/*
 * Opens LetterAnsActivity on the first letter's sheet, taps an entry and checks what the entry
 * dialog shows, how it lays out and what it shares. sheet001 waits through the task counter in
 * LetterLookupTest until the sheet's reply has been parsed and applied, so the lists hold their
 * rows before any tap. The first test follows a row tap through the dialog's layout to the share
 * intent and the image it points to. The second checks that a header word maps to its own entry
 * despite the banner offset in the row list.
 */
package com.velbelix.dreamprediction;

import static com.velbelix.dreamprediction.AppTestSupport.server;
import static com.velbelix.dreamprediction.LetterLookupTest.lookup;
import static com.velbelix.dreamprediction.LetterLookupTest.open;
import static com.velbelix.dreamprediction.LetterLookupTest.settled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velbelix.stubserver.StubServer;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A tapped entry of LetterAnsActivity in its dialog, and the dialog's share. */
@RunWith(RobolectricTestRunner.class)
public class EntryDialogTest {

    private LetterAnsActivity sheet001() throws Exception {
        StubServer server = server();
        LetterLookupTest.countTasks();
        LetterAnsActivity ans = open(lookup("ก", "001", "letter"));
        settled(server, "datajson/sheet001.json 200");
        return ans;
    }

    /**
     * Reads the five dialog fields in a fixed order (word, dream, prediction and the two lucky
     * numbers), so one list comparison checks them all.
     */
    private static List<String> shown(Dialog dialog) {
        String[] texts = new String[5];
        int[] ids = {R.id.TvWord, R.id.TvDream, R.id.TvPredict, R.id.Lucky1, R.id.Lucky2};
        for (int i = 0; i < ids.length; i++) texts[i] = ((TextView) dialog.findViewById(ids[i])).getText().toString();
        return Arrays.asList(texts);
    }

    @Test
    public void aTappedRowShowsItsEntryAndSharesTheRenderedCard() throws Exception {
        LetterAnsActivity ans = sheet001();
        RecyclerView rows = ans.findViewById(R.id.recycler_view);
        // Position 1 is used because position 0 of the row list is a banner row.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("กบ", "ฝันเห็นกบ", "จะได้พบเพื่อนเก่า", "15", "51"), shown(dialog));
        // Runs the pending layout pass. Until then the dialog's views have no size, and the width
        // and line checks below would measure nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.findViewById(R.id.BtnClose).getWidth() > 0);
        // For each text field, every laid-out line must fit within the view's inner width, and the
        // view must be at least as tall as its text, so no text is clipped.
        for (int id : new int[] {R.id.TvWord, R.id.TvDream, R.id.TvPredict}) {
            TextView text = (TextView) dialog.findViewById(id);
            for (int line = 0; line < text.getLineCount(); line++)
                assertTrue(text.getLayout().getLineWidth(line) <= text.getWidth() - text.getTotalPaddingLeft() - text.getTotalPaddingRight());
            assertTrue(text.getHeight() >= text.getLayout().getHeight());
        }
        dialog.findViewById(R.id.BtnShare).performClick();

        // The share goes out as ACTION_SEND, with the rendered image as a content URI in
        // EXTRA_STREAM.
        Intent share = shadowOf(ans).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // left open: closing it needs java.io opened to Robolectric on this JDK
        Bitmap image = BitmapFactory.decodeStream(ans.getContentResolver().openInputStream(uri));
        View card = ans.findViewById(R.id.LiShare);
        // The image has exactly the card view's size, so it is drawn from LiShare at its laid-out
        // dimensions, and the card's title carries the tapped word.
        assertEquals(card.getWidth(), image.getWidth());
        assertEquals(card.getHeight(), image.getHeight());
        assertEquals("กบ", ((TextView) ans.findViewById(R.id.strTiTle_share)).getText().toString());
    }

    @Test
    public void aTappedHeaderWordShowsItsOwnEntry() throws Exception {
        LetterAnsActivity ans = sheet001();
        RecyclerView header = ans.findViewById(R.id.recycler_view_headerletter);
        // header position 1 is the 2nd entry; in the row list position 1 is the 1st (after a banner row)
        header.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(Arrays.asList("กา", "ฝันเห็นกาบินมาเกาะหลังคา", "ระวังคำพูดของคนใกล้ตัว", "28", "82"),
                shown(ShadowDialog.getLatestDialog()));
    }
}
