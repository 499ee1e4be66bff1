/*
 * Lets the user toggle several enticement options from a lookup list fetched from the server, up
 * to a cap, and returns the whole selection on leaving. init copies any earlier selection passed
 * under "enticements_data" into mEnticementsList, starts the lookup, sets the running count select
 * to that list's size and reads the cap mDefault from the singleton's default app settings,
 * falling back to 5. The lookup callback pre-checks options that match the earlier selection by
 * desc_lookup and binds them. Taps add entries to mEnticementsList or remove them from it; the
 * back button, the up arrow and a right swipe all go through onBackPressed, which returns the list
 * with result code 111.
 */
package net.solvotia.activity.ProfileSettings;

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

import net.solvotia.R;
import net.solvotia.apis.GetCall;
import net.solvotia.apis.ResponseListener;
import net.solvotia.model.TickledType;
import net.solvotia.signup.WhyTickledAdapter;
import net.solvotia.utility.ConstantEnum;
import net.solvotia.utility.ErrorHelper;
import net.solvotia.utility.GestureBaseAppCompatActivity;
import net.solvotia.utility.Globals;
import net.solvotia.utility.Singleton;

import org.json.JSONObject;

/** Shows enticement options in listview so that one will be able to select multiple values from
 * the list, up to a limited count
 * for enticement can be multiple selection
 */
public class MyEnticementsActivity extends GestureBaseAppCompatActivity implements AdapterView.OnItemClickListener {
    Toolbar toolbar;
    AppCompatTextView home_toolbar_title;
    WhyTickledAdapter whyTickledAdapter;
    RecyclerView rv_tickeld;
    Globals globals;
    Singleton singleton;

    /**
     * dataArrayList is null until a lookup succeeds; mEnticementsList is the selection that is
     * returned, and it may be empty.
     */
    ArrayList<TickledType.Data> dataArrayList, mEnticementsList = new ArrayList<>();
    /**
     * select counts the current choices and is checked against mDefault before each addition;
     * every step that changes mEnticementsList keeps it equal to that list's size.
     */
    private int select = 0;
    /**
     * Cap on how many options may be chosen: 5 unless the default app settings supply their
     * communities limit.
     */
    private int mDefault = 5;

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
     * A left swipe does nothing; a right swipe returns the selection the same way the back button
     * does.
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

        singleton = Singleton.getInstance();
        if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("enticements_data")){
            // The earlier selection is restored before select is read, so the count starts from
            // what the caller passed in.
            if(getIntent().getExtras() != null && !getIntent().getExtras().getStringArrayList("enticements_data").isEmpty()){
                mEnticementsList.addAll((ArrayList<TickledType.Data>) getIntent().getSerializableExtra("enticements_data"));
            }
        }
        doRequestForTickledType();
        // With 3 earlier choices and a cap of 5, select starts at 3, so only 2 more can be added.
        select = mEnticementsList.size();

        // When the default app settings are not loaded, the cap stays at 5.
        if (singleton.getDefaultAppSetting() != null) {
            mDefault = singleton.getDefaultAppSetting().getCommunitiesLimit();
        }else{
            mDefault = 5;
        }
    }

    /**
     * Hides the action bar's title and shows text_enticements in home_toolbar_title, with an up
     * arrow that onOptionsItemSelected sends to onBackPressed.
     */
    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            home_toolbar_title.setText(getResources().getString(R.string.text_enticements));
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
     * Creates the adapter once with this activity as click listener, then binds the options; it is
     * also called after a rejected tap so the rows are redrawn from their isChecked flags.
     */
    private void setAdapter() {
        if(whyTickledAdapter == null) {
            whyTickledAdapter = new WhyTickledAdapter(this);
            whyTickledAdapter.setOnItemClickListener(this);
        }
        if(dataArrayList != null && !dataArrayList.isEmpty()) {
            whyTickledAdapter.doRefresh(dataArrayList);
            rv_tickeld.setAdapter(whyTickledAdapter);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            rv_tickeld.setLayoutManager(mLayoutManager);
            rv_tickeld.setNestedScrollingEnabled(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A checked row is unchecked and the first entry with the same desc_lookup is removed from
        // the selection; select is then read again from the list size rather than decremented.
        if(dataArrayList.get(position).isChecked){
            dataArrayList.get(position).isChecked = false;
            for (int i = 0; i<mEnticementsList.size(); i++){
                if(mEnticementsList.get(i).desc_lookup.equals(dataArrayList.get(position).desc_lookup)){
                    mEnticementsList.remove(i);
                    break;
                }
            }
            select = mEnticementsList.size();
        }else {
            // An unchecked row is added only while fewer than mDefault are chosen. With mDefault 5
            // and select 4, the tap is accepted and select becomes 5; the next tap on an unchecked
            // row shows err_10039 formatted with 5 and leaves that row unchecked.
            if (select < mDefault){
                dataArrayList.get(position).isChecked = true;
                mEnticementsList.add(dataArrayList.get(position));
                select++;
            }else{
                openErrorDialog(String.format(getResources().getString(R.string.err_10039), mDefault));
                setAdapter();
            }
        }
    }

    public void doRequestForTickledType() {
        // The lookup URL is the lookup_url string followed by the id of the enticements lookup
        // code, sent with an empty JSON body.
        String mTickledSerURL = getString(R.string.lookup_url) + ConstantEnum.TickledType.my_enticements_Lookup_Code.getId();
        JSONObject jsonObject = new JSONObject();

        new GetCall(this, mTickledSerURL, jsonObject, true, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String response) {
                TickledType tickledResponse = new Gson().fromJson(response, TickledType.class);
                if (tickledResponse != null) {
                    if (tickledResponse.success && tickledResponse.data != null) {
                        dataArrayList = tickledResponse.data;
                        // Every option is compared with every earlier choice by desc_lookup; a
                        // match marks it checked before binding, so the rows match the restored
                        // count in select.
                        for (int i=0; i<dataArrayList.size(); i++) {
                            for (int y=0; y < mEnticementsList.size(); y++){
                                if(mEnticementsList.get(y).desc_lookup.equals(dataArrayList.get(i).desc_lookup)){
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


    @Override
    public void onBackPressed() {
        // The selection is returned with result code 111 under "enticements_data" whether or not
        // it changed.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("enticements_data",mEnticementsList);
        setResult(111, returnIntent);
        finish();
    }

    /**
     * Set the error message to display in dialog box
     * @param msg error msg
     */
    public void openErrorDialog(String msg) {
        // Shows msg in a centred dialog titled text_oops; its negative click does nothing, so the
        // dialog only informs.
        Globals.showDialog(this, new Globals.OnDialogClickListener() {
            @Override
            public void OnDialogNegativeClick() {
                // No need to Implement i.e.
            }
        }, getResources().getString(R.string.text_oops), msg, true, Gravity.CENTER);
    }

    /**
     * Set the error message to display in dialog box
     * @param tag key used to get the error message from ErrorHelper
     */
    public void openLocalErrorDialog(String tag) {
        // Same dialog, but the message comes from ErrorHelper by the given tag.
        Globals.showDialog(this, new Globals.OnDialogClickListener() {
            @Override
            public void OnDialogNegativeClick() {
                // No need to Implement i.e.
            }
        }, getResources().getString(R.string.text_oops), ErrorHelper.showLocalError(tag), true, Gravity.CENTER);
    }

}
