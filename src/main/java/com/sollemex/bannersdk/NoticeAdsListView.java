/*
 * Fetches notices the same way as NoticeAds, through its static readNotices on the thread pool,
 * but lists all titles at once with one line per row. onPostExecute fills the title list and
 * listLink in one loop, so a tapped row's position indexes its link. The click listener set in the
 * constructor reads listLink.
 */
package com.sollemex.bannersdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * The notices of the banner server as a list; a tap opens the notice's link.
 */
public class NoticeAdsListView extends ListView {
    private String TAG = getClass().getSimpleName();

    private NoticeAdsListViewListener mNoticeListener;
    /**
     * Links of the current rows, in row order, replaced as a whole on each successful load.
     */
    private ArrayList<String> listLink = new ArrayList<String>();

    public interface NoticeAdsListViewListener {
        void onSuccess(String message);
        void onFailed(String message);
        void onNoticeClick(String link);
    }

    public NoticeAdsListView(Context context) {
        super(context);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String strLink = listLink.get(position);
                if (!strLink.equals("")) {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(strLink)));
                }
                // Called even for an empty link, with "" as the argument.
                if (mNoticeListener != null) mNoticeListener.onNoticeClick(strLink);
            }
        });
    }

    public void setNoticeAdsListener(NoticeAdsListViewListener listener) {
        mNoticeListener = listener;
    }

    public void loadAds(String strUdid) {
        if (!Consts.isOnline(getContext())) {
            Consts.Log(TAG, "NETWORK ERROR");
            // No request is made while offline; the listener gets "NETWORK ERROR" at once.
            if (mNoticeListener != null) mNoticeListener.onFailed("NETWORK ERROR");
            return;
        }
        new CallWebServerGetNotice().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Consts.getNoticeUrl(getContext(), strUdid));
    }

    class CallWebServerGetNotice extends AsyncTask<String, Void, JSONArray> {
        @Override
        protected JSONArray doInBackground(String... urls) {
            return NoticeAds.readNotices(urls[0]);
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            if (result == null) {
                // A failed load leaves the old rows and links in place.
                if (mNoticeListener != null) mNoticeListener.onFailed("NO NOTICE");
                return;
            }
            ArrayList<String> listTitle = new ArrayList<String>();
            listLink.clear();
            for (int i = 0; i < result.length(); i++) {
                listTitle.add(result.optJSONObject(i).optString("Noticetitle"));
                listLink.add(result.optJSONObject(i).optString("Noticelink"));
            }
            // A new adapter per load replaces the old rows instead of adding to them.
            setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, listTitle));
            if (mNoticeListener != null) mNoticeListener.onSuccess(result.toString());
        }
    }
}
