/*
 * Lets the user pick up to a set number of "what tickles you" lookup entries and returns the picks
 * to the calling screen. init seeds whatTickelArrayList from the "what_tickel_data" extra and then
 * fetches the full lookup list. The response marks each entry whose desc_lookup matches a seeded
 * pick and binds the list through WhyTickledAdapter. Taps arrive in onItemClick, which toggles an
 * entry's isChecked flag and keeps whatTickelArrayList and the counter select in step; it refuses
 * new picks once select reaches mDefault. Back, the toolbar home button and a right swipe all end
 * in onBackPressed, which returns the picks with result code 102.
 */
package net.solvotia.signup;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;

import net.solvotia.R;
import net.solvotia.apis.GetCall;
import net.solvotia.apis.ResponseListener;
import net.solvotia.model.TickledType;
import net.solvotia.utility.ConstantEnum;
import net.solvotia.utility.ErrorHelper;
import net.solvotia.utility.GestureBaseAppCompatActivity;
import net.solvotia.utility.Globals;
import net.solvotia.utility.Singleton;

import org.json.JSONObject;

public class WhatTickeldActivity extends GestureBaseAppCompatActivity implements AdapterView.OnItemClickListener {
    Toolbar toolbar;
    AppCompatTextView home_toolbar_title;
    RecyclerView rv_tickeld;
    WhyTickledAdapter whyTickledAdapter;
    Globals globals;
    /**
     * Picks made so far, seeded from the intent and returned on exit. Picks added by a tap are the
     * same objects held in dataArrayList, while seeded picks are separate objects matched to rows
     * only by desc_lookup.
     */
    ArrayList<TickledType.Data> whatTickelArrayList = new ArrayList<>();
    /**
     * Full lookup list from the last successful response, null before one arrives; each entry's
     * isChecked flag decides how its row's button is drawn.
     */
    ArrayList<TickledType.Data> dataArrayList;
    Singleton singleton;
    /**
     * Number of current picks, checked against mDefault before a new pick is accepted, and reset
     * from the list size after every removal.
     */
    private int select = 0;
    /**
     * Upper limit on picks; init replaces it with the app setting's communities limit when that
     * setting is present.
     */
    private int mDefault = 5;

    public void initView() {
        try {
            toolbar = findViewById(R.id.toolbar);
            home_toolbar_title = findViewById(R.id.home_toolbar_title);
            rv_tickeld = findViewById(R.id.rv_tickeld);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_why_tickeld);
        initView();
        init();
    }

    @Override
    protected void onSwipeRight() {
        onBackPressed();
    }

    @Override
    protected void onSwipeLeft() {
    }

    public void init() {
        globals = (Globals) getApplicationContext();
        setupToolbar();
        singleton = Singleton.getInstance();
        // The extra is read as a string list only to test whether it is empty; the picks
        // themselves are taken from the same key as a serializable collection of TickledType.Data.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("what_tickel_data")) {
            ArrayList<String> amenitiesData = getIntent().getExtras().getStringArrayList("what_tickel_data");
            if (!amenitiesData.isEmpty()) {
                whatTickelArrayList.addAll((Collection<? extends TickledType.Data>) getIntent().getSerializableExtra("what_tickel_data"));
            }
        }
        doRequestForTickledType();

        // The counter starts from the seeded picks, so with 3 picks passed in and a limit of 5,
        // only two more can be added.
        select = whatTickelArrayList.size();
        if (singleton.getDefaultAppSetting() != null) {
            mDefault = singleton.getDefaultAppSetting().getCommunitiesLimit();
        } else {
            mDefault = 5;
        }
    }


    private void setupToolbar() {
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            home_toolbar_title.setText(getResources().getString(R.string.text_fav_activity));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Creates the adapter and routes its taps to this activity only once. The list is bound only
     * when lookup data is present, so a missing or empty response leaves the RecyclerView without
     * an adapter. A later call sends the list through doRefresh again, which redraws every row
     * from its isChecked flag.
     */
    private void setAdapter() {
        if (whyTickledAdapter == null) {
            whyTickledAdapter = new WhyTickledAdapter(this);
            whyTickledAdapter.setOnItemClickListener(this);
        }
        if (dataArrayList != null && !dataArrayList.isEmpty()) {
            whyTickledAdapter.doRefresh(dataArrayList);
            rv_tickeld.setAdapter(whyTickledAdapter);
            final LinearLayoutManager recylerViewLayoutManager = new LinearLayoutManager(this);
            rv_tickeld.setLayoutManager(recylerViewLayoutManager);
            rv_tickeld.setNestedScrollingEnabled(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Unchecking removes the first pick with the same desc_lookup text, because seeded picks
        // are not the row objects; select is then taken from the list size rather than
        // decremented.
        if (dataArrayList.get(position).isChecked) {

            dataArrayList.get(position).isChecked = false;

            for (int i = 0; i < whatTickelArrayList.size(); i++) {

                if (whatTickelArrayList.get(i).desc_lookup.equals(dataArrayList.get(position).desc_lookup)) {
                    whatTickelArrayList.remove(i);
                    break;
                }

            }
            select = whatTickelArrayList.size();

        } else {
            // Example: with mDefault at 5 and five picks made, a sixth tap fails this test, the
            // row stays unchecked and the error text is formatted with 5.
            if (select < mDefault) {
                dataArrayList.get(position).isChecked = true;
                whatTickelArrayList.add(dataArrayList.get(position));
                select++;
            } else {
                String txt = String.format(getResources().getString(R.string.err_10039), mDefault);
                openErrorDialog(txt);
                // rebind so the rejected selection is shown unchecked again
                setAdapter();
            }
        }

    }


    /**
     * Requests the lookup entries for the What_Tickles_you category by appending its id to the
     * lookup URL, with an empty parameter object. A failed call is ignored, so no list is shown.
     */
    public void doRequestForTickledType() {
        String url = getString(R.string.lookup_url) + ConstantEnum.TickledType.What_Tickles_you.getId();
        JSONObject parameters = new JSONObject();
        new GetCall(this, url, parameters, true, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String response) {
                TickledType tickledType = new Gson().fromJson(response, TickledType.class);

                // Only a parsed response that is flagged successful and carries a data list
                // replaces dataArrayList; anything else keeps the previous list.
                if (tickledType != null && tickledType.success) {
                    if (tickledType.data != null) {
                        dataArrayList = tickledType.data;

                        //to show selected data in list
                        for (int i = 0; i < dataArrayList.size(); i++) {
                            // For each row, every pick is compared, and the row is marked when any
                            // pick has the same desc_lookup text.
                            for (int j = 0; j < whatTickelArrayList.size(); j++) {
                                if (whatTickelArrayList.get(j).desc_lookup.equals(dataArrayList.get(i).desc_lookup)) {
                                    dataArrayList.get(i).isChecked = true;
                                }
                            }
                        }
                        setAdapter();
                    }
                }
            }

            @Override
            public void onFailedToPostCall(int errorCode, String errorMsg) {


            }
        }).execute();
    }

    @Override
    public void onBackPressed() {
        // The picks go back under the same key they arrived with, with result code 102; the why
        // screen uses 101.
        Intent intent = new Intent();
        intent.putExtra("what_tickel_data", whatTickelArrayList);
        setResult(102, intent);
        finish();
    }

    public void openErrorDialog(final String msg) {
        Globals.showDialog(WhatTickeldActivity.this, new Globals.OnDialogClickListener() {
            @Override
            public void OnDialogNegativeClick() {
            }
        }, getResources().getString(R.string.text_oops), msg, true, Gravity.CENTER);

    }

    /**
     * Passes msg through ErrorHelper.showLocalError before showing it, whereas openErrorDialog
     * shows its text as given.
     */
    public void openLocalErrorDialog(final String msg) {
        Globals.showDialog(this, new Globals.OnDialogClickListener() {
            @Override
            public void OnDialogNegativeClick() {
            }
        }, getResources().getString(R.string.text_oops), ErrorHelper.showLocalError(msg), true, Gravity.CENTER);
    }
}
