/*
 * Reads a bundled JSON asset on a background thread and builds it into expandable sections in a
 * RecyclerView through SectionedExpandableLayoutHelper. Each "Datarow" entry becomes one section
 * titled by its "number", with its "data" names as items. Tapping an item opens LetterAnsActivity,
 * passing the item name as the word to look up. Section taps do nothing here.
 */
package com.velbelix.dreamprediction;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.velbelix.dreamprediction.adapter.ItemClickListener;
import com.velbelix.dreamprediction.adapter.Section;
import com.velbelix.dreamprediction.adapter.SectionedExpandableLayoutHelper;
import com.velbelix.dreamprediction.commonclass.AppPreference;
import com.velbelix.dreamprediction.commonclass.BannerShow;
import com.velbelix.dreamprediction.commonclass.Consts;
import com.velbelix.dreamprediction.info.Item;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NumberActivity extends AppCompatActivity implements ItemClickListener {


    private RecyclerView mRecyclerView;
    private SectionedExpandableLayoutHelper sectionedExpandableLayoutHelper;
    /**
     * Holds the item list of the section being built; onPostExecute replaces it for each section,
     * so sections never share one list.
     */
    private ArrayList<Item> arrayList = new ArrayList<Item>();

    private AppPreference mAppPreference;
    private BannerShow bannerShow;

    private ImageView imgBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_number);


        mAppPreference = new AppPreference(this);
        bannerShow = new BannerShow(this,mAppPreference.getUDID());
        //set data and list adapter
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // The activity is passed both as context and as the ItemClickListener that receives item
        // and section taps.
        sectionedExpandableLayoutHelper = new SectionedExpandableLayoutHelper(this, mRecyclerView, this, 3);

        // Sections appear only after CallData finishes, so the list starts out empty.
        new CallData().execute();

        imgBack  = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        bannerShow.getShowBannerSmall(0);
    }

    @Override
    public void itemClicked(Item item) {
        // Sends the trimmed item name as "letter", an empty "number" and type "word" to the answer
        // screen.
        Intent in = new Intent(this, LetterAnsActivity.class);
        in.putExtra("letter", item.getName().trim()+"");
        in.putExtra("number", "");
        in.putExtra("type", "word");
        startActivity(in);
    }

    @Override
    public void itemClicked(Section section) {

    }

    /**
     * doInBackground only reads and parses the asset into jobj, and onPostExecute walks that
     * object on the UI thread. The result string is always null and is not used.
     */
    public class CallData extends AsyncTask<String, Void, String> {
        JSONArray jsonArray,btnarray;
        JSONObject jobj;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                // Any failure while reading or parsing is only logged and leaves jobj null, so
                // onPostExecute then adds no sections.
                String jsonStr  = Consts.loadJSONFromAsset(NumberActivity.this,"data_number.json");

                jobj =new JSONObject(jsonStr);

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {


            try {
                if (jobj != null) {
                    // Expected shape:
                    // {"Datarow":[{"number":"1","data":[{"name":"a"},{"name":"b"}]}]} gives
                    // section "1" with Item("a",0) and Item("b",1), the index j being the item's
                    // position inside its section.
                    jsonArray = jobj.getJSONArray("Datarow");

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        String strTitle = jsonObj.getString("number").trim();
                        btnarray = jsonObj.getJSONArray("data");
                        // A fresh list for each section, because the helper keeps the list it was
                        // given.
                        arrayList = new ArrayList<Item>();
                        for (int j = 0; j < btnarray.length(); j++) {
                            JSONObject btnObj = btnarray.getJSONObject(j);
                            String name = btnObj.getString("name").trim();
                            arrayList.add(new Item(name, j));
                        }

                        sectionedExpandableLayoutHelper.addSection(strTitle,arrayList);

                    }

                    // The helper is told to refresh once, after every section has been added.
                    sectionedExpandableLayoutHelper.notifyDataSetChanged();
                }
            }catch (JSONException e){
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }

            super.onPostExecute(result);
        }

    }

}
