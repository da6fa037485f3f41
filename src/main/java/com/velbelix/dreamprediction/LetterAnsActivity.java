/*
 * Shows the dream interpretations for one letter or one word passed in the launching intent's
 * extras. onCreate reads the extras, builds the views and both adapters in setObject, then runs
 * CallData off the main thread. CallData's onPostExecute parses the JSON reply into two lists:
 * listdata feeds the main list with banner rows mixed in, and listdatHeader holds only the entries
 * for the header strip. Tapping an entry in either list copies its fields into the share text
 * views and opens a CustomDialogFragment with LiShare. Scrolling toggles the back-to-top button
 * and the header strip.
 */
package com.velbelix.dreamprediction;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbelix.dreamprediction.adapter.HeaderLetterAdapter;
import com.velbelix.dreamprediction.adapter.LetterAnsAdapter;
import com.velbelix.dreamprediction.commonclass.AppPreference;
import com.velbelix.dreamprediction.commonclass.BannerShow;
import com.velbelix.dreamprediction.commonclass.Consts;
import com.velbelix.dreamprediction.commonclass.RecyclerViewPositionHelper;
import com.velbelix.dreamprediction.commonclass.Utils;
import com.velbelix.dreamprediction.info.LetterAnsInfo;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LetterAnsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Fields of the most recently tapped entry; both item click listeners set them and copy them
     * into the share text views.
     */
    private String strWordOrLetter = "", strType = "", strNumber = "", strWord = "", strDream = "", strPredict, strLucky1 = "", strLucky2 = "";

    private TextView TvTitle, tvWord, tvDream, tvPredict, tvLucky1, tvLucky2;
    private ImageView imgBack, imgToTopScroll;
    private RecyclerView recyclerView, recyclerViewHeader, recyclerViewLetter;
    private LetterAnsAdapter mAdapter;
    HeaderLetterAdapter headerLetterAdapter;
    RecyclerViewPositionHelper mRecyclerViewHelper;
    private AppPreference mAppPreference;
    private LinearLayout LiHeaderLetter, LiShare;
    private BannerShow bannerShow;
    /**
     * listdata backs the main list and includes banner rows (view type 1) that carry the same data
     * as the entry after them. listdatHeader holds only the regular entries, so one position can
     * point at different items in the two lists.
     */
    private ArrayList<LetterAnsInfo> listdata, listdatHeader;
    RelativeLayout RLNodata;

    private static final String TAG = LetterAnsActivity.class.getSimpleName();

    RecyclerView.LayoutManager mLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_letter_ans);

        // Lifts every thread policy check for the main thread on platforms above API 9; the
        // network calls themselves still run in CallData.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // The extras give the letter or word shown in the title, the number used in the letter
        // URL, and a type of "letter" or "word". Both setObject and CallData branch on the type,
        // so the extras must be read before setObject runs.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            strWordOrLetter = bundle.getString("letter");
            strNumber = bundle.getString("number");
            strType = bundle.getString("type");
        }

        mAppPreference = new AppPreference(LetterAnsActivity.this);
        bannerShow = new BannerShow(LetterAnsActivity.this, mAppPreference.getUDID(),
                getResources().getString(R.string.KEY_ADMOB_NativeAvance));

        setObject();

        final RelativeLayout RL_Recyclerview = (RelativeLayout) findViewById(R.id.RL_Recyclerview);
        ViewTreeObserver viewTreeObserver = RL_Recyclerview.getViewTreeObserver();

        // The listener removes itself on its first callback, so the container size is logged only
        // once, after the first layout pass has measured it.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                RL_Recyclerview.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                int width = RL_Recyclerview.getMeasuredWidth();
                int height = RL_Recyclerview.getMeasuredHeight();

                Log.e("Width-Height", pxToDp(width) + " - " + pxToDp(height));
            }
        });

        // From Honeycomb on, execute() runs tasks one after another on a serial executor, so the
        // thread pool executor is asked for explicitly.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            new CallData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new CallData().execute();
        }
    }

    /**
     * Converts using the horizontal physical dpi over the 160 baseline, not the density bucket;
     * with an xdpi of 320, 1080 px gives round(1080 / 2.0) = 540.
     */
    public int pxToDp(int px) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int dp = Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return dp;
    }

    private void setObject() {
        RLNodata = (RelativeLayout) findViewById(R.id.RLNodata);
        LiShare = (LinearLayout) findViewById(R.id.LiShare);
        TvTitle = (TextView) findViewById(R.id.TvTitle);
        TvTitle.setSelected(true);
        // A type other than "letter" or "word" leaves the title text as the layout set it.
        if (strType.equals("letter")) {
            TvTitle.setText(getString(R.string.title_letter) + " " + strWordOrLetter);
            TvTitle.setTextSize(22.0f);
        } else if (strType.equals("word")) {
            TvTitle.setText(getString(R.string.title_word) + " " + strWordOrLetter);
            TvTitle.setTextSize(20.0f);
        }

        TextView Tv = (TextView) findViewById(R.id.Tv);
        Tv.setPaintFlags(Tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // These views mirror the tapped entry, so LiShare, which contains them, can be handed to
        // the dialog already filled in.
        tvWord = (TextView) findViewById(R.id.strTiTle_share);
        tvDream = (TextView) findViewById(R.id.strTiTleLetter_share);
        tvPredict = (TextView) findViewById(R.id.strPredict_share);
        tvLucky1 = (TextView) findViewById(R.id.strNumber_share);
        tvLucky2 = (TextView) findViewById(R.id.strLuckyNumber_share);

        LiHeaderLetter = (LinearLayout) findViewById(R.id.LiHeaderLetter);

        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgToTopScroll = (ImageView) findViewById(R.id.imgToTopScroll);
        imgToTopScroll.setVisibility(View.GONE);
        imgBack.setOnClickListener(this);
        imgToTopScroll.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        listdata = new ArrayList<>();
        // Positions here count banner rows too; because a banner row carries the same data as the
        // entry below it, tapping a banner row opens that entry.
        mAdapter = new LetterAnsAdapter(LetterAnsActivity.this, listdata, bannerShow, new LetterAnsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                strWord = listdata.get(position).word;
                strDream = listdata.get(position).dream;
                strPredict = listdata.get(position).predict;
                strLucky1 = listdata.get(position).lucky1;
                strLucky2 = listdata.get(position).lucky2;

                tvWord.setText(strWord);
                tvDream.setText(strDream);
                tvPredict.setText(strPredict);
                tvLucky1.setText(strLucky1);
                tvLucky2.setText(strLucky2);

                CustomDialogFragment customDialogFragment = new CustomDialogFragment();
                customDialogFragment.showDialog(LetterAnsActivity.this, listdata.get(position).word, listdata.get(position).dream,
                        listdata.get(position).predict, listdata.get(position).lucky1, listdata.get(position).lucky2, LiShare);
            }
        });

        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        // This is the key method which helps to find the position of first visible item in recyclerview
        mRecyclerViewHelper = new RecyclerViewPositionHelper(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Any downward scroll shows the back-to-top button, and any upward or zero scroll
                // hides it. The visibility checks skip calls that would change nothing.
                if (dy > 0) {
                    if (imgToTopScroll.getVisibility() == View.GONE) {
                        showViewsButtonTop();
                    }
                } else {
                    if (imgToTopScroll.getVisibility() == View.VISIBLE) {
                        goneButtonTop();
                    }
                }

                int firstVisibleItem = mRecyclerViewHelper.findFirstVisibleItemPosition();

                // When the first visible position is between 2 and 5, nothing changes, so the
                // header strip does not flicker when the list scrolls back and forth around one
                // boundary.
                if (firstVisibleItem <= 1) {
                    if (LiHeaderLetter.getVisibility() == View.GONE) {
                        LiHeaderLetter.setVisibility(View.VISIBLE);
                    }
                } else if (firstVisibleItem >= 6) {
                    if (LiHeaderLetter.getVisibility() == View.VISIBLE) {
                        LiHeaderLetter.setVisibility(View.GONE);
                    }
                }
            }
        });

        recyclerViewHeader = (RecyclerView) findViewById(R.id.recycler_view_headerletter);
        MarginDecoration itemDecoration = new MarginDecoration(LetterAnsActivity.this);
        recyclerViewHeader.addItemDecoration(itemDecoration);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerViewHeader.setHasFixedSize(true);

        listdatHeader = new ArrayList<>();
        // This listener reads listdatHeader, which has no banner rows, so its positions index
        // straight into the entries.
        headerLetterAdapter = new HeaderLetterAdapter(LetterAnsActivity.this, listdatHeader, new HeaderLetterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.e(TAG + " position", position + listdata.get(position).word);
                strWord = listdatHeader.get(position).word;
                strDream = listdatHeader.get(position).dream;
                strPredict = listdatHeader.get(position).predict;
                strLucky1 = listdatHeader.get(position).lucky1;
                strLucky2 = listdatHeader.get(position).lucky2;

                tvWord.setText(strWord);
                tvDream.setText(strDream);
                tvPredict.setText(strPredict);
                tvLucky1.setText(strLucky1);
                tvLucky2.setText(strLucky2);

                CustomDialogFragment customDialogFragment = new CustomDialogFragment();
                customDialogFragment.showDialog(LetterAnsActivity.this, strWord, strDream, strPredict, strLucky1, strLucky2, LiShare);
            }
        });
        recyclerViewHeader.setAdapter(headerLetterAdapter);
    }

    private void hideViews() {
        LiHeaderLetter.animate().translationY(-LiHeaderLetter.getHeight()).setInterpolator(new AccelerateInterpolator(2));
        LiHeaderLetter.setVisibility(View.GONE);
    }

    private void showViews() {
        LiHeaderLetter.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
        LiHeaderLetter.setVisibility(View.VISIBLE);
    }

    private void showViewsButtonTop() {
        imgToTopScroll.setVisibility(View.VISIBLE);
    }

    private void goneButtonTop() {
        imgToTopScroll.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBack) {
            LetterAnsActivity.this.finish();
        } else if (v.getId() == R.id.imgToTopScroll) {
            // Scrolls back to position 0, which is a banner row once the list has loaded.
            recyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * doInBackground always returns null; the parsed reply reaches onPostExecute through the
     * jsonObject field instead. The field stays null when the fetch or the parse fails.
     */
    public class CallData extends AsyncTask<String, Void, String> {
        JSONObject jsonObject = null;
        JSONArray jsonArray = null;

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... strNoUse) {
            try {
                String strResult = "";

                // Letters are looked up by number as a JSON file, and words by appending the
                // URL-encoded word; UTF-8 encoding turns a space into '+' and non-ASCII characters
                // into %XX bytes. Any other type leaves strResult empty, so the JSONObject
                // constructor throws and the catch keeps jsonObject null.
                if (strType.equals("letter"))
                    strResult = Utils.doHttpsUrlConnectionAction(Consts.strSeviceLetter + strNumber + ".json");
                else if (strType.equals("word")) {
                    String encoded = URLEncoder.encode(strWordOrLetter, "UTF-8").toString();
                    strResult = Utils.doHttpsUrlConnectionAction(Consts.strSeviceWord + encoded);
                }

                jsonObject = new JSONObject(strResult);

            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String strResult) {
            try {
                if (jsonObject != null) {
                    // Only a Status of exactly "True" after trimming fills the lists. Any other
                    // value leaves both lists empty, and so does a missing key, which makes
                    // getString throw a JSONException.
                    if (jsonObject.getString("Status").trim().equals("True")) {
                        jsonArray = jsonObject.getJSONArray("Datarow");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);

                            String letter = object.getString("letter").trim();
                            String word = object.getString("word").trim();
                            String dream = object.getString("dream").trim();
                            String predict = object.getString("predict").trim();
                            String lucky1 = object.getString("lucky1").trim();
                            String lucky2 = object.getString("lucky2").trim();
                            String mode = object.getString("mode").trim();

                            // view type 1 marks a banner row, 0 a regular entry
                            if (i == 0) {
                                // A banner row goes before entry 0 and before every seventh entry
                                // from 7 on. With 15 entries, the banners go before 0, 7 and 14,
                                // so listdata ends with 18 rows and listdatHeader with 15.
                                LetterAnsInfo objInfo = new LetterAnsInfo(mode, letter, word, dream, predict, lucky1, lucky2, 1);
                                listdata.add(objInfo);
                            } else if (i > 1 && i % 7 == 0) {
                                LetterAnsInfo objInfo = new LetterAnsInfo(mode, letter, word, dream, predict, lucky1, lucky2, 1);
                                listdata.add(objInfo);
                            }

                            LetterAnsInfo objInfo = new LetterAnsInfo(mode, letter, word, dream, predict, lucky1, lucky2, 0);
                            listdata.add(objInfo);

                            // The same regular entry object is shared by both lists.
                            listdatHeader.add(objInfo);
                        }

                        headerLetterAdapter.notifyDataSetChanged();
                        mAdapter.notifyDataSetChanged();

                        // This check runs only after a True status, so an empty Datarow shows the
                        // no-data view, while a failed request leaves that view as it was.
                        if (listdata.size() == 0)
                            RLNodata.setVisibility(View.VISIBLE);
                        else
                            RLNodata.setVisibility(View.GONE);

                    }
                }


            } catch (JSONException ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            super.onPostExecute(strResult);
        }
    }

    /**
     * Renders the view at its current size into a new ARGB_8888 bitmap. A view that has not been
     * laid out has a zero width or height, and for that Bitmap.createBitmap throws
     * IllegalArgumentException.
     */
    public static Bitmap loadBitmapFromView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        v.draw(c);
        return b;
    }
}
