/*
 * Shows the "what tickles you" lookup entries from the intent as a bubble picker and sends the
 * user's choices to the profile update request. Each entry becomes one bubble. Its isChecked flag
 * records whether it is selected, and selectCount counts the selected bubbles. Once two or more
 * are selected the save view appears. Tapping it turns the checked entries into lookup codes,
 * builds a JSON payload, hands it to WhatWhyTickleSignleton and finishes. In the shown code,
 * finish is called only from that save path.
 */
package net.solvotia.discover;

import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.igalata.bubblepicker.BubblePickerListener;
import com.igalata.bubblepicker.adapter.BubblePickerAdapter;
import com.igalata.bubblepicker.model.BubbleGradient;
import com.igalata.bubblepicker.model.PickerItem;
import com.igalata.bubblepicker.rendering.BubblePicker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.solvotia.BuildConfig;
import net.solvotia.R;
import net.solvotia.model.ProfileDetails;
import net.solvotia.model.TickledType;
import net.solvotia.utility.BaseAppCompatActivity;
import net.solvotia.utility.ConstantEnum;
import net.solvotia.utility.Globals;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WhatTickleBubbleActivity extends BaseAppCompatActivity implements View.OnClickListener {


    public TextView cvSaveContinue;
    public BubblePicker bubblepicker;

    private DatabaseReference ref;
    Globals globals;

    public AppCompatTextView tvTitle;

    public RecyclerView rv_Profile;
    public ImageView ivCheckImage;


    LinearLayoutManager linearLayoutManager;

    /**
     * Filled from the what_tickel_data extra. whatDataArrayList later points at this same list, so
     * the isChecked flags set by the picker land in these entries.
     */
    ArrayList<TickledType.Data> whatTickelArrayList = new ArrayList<>();
    ArrayList<TickledType.Data> whatTickelArrayList1 = new ArrayList<>();

    ArrayList<TickledType.Data> whatDataArrayList;
    ArrayList<ProfileDetails.profileDetails> whatTickelArrayListProfile;

    /**
     * Number of bubbles currently selected. The save view and the save check both need at least 2.
     */
    int selectCount = 0;
    List<String> postValueList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whattickle);
        init();
        initData();
    }


    /**
     * super is not called, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    public void init() {

        try {

            ref = FirebaseDatabase.getInstance().getReference();
            // The cast needs the application object to be a Globals. If it is not, the exception
            // is printed and globals stays null.
            globals = (Globals) getApplicationContext();
            rv_Profile = findViewById(R.id.rv_Profile);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initData() {

        try {

            ivCheckImage = findViewById(R.id.ivCheckImage);
            tvTitle = findViewById(R.id.tvTitle);
            cvSaveContinue =  findViewById(R.id.cvSaveContinue);

            // Entries are copied only when extras exist, the key is present and the list under it
            // is not empty. Otherwise the picker shows zero bubbles.
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey("what_tickel_data")) {
                    if (!getIntent().getExtras().getStringArrayList("what_tickel_data").isEmpty()) {

                        whatTickelArrayList.addAll((Collection<? extends TickledType.Data>) getIntent().getSerializableExtra("what_tickel_data"));
                        whatTickelArrayList1.addAll((Collection<? extends TickledType.Data>) getIntent().getSerializableExtra("what_tickel_data"));
                    }
                }
            }

            // The new list is replaced at once. whatDataArrayList ends up as the same object as
            // whatTickelArrayList, not a copy of it.
            whatDataArrayList = new ArrayList<>();
            whatDataArrayList = whatTickelArrayList;

            final TypedArray colors = getResources().obtainTypedArray(R.array.colors);//get colors for bubbles from resource array
            Typeface typefaceReguler = ResourcesCompat.getFont(this, R.font.source_sanspro_bold);

            bubblepicker = findViewById(R.id.bubblepicker);
            bubblepicker.setAdapter(new BubblePickerAdapter() {
                @Override
                public int getTotalCount() {
                    // The picker asks for one bubble per entry, so an empty list gives an empty
                    // picker.
                    return whatDataArrayList.size();
                }

                @Override
                public PickerItem getItem(int position) {

                    final PickerItem item = new PickerItem();
                    try {
                        item.setTitle(whatDataArrayList.get(position).desc_lookup);
                        // Each bubble takes two adjacent colours from the resource array as its
                        // gradient, at indices 0 to 7 only. For example, position 5 gives (5*2)%8
                        // = 2 and 3, and position 4 wraps back to 0 and 1, so the colour pairs
                        // repeat every four bubbles.
                        item.setGradient(new BubbleGradient(colors.getColor((position * 2) % 8, 0), colors.getColor((position * 2) % 8 + 1, 0), BubbleGradient.VERTICAL));
                        item.setTypeface(typefaceReguler);
                        item.setTextColor(ContextCompat.getColor(WhatTickleBubbleActivity.this, android.R.color.white));
                        item.setBackgroundColor(ContextCompat.getColor(WhatTickleBubbleActivity.this, R.color.colorPrimary));
                        item.setOverlayAlpha(0f);
                        // The position is stored on the item so the listener can map a picked
                        // bubble back to its list index.
                        item.setPosition(position);
                        item.setBackgroundImage(ContextCompat.getDrawable(WhatTickleBubbleActivity.this, R.drawable.ic_red_circle));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return item;
                }
            });

            bubblepicker.setListener(new BubblePickerListener() {
                @Override
                public void onBubbleSelected(PickerItem pickerItem) {

                    // Marks the entry so the save step can collect it, and shows the save view
                    // once the count reaches 2.
                    selectCount++;
                    whatDataArrayList.get(pickerItem.getPosition()).isChecked = true;
                    if (selectCount >= 2) {
                        cvSaveContinue.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onBubbleDeselected(PickerItem pickerItem) {
                    try {
                        // The guard keeps the count from going below zero if a deselect arrives
                        // with nothing counted.
                        if (selectCount != 0) {
                            selectCount--;

                        }
                        // INVISIBLE hides the save view but keeps its layout space, so the screen
                        // does not shift as the count crosses 2.
                        if (selectCount < 2) {
                            cvSaveContinue.setVisibility(View.INVISIBLE);
                        }
                        whatDataArrayList.get(pickerItem.getPosition()).isChecked = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            cvSaveContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        // The count is checked again here because the view's visibility alone is
                        // not relied on.
                        if (selectCount >= 2) {
                            whatTickelArrayListProfile = new ArrayList<>();
                            // Checked entries are collected in list order. Each keeps its
                            // category, description and code.
                            for (int i = 0; i < whatDataArrayList.size(); i++) {
                                if (whatDataArrayList.get(i).isChecked) {
                                    whatTickelArrayListProfile.add(new ProfileDetails.profileDetails(whatDataArrayList.get(i).code_lookup_category, whatDataArrayList.get(i).desc_lookup, whatDataArrayList.get(i).code_lookup));

                                }

                            }
                            JSONObject request_data_db = new JSONObject();
                            JSONArray JA = new JSONArray();
                            for (int i = 0; i < whatTickelArrayListProfile.size(); i++) {
                                // Only the lookup code of each chosen entry goes into the request,
                                // converted to a string.
                                JA.put(String.valueOf(whatTickelArrayListProfile.get(i).profile_code_lookup));
                            }
                            try {
                                // The payload carries the category id, the chosen codes, and the
                                // app version code, OS release and device model. A JSONException
                                // at any put is printed, and the partly filled object is still
                                // sent.
                                request_data_db.put("profile_code_lookup_category", ConstantEnum.TickledType.What_Tickles_you.getId());
                                request_data_db.put("id_lookup_list", JA);
                                request_data_db.put("application_version", String.valueOf(BuildConfig.VERSION_CODE));
                                request_data_db.put("application_os_version", Build.VERSION.RELEASE);
                                request_data_db.put("application_type", "android");
                                request_data_db.put("application_device_type", Build.MODEL);
                                // This is the four-letter string "null", not a JSON null.
                                request_data_db.put("last_update_workstation_id", "null");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The request is sent first, then the singleton is told the what-list
                            // is filled so it will not open this picker again. Only then does the
                            // screen close.
                            WhatWhyTickleSignleton.getInstance().doRequestForUpdateLookupCode(request_data_db);
                            WhatWhyTickleSignleton.getInstance().isWhatTickleData = true;
                            finish();

                        } else {
                            // Reached when fewer than two bubbles are selected.
                            openLocalErrorDialog("Please select at least 2 options.");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        }
    }


    /**
     * Swipes in either direction do nothing on this screen.
     */
    @Override
    protected void onSwipeLeft() {

    }

    @Override
    protected void onSwipeRight() {

    }


    /**
     * Shows msg under the text_oops title. The dialog's negative click does nothing beyond the
     * dialog's own handling.
     */
    public void openLocalErrorDialog(String msg) {
        Globals.showDialog(
                WhatTickleBubbleActivity.this,
                new Globals.OnDialogClickListener() {
                    @Override
                    public void OnDialogNegativeClick() {
                    }
                }, getResources()
                        .getString(R.string.text_oops), msg, true, Gravity.CENTER);
    }

}
