/*
 * Builds a three-column grid of square cells whose adapter shares listdata, then starts CallData
 * on the thread pool to fetch the animal JSON. CallData's background step only parses the response
 * into its jsonObject field. onPostExecute, back on the main thread, appends one AnimalInfo per
 * Datarow entry to listdata and notifies the adapter. A tap opens LetterAnsActivity with the
 * tapped animal's name. The small banner is requested right after the fetch starts, so it does not
 * wait for the data.
 */
package com.velbelix.dreamprediction;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.velbelix.dreamprediction.adapter.AnimalAdapter;
import com.velbelix.dreamprediction.commonclass.AppPreference;
import com.velbelix.dreamprediction.commonclass.BannerShow;
import com.velbelix.dreamprediction.commonclass.Consts;
import com.velbelix.dreamprediction.commonclass.Utils;
import com.velbelix.dreamprediction.info.AnimalInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the lucky animals fetched as JSON in a grid. Tapping an animal opens a word lookup for its
 * name.
 */
public class AnimalActivity extends AppCompatActivity {

    /**
     * Used both by the GridLayoutManager and for the cell width, so the two stay in step.
     */
    private static final int GRID_COLUMNS = 3;

    private RecyclerView recyclerView;
    private AnimalAdapter mAdapter;
    private ArrayList<AnimalInfo> listdata;
    private AppPreference mAppPreference;
    private BannerShow bannerShow;
    private ImageView imgBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_animal);

        mAppPreference = new AppPreference(this);
        bannerShow = new BannerShow(this, mAppPreference.getUDID());

        // Each cell is a square one column wide: 1080 px over 3 columns gives 360x360.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWight = displayMetrics.widthPixels / GRID_COLUMNS;

        // The adapter holds this same list, and onPostExecute appends to it in place.
        listdata = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), GRID_COLUMNS));
        mAdapter = new AnimalAdapter(this, listdata, screenWight, new AnimalAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The same word lookup as NumberActivity.itemClicked, for the animal's name.
                Intent in = new Intent(AnimalActivity.this, LetterAnsActivity.class);
                // position is taken as an index into listdata, the list the adapter was given.
                in.putExtra("letter", listdata.get(position).Name.trim());
                in.putExtra("number", "");
                in.putExtra("type", "word");
                startActivity(in);
            }
        });
        recyclerView.setAdapter(mAdapter);

        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Runs on the thread pool rather than the serial executor, so it does not queue behind
        // other AsyncTasks.
        new CallData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        bannerShow.getShowBannerSmall(0);
    }

    /**
     * Fetches the animals. The result travels through the jsonObject field, since doInBackground
     * always returns null.
     */
    public class CallData extends AsyncTask<String, Void, String> {
        /**
         * Written by doInBackground and read by onPostExecute; AsyncTask orders those two steps,
         * so no lock is needed.
         */
        JSONObject jsonObject = null;
        JSONArray jsonArray = null;

        protected String doInBackground(String... strNoUse) {
            try {
                // Any exception here, from the request or from a body that is not a JSON object,
                // is only printed.
                String strResult = Utils.doHttpsUrlConnectionAction(Consts.strSeviceAnimal);
                jsonObject = new JSONObject(strResult);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String strResult) {
            try {
                // A failed request or a Status other than "True" leaves the grid empty.
                if (jsonObject != null) {
                    if (jsonObject.getString("Status").trim().equals("True")) {
                        jsonArray = jsonObject.getJSONArray("Datarow");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);

                            // getString throws JSONException for a missing key. The catch below
                            // then skips the remaining rows and notifyDataSetChanged, while rows
                            // already added stay in listdata.
                            String name = object.getString("name").trim();
                            String image = object.getString("image").trim();
                            String lucky1 = object.getString("lucky1").trim();
                            String lucky2 = object.getString("lucky2").trim();

                            // Appending in place keeps the adapter's reference valid; the list is
                            // not cleared here.
                            listdata.add(new AnimalInfo(name, image, lucky1, lucky2));
                        }

                        // One full refresh after the loop, rather than one per row.
                        mAdapter.notifyDataSetChanged();
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            super.onPostExecute(strResult);
        }
    }
}
