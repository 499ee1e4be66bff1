/*
 * Shows the lookup options passed in the "why_tickel_data" extra as bubbles in a BubblePicker and
 * lets the user pick from them. Each pick or un-pick sets the entry's isChecked flag and changes a
 * shared counter, and the save button appears once two or more are picked. On save, the checked
 * codes and some app and device fields go into a JSON body that is handed to
 * WhatWhyTickleSignleton. The activity then closes, and 500 ms later the singleton is asked to run
 * its check. A static field exposes the live instance through getInstance, and two helpers pass
 * work to CompleteProfileSingleton.
 */
package net.solvotia.discover;

import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import net.solvotia.activity.CompleteProfile.CompleteProfileSingleton;
import net.solvotia.model.ProfileDetails;
import net.solvotia.model.TickledType;
import net.solvotia.model.UserUpdateDetail;
import net.solvotia.utility.BaseAppCompatActivity;
import net.solvotia.utility.ConstantEnum;
import net.solvotia.utility.Globals;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class WhyTickleBubbleActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * Number of bubbles selected right now. It goes up on select and down on deselect, never below
     * zero. Both the save button's visibility and the save action need it to be at least 2.
     */
    int selectCount = 0;

    public BubblePicker picker;
    public RecyclerView rv_Profile;
    public ImageView ivCheckImage;
    public AppCompatTextView tvTitle;
    public TextView cvSaveContinue;
    Globals globals;
    /**
     * After initData this is the same list object as whyTickelArrayList, so the isChecked flags
     * set by the picker listener are written into that list.
     */
    ArrayList<TickledType.Data> dataArrayList;
    LinearLayoutManager linearLayoutManager;

    List<String> postValueList = new ArrayList<>();
    ArrayList<TickledType.Data> whyTickelArrayList = new ArrayList<>();
    /**
     * Filled from the same extra as whyTickelArrayList. Only the first list is shown and edited;
     * this one keeps the entries as they arrived.
     */
    ArrayList<TickledType.Data> whyTickelArrayList1 = new ArrayList<>();

    /**
     * Rebuilt from scratch on each successful save, holding only the checked entries.
     */
    ArrayList<ProfileDetails.profileDetails> whyTickelArrayListProfile;

    private DatabaseReference ref;

    /**
     * Set in onCreate and returned by getInstance. It holds the most recently created instance and
     * is cleared when that instance is destroyed.
     */
    public static WhyTickleBubbleActivity whyTickleBubbleActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whytickle);
        // Published before init runs, so getInstance returns this activity from this point on.
        whyTickleBubbleActivity = WhyTickleBubbleActivity.this;
        init();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Cleared only if the static still points here. If a newer instance has already replaced
        // it, that newer reference is kept.
        if (whyTickleBubbleActivity == this) {
            whyTickleBubbleActivity = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onSwipeRight() {

    }

    @Override
    protected void onSwipeLeft() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public static WhyTickleBubbleActivity getInstance(){
        return whyTickleBubbleActivity;
    }

    public void init() {
        try {
            ref = FirebaseDatabase.getInstance().getReference();
            // The cast works only when the application object is a Globals. Any failure in this
            // block is caught and printed, and the fields it had not yet set stay null.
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
            cvSaveContinue = findViewById(R.id.cvSaveContinue);

            // With no extra, or an empty one, both lists stay empty and the picker shows no
            // bubbles.
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("why_tickel_data")) {
                if (!getIntent().getExtras().getStringArrayList("why_tickel_data").isEmpty()) {
                    whyTickelArrayList.addAll((Collection<TickledType.Data>) getIntent().getSerializableExtra("why_tickel_data"));
                    whyTickelArrayList1.addAll((Collection<TickledType.Data>) getIntent().getSerializableExtra("why_tickel_data"));
                }
            }
            // An alias, not a copy: the adapter and the listeners below all read and change
            // whyTickelArrayList through this name.
            dataArrayList = whyTickelArrayList;
            final TypedArray colors = getResources().obtainTypedArray(R.array.colors);
            final Typeface typefaceReguler = ResourcesCompat.getFont(this, R.font.source_sanspro_bold);
            picker = findViewById(R.id.picker);
            picker.setAdapter(new BubblePickerAdapter() {
                @Override
                public int getTotalCount() {
                    return dataArrayList.size();
                }

                @NotNull
                @Override
                public PickerItem getItem(int position) {
                    final PickerItem item = new PickerItem();

                    try {
                        item.setTitle(dataArrayList.get(position).desc_lookup);
                        // Colours are taken in pairs from the colors array, starting at index
                        // (position*2)%8 and ending at the next index. For example, position 5
                        // gives 10%8 = 2, so colours 2 and 3. The pattern repeats every four
                        // bubbles, so the array needs at least eight entries.
                        item.setGradient(new BubbleGradient(colors.getColor((position * 2) % 8, 0),
                                colors.getColor((position * 2) % 8 + 1, 0), 1));

                        item.setTypeface(typefaceReguler);
                        item.setTextColor(ContextCompat.getColor(WhyTickleBubbleActivity.this, android.R.color.white));
                        item.setBackgroundColor(ContextCompat.getColor(WhyTickleBubbleActivity.this, R.color.colorPrimary));
                        item.setOverlayAlpha(0.0f);
                        // Stores the list index on the item, so the listener can map a tapped
                        // bubble back to its entry in dataArrayList.
                        item.setPosition(position);
                        item.setBackgroundImage(ContextCompat.getDrawable(WhyTickleBubbleActivity.this, R.drawable.ic_red_circle));
                    } catch (Exception e) {
                        // If any setter throws, the item is still returned with only the fields
                        // set so far.
                        e.printStackTrace();
                    }
                    return item;
                }
            });

            picker.setListener(new BubblePickerListener() {
                @Override
                public void onBubbleSelected(@NotNull PickerItem item) {
                    selectCount++;
                    // Uses the index stored in getItem to mark the matching data entry.
                    dataArrayList.get(item.getPosition()).isChecked = true;
                    if (selectCount >= 2) {
                        cvSaveContinue.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onBubbleDeselected(@NotNull PickerItem item) {
                    try {
                        if (selectCount != 0) {
                            selectCount = selectCount - 1;
                        }
                        // INVISIBLE rather than GONE, so the button keeps its space in the layout
                        // while hidden.
                        if (selectCount < 2) {

                            cvSaveContinue.setVisibility(View.INVISIBLE);
                        }
                        dataArrayList.get(item.getPosition()).isChecked = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            cvSaveContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Checked again here because the count can change between showing the
                        // button and the click.
                        if (selectCount >= 2) {
                            whyTickelArrayListProfile = new ArrayList<>();
                            // Collects checked entries in list order, not in the order the user
                            // tapped them.
                            for (int i = 0; i < dataArrayList.size(); i++) {
                                if (dataArrayList.get(i).isChecked) {
                                    whyTickelArrayListProfile.add(new ProfileDetails.profileDetails(dataArrayList.get(i).code_lookup_category, dataArrayList.get(i).desc_lookup, dataArrayList.get(i).code_lookup));
                                }
                            }

                            JSONObject params = new JSONObject();
                            JSONArray jsonArray = new JSONArray();
                            for (int i = 0; i < whyTickelArrayListProfile.size(); i++) {
                                // Each code is written as a string, so id_lookup_list is a JSON
                                // array of strings.
                                jsonArray.put(String.valueOf(whyTickelArrayListProfile.get(i).profile_code_lookup));
                            }
                            try {
                                params.put("profile_code_lookup_category", ConstantEnum.TickledType.Why_Tickle_Category_Code.getId());
                                params.put("id_lookup_list", jsonArray);
                                // The version is the app's version code. last_update_workstation_id
                                // is the text "null", not a JSON null.
                                params.put("application_version", String.valueOf(BuildConfig.VERSION_CODE));
                                params.put("application_os_version", Build.VERSION.RELEASE);
                                params.put("application_type", "android");
                                params.put("application_device_type", Build.MODEL);
                                params.put("last_update_workstation_id", "null");

                            } catch (JSONException e) {
                                // A JSONException here is only printed, and the request below is
                                // still sent with whatever fields were already added.
                                e.printStackTrace();
                            }
                            // The order is: send the request, set the flag, close this screen,
                            // then after 500 ms ask the singleton to check. The Handler posts to
                            // the thread running this click handler, which is the UI thread.
                            WhatWhyTickleSignleton.getInstance().doRequestForUpdateLookupCode(params);
                            WhatWhyTickleSignleton.getInstance().isWhyTickleData = true;
                            onBackPressed();

                            new Handler().postDelayed(new Runnable()
                            {
                                @Override
                                public void run() {
                                    WhatWhyTickleSignleton.getInstance().checkWhatWhyTickle();
                                }

                            }, 500);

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

    /**
     * Sends tickedType through CompleteProfileSingleton with callbacks that do nothing. finish
     * runs right away without waiting for the request to return.
     */
    public void callApiStage2(String tickedType) {
        try {
            CompleteProfileSingleton.getInstance().doRequestForAddMasterDetails(getApplicationContext(), this, tickedType, new CompleteProfileSingleton.CallbackListner() {
                @Override
                public void onSucceedToPostCall() {


                }

                @Override
                public void onFailedToPostCall(Call<UserUpdateDetail> call, String error) {

                }
            });
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new list holding the singleton's getWhatMakeYouLaugh entries. Adding to or
     * removing from it does not change the singleton's list, but the entries themselves are
     * shared.
     */
    public ArrayList<CompleteProfileSingleton.SubData> getAllData() {
        ArrayList<CompleteProfileSingleton.SubData> tickledRegisterDatasList = new ArrayList<>();
        tickledRegisterDatasList.addAll(CompleteProfileSingleton.getInstance().getWhatMakeYouLaugh());
        return tickledRegisterDatasList;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }


    /**
     * Shows a centred dialog titled with text_oops and the given message. The negative-button
     * callback does nothing.
     */
    public void openLocalErrorDialog(String strMessage) {
        Globals.showDialog(WhyTickleBubbleActivity.this, new Globals.OnDialogClickListener() {
            @Override
            public void OnDialogNegativeClick() {

            }
        }, getResources().getString(R.string.text_oops), strMessage
                , true, Gravity.CENTER);
    }
}
