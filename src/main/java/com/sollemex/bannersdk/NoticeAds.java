/*
 * A single-line scrolling TextView that fetches notices from the banner server and cycles through
 * them. loadAds checks connectivity and starts CallWebServerGetNotice on the thread pool. Its
 * background step calls readNotices, and onPostExecute, on the main thread, stores the array in
 * jNotices, shows index 0 and, when there are several notices, starts the runnable. The runnable,
 * showNotice and the click listener share jNotices and intNoticeSelect, so a tap opens the link of
 * the notice on screen. The handler loop stops when the view leaves its window.
 */
package com.sollemex.bannersdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Notice bar: shows the notices of the banner server one after another as scrolling text. A tap
 * opens the shown notice's link.
 */
public class NoticeAds extends TextView {
    private String TAG = getClass().getSimpleName();

    private NoticeAdsListener mNoticeListener;
    private JSONArray jNotices;
    /**
     * Index into jNotices of the notice on screen; reset to 0 on each successful load.
     */
    private int intNoticeSelect = 0;

    private int intTimeDelay = 10000;
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Wraps round: with 3 notices the index goes 0, 1, 2, 0, one step every 10 s.
            intNoticeSelect = (intNoticeSelect + 1) % jNotices.length();
            showNotice();
            // Reposting itself keeps the rotation going until removeCallbacks is called.
            handler.postDelayed(runnable, intTimeDelay);
        }
    };

    public interface NoticeAdsListener {
        void onSuccess(String message);
        void onFailed(String message);
        void onBannerClick(String message);
        void onClose();
    }

    public NoticeAds(Context context) {
        super(context);
        init();
    }

    public NoticeAds(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 makes the marquee repeat forever; it scrolls only while the view is selected, hence
        // setSelected(true).
        setMarqueeRepeatLimit(-1);
        setSelected(true);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before any notice has loaded do nothing.
                if (jNotices == null) return;
                String strLink = jNotices.optJSONObject(intNoticeSelect).optString("Noticelink");
                if (!strLink.equals("")) {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(strLink)));
                }
                // The listener hears of the tap even when the link is empty and nothing was
                // opened.
                if (mNoticeListener != null) mNoticeListener.onBannerClick(strLink);
            }
        });
    }

    public void setNoticeAdsListener(NoticeAdsListener listener) {
        mNoticeListener = listener;
    }

    public void loadAds(String strUdid) {
        if (!Consts.isOnline(getContext())) {
            Consts.Log(TAG, "NETWORK ERROR");
            if (mNoticeListener != null) mNoticeListener.onFailed("NETWORK ERROR");
            return;
        }
        new CallWebServerGetNotice().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Consts.getNoticeUrl(getContext(), strUdid));
    }

    private void showNotice() {
        setText(jNotices.optJSONObject(intNoticeSelect).optString("Noticetitle"));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the rotation so the handler no longer updates a detached view.
        handler.removeCallbacks(runnable);
    }

    /**
     * GETs the notice JSON; the Datarow array when Status is "True" and it holds a notice, else null.
     */
    static JSONArray readNotices(String strUrl) {
        // Static so NoticeAdsListView reuses it. It runs on a background thread and turns every
        // failure, network or JSON, into null.
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(strUrl).openConnection();
            conn.setRequestMethod("GET");
            conn.setReadTimeout(Consts.READ_TIME_OUT);
            conn.setConnectTimeout(Consts.CONNECTION_TIME_OUT);
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line).append("\n");
            }
            reader.close();
            Consts.Log("NoticeAds", "RESULT: " + stringBuilder);
            JSONObject jObject = new JSONObject(stringBuilder.toString());
            // A missing Datarow or Status key throws, and the catch turns that into null.
            JSONArray jArray = jObject.getJSONArray("Datarow");
            if (jObject.getString("Status").equals("True") && jArray.length() > 0) {
                return jArray;
            }
        } catch (Exception e) {
            Consts.Log("NoticeAds", "Error: " + e.toString());
        }
        return null;
    }

    class CallWebServerGetNotice extends AsyncTask<String, Void, JSONArray> {
        @Override
        protected JSONArray doInBackground(String... urls) {
            return readNotices(urls[0]);
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            if (result == null) {
                if (mNoticeListener != null) mNoticeListener.onFailed("NO NOTICE");
                return;
            }
            // Dropping any pending rotation first keeps a second loadAds from running two loops at
            // once.
            handler.removeCallbacks(runnable);
            jNotices = result;
            intNoticeSelect = 0;
            showNotice();
            if (jNotices.length() > 1) handler.postDelayed(runnable, intTimeDelay);
            if (mNoticeListener != null) mNoticeListener.onSuccess(result.toString());
        }
    }
}
