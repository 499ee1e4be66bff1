/*
 * Shows a single-choice list of education options fetched from a lookup endpoint and hands the
 * chosen one back to the calling activity. onCreate binds the views, then init sets up the
 * toolbar, starts the request and copies any earlier choices from the "education_data" extra. When
 * the response arrives, entries whose desc_lookup matches an earlier choice are pre-checked and
 * the list is shown through the adapter. Tapping an entry checks only that entry, returns it as a
 * one-element list with result code 103 and closes the screen.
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

import org.json.JSONObject;

public class EducationActivity extends GestureBaseAppCompatActivity  implements AdapterView.OnItemClickListener {
    RecyclerView rv_tickeld;
    Toolbar toolbar;
    /**
     * Earlier choices passed in by the caller; the response handler compares against them, and a
     * click replaces the list with just the tapped entry.
     */
    ArrayList<TickledType.Data> mEducation = new ArrayList<>();
    AppCompatTextView home_toolbar_title;
    /**
     * Stays null until a successful response with data arrives; onItemClick indexes into it.
     */
    ArrayList<TickledType.Data> dataArrayList;
    WhyTickledAdapter whyTickledAdapter;
    Globals globals;

    public void initView() {
        try {
            toolbar = findViewById(R.id.toolbar);
            rv_tickeld = findViewById(R.id.rv_tickeld);
            home_toolbar_title = findViewById(R.id.home_toolbar_title);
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
    protected void onSwipeLeft() {

    }

    @Override
    protected void onSwipeRight() {
        onBackPressed();
    }

    public void init() {
        globals = (Globals) getApplicationContext();
        setupToolbar();
        doRequestForTickledType();
        // Copies the caller's earlier choices into mEducation so that matching items in the
        // fetched list can be shown as checked.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras() != null && (getIntent().getExtras().containsKey("education_data") && (getIntent().getExtras().getStringArrayList("education_data") != null))) {
                mEducation.addAll((Collection<? extends TickledType.Data>) getIntent().getSerializableExtra("education_data"));
            }
        }


    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            home_toolbar_title.setText(getResources().getString(R.string.text_education_select));

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The adapter is built once and kept; the list is only attached when the response held at
     * least one entry, so an empty result leaves the RecyclerView without an adapter.
     */
    private void setAdapter() {
        if (whyTickledAdapter == null) {
            whyTickledAdapter = new WhyTickledAdapter(this);
            whyTickledAdapter.setOnItemClickListener(this);
        }
        if (dataArrayList != null && !dataArrayList.isEmpty()) {
            whyTickledAdapter.doRefresh(dataArrayList, true);
            rv_tickeld.setAdapter(whyTickledAdapter);
            LinearLayoutManager layoutManage = new LinearLayoutManager(this);
            rv_tickeld.setLayoutManager(layoutManage);
            rv_tickeld.setNestedScrollingEnabled(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Single selection: mark only the clicked entry and return it
        mEducation = new ArrayList<>();
        // Clears every other flag so only one entry is checked. With four entries and position 2,
        // indices 0, 1 and 3 become false and index 2 becomes true.
        for (int i = 0; i < dataArrayList.size(); i++) {
            if (i == position) {
                dataArrayList.get(i).isChecked = true;
            } else {
                dataArrayList.get(i).isChecked = false;
            }
        }
        mEducation.add(dataArrayList.get(position));
        Intent intent = new Intent();
        intent.putExtra("education_data", mEducation);
        // The caller must check for code 103 to read the "education_data" extra; a back press or
        // swipe right goes through onBackPressed without setting this result.
        setResult(103, intent);
        finish();


    }

    public void doRequestForTickledType() {

        // The endpoint is the lookup_url string resource with the Education type id appended.
        String url = getString(R.string.lookup_url) + ConstantEnum.TickledType.Education.getId();
        JSONObject parm = new JSONObject();
        GetCall mWebServiceCall = new GetCall(this, url, parm, true, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String response) {
                TickledType tickledType = new Gson().fromJson(response, TickledType.class);
                if (tickledType != null && tickledType.success) {
                    if (tickledType.data != null) {
                        dataArrayList = tickledType.data;
                        // Marks each fetched entry whose desc_lookup equals that of any earlier
                        // choice; entries with no match keep whatever isChecked value came from
                        // the response.
                        for (int i = 0; i < dataArrayList.size(); i++) {

                            for (int j = 0; j < mEducation.size(); j++) {
                                if (mEducation.get(j).desc_lookup.equals(dataArrayList.get(i).desc_lookup)) {
                                    dataArrayList.get(i).isChecked = true;
                                }
                            }
                        }
                        setAdapter();
                    }

                }
            }

            // Failures are dropped silently, so the screen stays empty with no error shown.
            @Override
            public void onFailedToPostCall(int errorCode, String errorResponse) {
            }

        });
        mWebServiceCall.execute();
    }

    /**
     * Converts the message through ErrorHelper and shows it in a centered dialog titled with
     * text_oops; the negative button does nothing beyond what the dialog itself does.
     */
    public void openLocalErrorDialog(String errorMessage) {
        String errorDisplayMessage = ErrorHelper.showLocalError(errorMessage);
        Globals.showDialog(this, new Globals.OnDialogClickListener() {
            @Override
            public void OnDialogNegativeClick() {
            }
        }, getResources().getString(R.string.text_oops), errorDisplayMessage, true, Gravity.CENTER);
    }
}
