/*
 * Lets the user toggle several romantic expression options from a lookup list fetched from the
 * server, up to a cap, and returns the whole selection on leaving. init restores any earlier
 * selection passed under "romantice_expression" into mRomanticeExpressionList, starts the lookup,
 * sets the count select to that list's size and takes the cap mDefault from the singleton's
 * default app settings, or 5 when those are absent. The lookup callback marks options whose
 * desc_lookup matches the restored selection and binds them through WhyTickledAdapter. Taps add or
 * remove entries under the cap, and the back button, the up arrow and a right swipe all end in
 * onBackPressed, which returns the list with result code 110.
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

/** Shows romantic expression options in listview so that one will be able to select multiple values from
 * the list, up to a limited count
 * for Romantic expressions can be multiple selection
 */
public class MyRomanticExpressionActivity extends GestureBaseAppCompatActivity implements AdapterView.OnItemClickListener {
    Toolbar toolbar;
    AppCompatTextView home_toolbar_title;
    WhyTickledAdapter whyTickledAdapter;
    RecyclerView rv_tickeld;
    Globals globals;
    Singleton singleton;

    /**
     * dataArrayList stays null until a lookup succeeds; mRomanticeExpressionList is the selection
     * returned to the caller and may be empty.
     */
    ArrayList<TickledType.Data> dataArrayList, mRomanticeExpressionList = new ArrayList<>();
    /**
     * Running count of chosen entries; each change to mRomanticeExpressionList keeps it equal to
     * the list's size.
     */
    private int select = 0;
    /**
     * Most entries that may be chosen: the communities limit from the default app settings, or 5
     * when no settings are loaded.
     */
    private int mDefault = 5;

    /**
     * Binds the views from activity_why_tickeld; a failure is only printed and leaves the field
     * null.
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
        // init depends on the views bound by initView for the toolbar title.
        init();
    }

    /**
     * Left swipes are ignored; right swipes go through onBackPressed and so return the selection.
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
        if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("romantice_expression")){
            // Restores the earlier selection before select is set, so the cap counts entries
            // chosen in a previous visit.
            if(getIntent().getExtras() != null && !getIntent().getExtras().getStringArrayList("romantice_expression").isEmpty()){
                mRomanticeExpressionList.addAll((ArrayList<TickledType.Data>) getIntent().getSerializableExtra("romantice_expression"));
            }
        }
        doRequestForTickledType();
        // For example, 4 restored entries with a cap of 5 leave room for exactly one more.
        select = mRomanticeExpressionList.size();
        if (singleton.getDefaultAppSetting() != null) {
            mDefault = singleton.getDefaultAppSetting().getCommunitiesLimit();
        }else{
            mDefault = 5;
        }
    }

    /**
     * Hides the action bar's title and puts text_romantice_expresssion into home_toolbar_title,
     * with an up arrow handled as back.
     */
    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            home_toolbar_title.setText(getResources().getString(R.string.text_romantice_expresssion));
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
     * Builds the adapter only on the first call and registers this activity for clicks; later
     * calls rebind the same list, which is how a rejected tap is redrawn unchecked.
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
        // Unchecking removes only the first entry with the same desc_lookup, then select is taken
        // from the list size rather than decremented.
        if(dataArrayList.get(position).isChecked){
            dataArrayList.get(position).isChecked = false;
            for (int i = 0; i<mRomanticeExpressionList.size(); i++){
                if(mRomanticeExpressionList.get(i).desc_lookup.equals(dataArrayList.get(position).desc_lookup)){
                    mRomanticeExpressionList.remove(i);
                    break;
                }
            }
            select = mRomanticeExpressionList.size();
        }else {
            // Checking is allowed only below the cap. With a cap of 5: at select 4 the entry is
            // added and select becomes 5, and at select 5 err_10039 is shown with 5 filled in and
            // the list is rebound.
            if (select < mDefault){
                dataArrayList.get(position).isChecked = true;
                mRomanticeExpressionList.add(dataArrayList.get(position));
                select++;
            }else{
                openErrorDialog(String.format(getResources().getString(R.string.err_10039), mDefault));
                setAdapter();
            }
        }
    }

    public void doRequestForTickledType() {
        // The URL joins the lookup_url string with the id of the romantic expression lookup code;
        // the body is an empty JSON object.
        String mTickledSerURL = getString(R.string.lookup_url) + ConstantEnum.TickledType.my_romantice_expression_Lookup_Code.getId();
        JSONObject jsonObject = new JSONObject();

        new GetCall(this, mTickledSerURL, jsonObject, true, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String response) {
                TickledType tickledResponse = new Gson().fromJson(response, TickledType.class);
                if (tickledResponse != null) {
                    if (tickledResponse.success && tickledResponse.data != null) {
                        dataArrayList = tickledResponse.data;
                        // Nested loops check each option against each restored entry by
                        // desc_lookup, so 8 options and 2 entries mean 16 comparisons before
                        // binding.
                        for (int i=0; i<dataArrayList.size(); i++) {
                            for (int y=0; y < mRomanticeExpressionList.size(); y++){
                                if(mRomanticeExpressionList.get(y).desc_lookup.equals(dataArrayList.get(i).desc_lookup)){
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
        // Result code 110 and the "romantice_expression" key are what the caller reads; the list
        // is returned even when empty.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("romantice_expression",mRomanticeExpressionList);
        setResult(110, returnIntent);
        finish();
    }

    /**
     * Set the error message to display in dialog box
     * @param msg error msg
     */
    public void openErrorDialog(String msg) {
        // Shows msg in a centred dialog titled text_oops; the negative click handler does nothing.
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
        // Same dialog, with the text taken from ErrorHelper for the given tag.
        Globals.showDialog(this, new Globals.OnDialogClickListener() {
            @Override
            public void OnDialogNegativeClick() {
                // No need to Implement i.e.
            }
        }, getResources().getString(R.string.text_oops), ErrorHelper.showLocalError(tag), true, Gravity.CENTER);
    }

}
