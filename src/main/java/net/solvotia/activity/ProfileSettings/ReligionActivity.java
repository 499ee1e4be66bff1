/*
 * Lets the user pick exactly one religion from a lookup list fetched from the server and returns
 * it to the calling screen. init sets up the toolbar, starts the lookup and restores any earlier
 * choice passed under "religion_data" into mReligionList. When the lookup succeeds, options whose
 * desc_lookup matches the earlier choice are checked and bound through WhyTickledAdapter. Tapping
 * a row checks only that row and finishes with a one-item list and result code 109; leaving by
 * back or swipe returns no result data from this screen.
 */
package net.solvotia.activity.ProfileSettings;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;

import net.solvotia.R;
import net.solvotia.apis.GetCall;
import net.solvotia.apis.ResponseListener;
import net.solvotia.model.TickledType;
import net.solvotia.signup.WhyTickledAdapter;
import net.solvotia.utility.ConstantEnum;
import net.solvotia.utility.GestureBaseAppCompatActivity;
import net.solvotia.utility.Globals;

import org.json.JSONObject;

/** Shows Religion option in listview so that one will be able to select value from
 * the list as per requirement
 * For religion should be single selection list view
 */
public class ReligionActivity extends GestureBaseAppCompatActivity implements AdapterView.OnItemClickListener {
    Toolbar toolbar;
    AppCompatTextView home_toolbar_title;
    WhyTickledAdapter whyTickledAdapter;
    RecyclerView rv_tickeld;
    Globals globals;

    /**
     * dataArrayList is null until a lookup succeeds; mReligionList holds the restored choice and,
     * after a tap, only the tapped entry.
     */
    ArrayList<TickledType.Data> dataArrayList, mReligionList = new ArrayList<>();

    /**
     * Binds the three views from activity_why_tickeld; a failure is only printed and leaves the
     * field null.
     */
    public void initView(){
        try {
            toolbar = findViewById(R.id.toolbar);
            home_toolbar_title = findViewById(R.id.home_toolbar_title);
            rv_tickeld = findViewById(R.id.rv_tickeld);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_why_tickeld);;
        initView();
        init();
    }

    /**
     * A left swipe does nothing; a right swipe goes back like the back button.
     */
    @Override
    protected void onSwipeLeft() {

    }

    @Override
    protected void onSwipeRight() {
        onBackPressed();
    }

    public void init(){
        globals = (Globals) getApplicationContext();
        setupToolbar();
        doRequestForTickledType();

        // The earlier choice is copied in only when the "religion_data" extra exists, for the
        // lookup callback to pre-check.
        if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("religion_data")){
            if(getIntent().getExtras() != null && getIntent().getExtras().getStringArrayList("religion_data") != null){
                mReligionList.addAll((ArrayList<TickledType.Data>) getIntent().getSerializableExtra("religion_data"));
            }
        }
    }

    /**
     * Hides the action bar's title and writes text_religion into home_toolbar_title, with the up
     * arrow handled in onOptionsItemSelected.
     */
    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            home_toolbar_title.setText(getResources().getString(R.string.text_religion));
        }
    }

    /**
     * for backstack pressed
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * Creates the adapter once with this activity as click listener and binds the options only
     * when there are some; the true flag matches the other single-choice screen,
     * EthnicityActivity.
     */
    private void setAdapter() {
        if(whyTickledAdapter == null) {
            whyTickledAdapter = new WhyTickledAdapter(this);
            whyTickledAdapter.setOnItemClickListener(this);
        }
        if(dataArrayList != null && !dataArrayList.isEmpty()) {
            whyTickledAdapter.doRefresh(dataArrayList, true);
            rv_tickeld.setAdapter(whyTickledAdapter);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            rv_tickeld.setLayoutManager(mLayoutManager);
            rv_tickeld.setNestedScrollingEnabled(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A fresh list means the result never carries earlier entries. Tapping position 0 of
            // three options checks index 0 and unchecks 1 and 2.
            mReligionList = new ArrayList<>();
            for (int i = 0; i < dataArrayList.size(); i++) {
                if (i == position) {
                    dataArrayList.get(i).isChecked = true;
                } else {
                    dataArrayList.get(i).isChecked = false;
                }
            }
            mReligionList.add(dataArrayList.get(position));
            Intent returnIntent = new Intent();
            returnIntent.putExtra("religion_data", mReligionList);
            // Result code 109 with the "religion_data" extra marks this screen's result for the
            // caller.
            setResult(109, returnIntent);
            finish();
    }

    public void doRequestForTickledType() {
        // The lookup URL is lookup_url followed by the id of the religion lookup code, sent with
        // an empty JSON body.
        String mTickledSerURL = getString(R.string.lookup_url) + ConstantEnum.TickledType.religion_Lookup_Code.getId();
        JSONObject jsonObject = new JSONObject();

        new GetCall(this, mTickledSerURL, jsonObject, true, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String response) {
                TickledType tickledResponse = new Gson().fromJson(response, TickledType.class);
                if (tickledResponse != null) {
                    if (tickledResponse.success && tickledResponse.data != null) {
                        dataArrayList = tickledResponse.data;
                        // Every option is compared with every restored entry by desc_lookup, and a
                        // match sets isChecked so the earlier choice shows as selected.
                        for (int i=0; i<dataArrayList.size(); i++) {
                            for (int y=0; y < mReligionList.size(); y++){
                                if(mReligionList.get(y).desc_lookup.equals(dataArrayList.get(i).desc_lookup)){
                                    dataArrayList.get(i).isChecked = true;
                                }
                            }
                        }
                        setAdapter();
                    }
                }
            }

            @Override
            public void onFailedToPostCall(int code, String errorMessage) {
            }
        }).execute();
    }

}
