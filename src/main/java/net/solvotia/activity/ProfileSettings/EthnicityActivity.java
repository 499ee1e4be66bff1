/*
 * Lets the user pick exactly one ethnicity from a lookup list fetched from the server and hands it
 * back to the calling screen. onCreate binds the views, then init sets up the toolbar, starts the
 * lookup request and copies any earlier choice passed in under "ethnicity_data" into
 * mEthnicityList. When the lookup succeeds, options whose desc_lookup matches an earlier choice
 * are marked checked and bound to the RecyclerView through WhyTickledAdapter. A tap checks only
 * that row, returns a one-item list with result code 108 and closes the screen.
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

/** Shows Ethnicity option in listview so that one will be able to select value from
 * the list as per requirement
 * For Ethnicity should be single selection list view
 */
public class EthnicityActivity extends GestureBaseAppCompatActivity implements AdapterView.OnItemClickListener {
    Toolbar toolbar;
    AppCompatTextView home_toolbar_title;
    WhyTickledAdapter whyTickledAdapter;
    RecyclerView rv_tickeld;
    Globals globals;

    /**
     * dataArrayList holds the options from the last successful lookup and stays null until then;
     * mEthnicityList holds the chosen entries, just one after a tap.
     */
    ArrayList<TickledType.Data> dataArrayList, mEthnicityList = new ArrayList<>();

    /**
     * Binds the three views from activity_why_tickeld; a lookup failure here is only printed and
     * leaves the field null.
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
        // initView has to run before init, because setupToolbar and later setAdapter use the bound
        // views.
        initView();
        init();
    }

    /**
     * A left swipe does nothing here; only a right swipe leads back.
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
        // Restores the earlier choice so the lookup callback can pre-check it; the list is filled
        // only when the extra is present.
        if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("ethnicity_data")){
            if(getIntent().getExtras() != null && getIntent().getExtras().getStringArrayList("ethnicity_data") != null){
                mEthnicityList.addAll((ArrayList<TickledType.Data>) getIntent().getSerializableExtra("ethnicity_data"));
            }
        }
    }

    /**
     * Hides the action bar's own title and writes the screen title into home_toolbar_title, with
     * an up arrow that onOptionsItemSelected maps to back; nothing is set when there is no action
     * bar.
     */
    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            home_toolbar_title.setText(getResources().getString(R.string.text_ethnicity));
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
     * Creates the adapter once and registers this activity as its click listener, then binds the
     * current options; with no options nothing is bound. This single-choice screen and
     * ReligionActivity pass true to doRefresh, while the multi-choice screens call the
     * one-argument form.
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
        // A new list replaces the old one, so the result holds only the tapped entry. For example,
        // tapping position 2 of five options sets isChecked to true on index 2 and to false on 0,
        // 1, 3 and 4.
        mEthnicityList = new ArrayList<>();
       for(int i = 0 ; i<dataArrayList.size();i++){
           if(i == position){
               dataArrayList.get(i).isChecked = true;
           }else{
               dataArrayList.get(i).isChecked = false;
           }
       }
       mEthnicityList.add(dataArrayList.get(position));
        Intent returnIntent = new Intent();
        returnIntent.putExtra("ethnicity_data",mEthnicityList);
        // Result code 108 together with the "ethnicity_data" extra lets the caller tell this
        // screen's result apart from the others.
        setResult(108, returnIntent);
        finish();
    }

    public void doRequestForTickledType() {
        // The URL is the lookup_url string followed by the id of the ethnicity lookup code; the
        // request body is an empty JSON object.
        String mTickledSerURL = getString(R.string.lookup_url) + ConstantEnum.TickledType.ethnicity_Lookup_Code.getId();
        JSONObject jsonObject = new JSONObject();

        new GetCall(this, mTickledSerURL, jsonObject, true, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String response) {
                TickledType tickledResponse = new Gson().fromJson(response, TickledType.class);
                if (tickledResponse != null) {
                    if (tickledResponse.success && tickledResponse.data != null) {
                        dataArrayList = tickledResponse.data;
                        // Compares every option with every earlier choice by desc_lookup, so 10
                        // options and 1 choice mean 10 comparisons, and a match sets isChecked
                        // before the list is bound.
                        for (int i=0; i<dataArrayList.size(); i++) {
                            for (int y=0; y < mEthnicityList.size(); y++){
                                if(mEthnicityList.get(y).desc_lookup.equals(dataArrayList.get(i).desc_lookup)){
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
