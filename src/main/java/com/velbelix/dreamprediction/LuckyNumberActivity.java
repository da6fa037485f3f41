/*
 * Shows lottery number suggestions for the date supplied by the service, with that date as a
 * Thai-locale title. onCreate builds the list, loads a small banner and starts CallDataDate.
 * CallDataDate fetches the current suggestion date, stores it in AppPreference, formats it into
 * the title and then starts CallData. CallData builds its URL from the stored date, so the two
 * tasks must run in that order; if the date fetch fails, the date saved on an earlier run is used.
 * Parsed entries go into listdata, which LuckyNumberAdapter shows with banner rows mixed in.
 */
package com.velbelix.dreamprediction;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbelix.dreamprediction.adapter.LuckyNumberAdapter;
import com.velbelix.dreamprediction.commonclass.AppPreference;
import com.velbelix.dreamprediction.commonclass.BannerShow;
import com.velbelix.dreamprediction.commonclass.Consts;
import com.velbelix.dreamprediction.commonclass.Utils;
import com.velbelix.dreamprediction.info.LuckyNumberInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LuckyNumberActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView imgBack;
    private RecyclerView recyclerViewLetter;
    private AppPreference appPreference;
    private LuckyNumberAdapter luckyNumberAdapter;
    private BannerShow bannerShow;
    private ArrayList<LuckyNumberInfo> listdata;
    private TextView TvTitleDate;
    /**
     * Title text built by CallDataDate; it keeps its previous value if the stored date cannot be
     * parsed.
     */
    String dateThai = "";
    private Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_number);

        appPreference = new AppPreference(LuckyNumberActivity.this);
        listdata = new ArrayList<>();
        bannerShow = new BannerShow(LuckyNumberActivity.this, appPreference.getUDID(),
                getResources().getString(R.string.KEY_ADMOB_NativeAvance));

        setObject();

        bannerShow.getShowBannerSmall(0);

        // From Honeycomb on, execute() is serial, so the thread pool is asked for explicitly.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            new CallDataDate().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new CallDataDate().execute();
        }
    }

    private void setObject() {
        TvTitleDate = (TextView) findViewById(R.id.TvTitleDate);
        imgBack = (ImageView) findViewById(R.id.imgBack);

        TextView tvTitle = (TextView)findViewById(R.id.tvTitle);

        imgBack.setOnClickListener(this);

        recyclerViewLetter = (RecyclerView) findViewById(R.id.recycler_view_letter);
        luckyNumberAdapter = new LuckyNumberAdapter(mContext, listdata,bannerShow);

        LinearLayoutManager letterLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerViewLetter.setLayoutManager(letterLayoutManager);
        recyclerViewLetter.setItemAnimator(new DefaultItemAnimator());
        recyclerViewLetter.setAdapter(luckyNumberAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBack) {
            LuckyNumberActivity.this.finish();
        }
    }

    /**
     * Runs only after CallDataDate has stored the date. Like that task, it hands its reply over
     * through the jsonObject field and returns null.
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

                Log.e("TESTCON", Consts.strSeviceLotterry + appPreference.getSUGGESTDATE() + ".json");
                // The request path is the stored suggestion date plus ".json", read from
                // AppPreference at run time rather than passed in.
                strResult = Utils.doHttpUrlConnectionAction(Consts.strSeviceLotterry + appPreference.getSUGGESTDATE()+ ".json");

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
                    if (jsonObject.getString("Status").trim().equals("True")) {
                        jsonArray = jsonObject.getJSONArray("Datarow");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);

                            String suggestDate = object.getString("suggest_date").trim();
                            String suggestName = object.getString("suggest_name").trim();
                            String topSecond = object.getString("top_second").trim();
                            String bottomSecond = object.getString("bottom_second").trim();
                            String topThird = object.getString("top_third").trim();

                            // view type 3 marks a banner row, 1 a regular entry
                            if ((i > 0 && i % 7 == 0) || i == 2) {
                                LuckyNumberInfo objInfo = new LuckyNumberInfo(suggestDate, suggestName, topSecond, bottomSecond, topThird, 3);
                                listdata.add(objInfo);
                            }

                            // Each single space in the numbers is doubled, so "12 34" becomes "12
                            // 34", widening the gaps when shown.
                            LuckyNumberInfo objInfo = new LuckyNumberInfo(suggestDate, suggestName, topSecond.replace(" ", "  "),
                                    bottomSecond.replace(" ", "  "), topThird.replace(" ", "  "), 1);
                            listdata.add(objInfo);
                        }

                        luckyNumberAdapter.notifyDataSetChanged();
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

    public class CallDataDate extends AsyncTask<String, Void, String> {
        JSONObject jsonObject = null;
        JSONArray jsonArray = null;

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... strNoUse) {
            try {
                String strResult = "";

                strResult = Utils.doHttpUrlConnectionAction(Consts.strSeviceLotterryDate);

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
                    if (jsonObject.getString("Status").trim().equals("True")) {
                        jsonArray = jsonObject.getJSONArray("Datarow");

                        // Only the first row of Datarow is read; its suggestdate is stored before
                        // the title is built so that CallData can read it back.
                        JSONObject object = jsonArray.getJSONObject(0);

                        String suggestDate = object.getString("suggestdate").trim();

                        Log.e("suggestdate", suggestDate);

                        appPreference.saveSUGGESTDATE(suggestDate);
                    }
                }

                // Read back from AppPreference rather than from the reply, so a failed fetch falls
                // back to the date saved on an earlier run.
                String suggestDate = appPreference.getSUGGESTDATE();
                try {
                    Date date = new SimpleDateFormat("yyyy-MM-dd").parse(suggestDate);
                    // Date.getYear counts from 1900, so 2024-05-16 gives 124, and the next step
                    // computes 124 + 543 + 1900 = 2567.
                    int year = date.getYear();

                    // Buddhist era year
                    int thaiYear = year + 543 + 1900;
                    // The year goes into the pattern as plain digits, which SimpleDateFormat
                    // copies unchanged; dd and MMMM are filled from the date, with the month name
                    // in the Thai locale.
                    SimpleDateFormat format1 = new SimpleDateFormat(" dd MMMM " + thaiYear,
                            new Locale("th", "THA"));
                    dateThai = format1.format(date);
                } catch (ParseException ex) {
                    ex.printStackTrace();
                }

                TvTitleDate.setText(dateThai);

                // Started from the main thread only after the date is stored. It is skipped if
                // anything above throws outside the inner ParseException catch, because the outer
                // catch blocks end the method.
                new CallData().execute();

            } catch (JSONException ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            super.onPostExecute(strResult);
        }
    }
}
