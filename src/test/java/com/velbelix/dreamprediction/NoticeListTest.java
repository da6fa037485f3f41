/*
 * Opens NoticActivity with a UDID saved beforehand and checks the notice list it builds against
 * the stub server's own data file, then checks that a reply that is not JSON leaves the list
 * without an adapter and shows the error view instead. open() stores the UDID before the activity
 * is built, so the activity finds it during setup. Both tests poll with waitFor, because the
 * adapter or the error view may appear only after setup has returned.
 */
package com.velbelix.dreamprediction;

import static com.velbelix.dreamprediction.AppTestSupport.answer;
import static com.velbelix.dreamprediction.AppTestSupport.device;
import static com.velbelix.dreamprediction.AppTestSupport.server;
import static com.velbelix.dreamprediction.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velbelix.dreamprediction.commonclass.AppPreference;
import com.velbelix.dreamprediction.commonclass.Consts;
import com.velbelix.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The notice list for the UDID, and its error text. */
@RunWith(RobolectricTestRunner.class)
public class NoticeListTest {
    /**
     * Host and path of the notice request without the UDID. It is also the key of the data file
     * that PopupBannerTest.data reads, and the request log line is this key plus "/", the UDID and
     * " 200".
     */
    private static final String NOTICES = "www.banner-service.example/get_sdk_notice_json/com.velbelix.dreamprediction/Android";
    private final StubServer server = server();
    private NoticActivity activity;

    private ListView open() {
        Application app = device();
        new AppPreference(app).saveUDID(Consts.getUUID(app));
        activity = Robolectric.buildActivity(NoticActivity.class).setup().get();
        // The list is found as the first child of mFlRoot, not by id, so a layout that puts
        // another view first breaks this cast.
        return (ListView) ((ViewGroup) activity.findViewById(R.id.mFlRoot)).getChildAt(0);
    }

    @Test
    public void theNoticesForTheUdidAreListed() throws Exception {
        ListView list = open();
        waitFor(() -> list.getAdapter() != null);
        JSONArray notices = new JSONObject(PopupBannerTest.data(NOTICES)).getJSONArray("Datarow");
        assertEquals(notices.length(), list.getAdapter().getCount());
        // Index 1 checks that items keep the server's order and that each item is the row's
        // Noticetitle string rather than the whole row.
        assertEquals(notices.getJSONObject(1).getString("Noticetitle"), list.getAdapter().getItem(1));
        // Exactly one request to the UDID's path, answered with 200, must be in the log; a retry
        // or a second load would make the count 2.
        assertEquals(1, server.requests().stream().filter(l -> l.contains(NOTICES + "/" + Consts.getUUID(activity) + " 200")).count());
        assertEquals(View.GONE, activity.findViewById(R.id.mTvError).getVisibility());
    }

    @Test
    public void aFailedLoadShowsTheErrorText() throws Exception {
        answer(NOTICES, "<html>Not found</html>");
        ListView list = open();
        waitFor(() -> activity.findViewById(R.id.mTvError).getVisibility() == View.VISIBLE);
        assertNull(list.getAdapter());
    }
}
