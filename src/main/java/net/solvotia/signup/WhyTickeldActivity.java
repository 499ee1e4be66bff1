/*
 * Lets the user pick any number of "why tickle" lookup entries and returns them to the calling
 * screen. init starts the lookup request and seeds whyTickelArrayList from the "why_tickel_data"
 * extra. The response callback marks each row whose desc_lookup matches a pick and binds the list
 * through WhyTickledAdapter. onItemClick toggles a row's isChecked flag and adds or removes the
 * matching pick, with no upper limit. Back, the toolbar home button and a right swipe all finish
 * through onBackPressed, which returns the picks with result code 101.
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

public class WhyTickeldActivity extends GestureBaseAppCompatActivity implements AdapterView.OnItemClickListener {
    Toolbar toolbar;
    AppCompatTextView home_toolbar_title;
    RecyclerView rv_tickeld;
    WhyTickledAdapter whyTickledAdapter;
    Globals globals;
    /**
     * Picks returned on exit. A tapped row adds the row object itself, while seeded picks are
     * matched to rows only by desc_lookup.
     */
    ArrayList<TickledType.Data> whyTickelArrayList = new ArrayList<>();
    /**
     * Lookup list from the last successful response, null before one arrives; its isChecked flags
     * decide how each row's button is drawn.
     */
    ArrayList<TickledType.Data> dataArrayList;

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
        // A right swipe acts like Back, so the current picks are still returned.
        onBackPressed();
    }

    @Override
    protected void onSwipeLeft() {
    }

    public void init() {
        globals = (Globals) getApplicationContext();
        setupToolbar();
        // The request is sent before the seeded picks are loaded. The response callback reads
        // whyTickelArrayList when it runs, so rows are marked from whatever picks exist at that
        // moment.
        doRequestForTickledType();
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("why_tickel_data")) {
            // The extra is read as a string list only to test whether it is empty; the picks are
            // then taken from the same key as a serializable collection.
            ArrayList<String> amenitiesData = getIntent().getExtras().getStringArrayList("why_tickel_data");
            if (!amenitiesData.isEmpty()) {
                whyTickelArrayList.addAll((Collection<? extends TickledType.Data>) getIntent().getSerializableExtra("why_tickel_data"));
            }
        }
    }


    private void setupToolbar() {
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            home_toolbar_title.setText(getResources().getString(R.string.text_why_tickle_profile));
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
     * Creates the adapter and routes its taps to this activity only once. It binds only when
     * lookup data is present, and each call redraws all rows from their isChecked flags.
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
        // Unchecking drops only the first pick whose desc_lookup matches the row. Checking appends
        // the row object itself, and nothing caps the number of picks on this screen.
        if (dataArrayList.get(position).isChecked) {

            dataArrayList.get(position).isChecked = false;

            for (int i = 0; i < whyTickelArrayList.size(); i++) {

                if (whyTickelArrayList.get(i).desc_lookup.equals(dataArrayList.get(position).desc_lookup)) {
                    whyTickelArrayList.remove(i);
                    break;
                }

            }

        } else {

            dataArrayList.get(position).isChecked = true;
            whyTickelArrayList.add(dataArrayList.get(position));
        }

    }


    public void doRequestForTickledType() {
        // Requests the entries for the Why_Tickle_Category_Code id appended to the lookup URL. A
        // failed call is ignored, and the list stays unbound.
        String url = getString(R.string.lookup_url) + ConstantEnum.TickledType.Why_Tickle_Category_Code.getId();
        JSONObject parameters = new JSONObject();
        new GetCall(this, url, parameters, true, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String response) {
                TickledType tickledType = new Gson().fromJson(response, TickledType.class);

                // The list is replaced only when the parsed response is flagged successful and
                // carries a data list.
                if (tickledType != null && tickledType.success) {
                    if (tickledType.data != null) {
                        dataArrayList = tickledType.data;

                        //to show selected data in list
                        for (int i = 0; i < dataArrayList.size(); i++) {
                            // Marks a row when any pick shares its desc_lookup text, so the
                            // previously chosen rows show as checked.
                            for (int j = 0; j < whyTickelArrayList.size(); j++) {
                                if (whyTickelArrayList.get(j).desc_lookup.equals(dataArrayList.get(i).desc_lookup)) {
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
        // The picks are returned under the key they arrived with, so the caller can hand them back
        // on the next launch; result code 101 marks this screen.
        Intent intent = new Intent();
        intent.putExtra("why_tickel_data", whyTickelArrayList);
        setResult(101, intent);
        finish();
    }

    /**
     * Converts msg with ErrorHelper.showLocalError before showing it in a centred dialog.
     */
    public void openLocalErrorDialog(final String msg) {
        Globals.showDialog(this, new Globals.OnDialogClickListener() {
            @Override
            public void OnDialogNegativeClick() {
            }
        }, getResources().getString(R.string.text_oops), ErrorHelper.showLocalError(msg), true, Gravity.CENTER);
    }
}
