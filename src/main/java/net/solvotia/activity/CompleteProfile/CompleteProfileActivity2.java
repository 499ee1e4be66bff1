/*
 * Runs the second profile-completion step. It shows the options from
 * CompleteProfileSingleton.getWhatMakeYouLaugh as bubbles in a BubblePicker. Selecting and
 * deselecting bubbles updates selectCount and postValueList together, and the continue button
 * appears once at least two bubbles are picked. Tapping it joins the picked titles with ", " and
 * posts them through callApiStage2. init runs before initData, and initData must run before any
 * picker callback, because the picker's adapter and listener read dataArrayList and
 * cvSaveContinue.
 */
package net.solvotia.activity.CompleteProfile;

import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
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
import java.util.List;

import net.solvotia.R;
import net.solvotia.model.UserUpdateDetail;
import net.solvotia.utility.BaseAppCompatActivity;
import net.solvotia.utility.Globals;

import retrofit2.Call;

public class CompleteProfileActivity2 extends BaseAppCompatActivity implements View.OnClickListener {
    public RecyclerView rv_Profile;
    public BubblePicker picker;


    /**
     * Static handle to the live screen, returned by getInstance and cleared in onDestroy only
     * while it still points to this instance.
     */
    public static CompleteProfileActivity2 completeProfileActivity;
    LinearLayoutManager linearLayoutManager;
    /**
     * Options shown as bubbles; a bubble's position is its index here.
     */
    ArrayList<CompleteProfileSingleton.SubData> dataArrayList;
    private DatabaseReference ref;
    Globals globals;


    public AppCompatTextView tvTitle;
    public ImageView ivCheckImage;
    public TextView cvSaveContinue;
    /**
     * Number of currently selected bubbles. It never drops below zero and decides whether the
     * continue button is visible.
     */
    int selectCount = 0;
    /**
     * Titles of the selected bubbles, in the order they were picked. This order is the order of
     * the joined string that gets posted.
     */
    List<String> postValueList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extrenal_profile2);
        completeProfileActivity = this;
        init();
        initData();
    }

    public static CompleteProfileActivity2 getInstance() {
        return completeProfileActivity;
    }

    @Override
    protected void onDestroy() {
        if (completeProfileActivity == this) {
            completeProfileActivity = null;
        }
        super.onDestroy();
    }


    public void init() {
        try {
            ref = FirebaseDatabase.getInstance().getReference();
            globals = ((Globals) getApplicationContext());
            rv_Profile = (RecyclerView) findViewById(R.id.rv_Profile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initData() {
        try {
            ivCheckImage = (ImageView) findViewById(R.id.ivCheckImage);
            tvTitle = (AppCompatTextView) findViewById(R.id.tvTitle);
            cvSaveContinue = (TextView) findViewById(R.id.cvSaveContinue);

            dataArrayList = getAllData();
            // Colors are copied into an int array before the TypedArray is recycled, because the
            // picker adapter reads them later.
            TypedArray colors = this.getResources().obtainTypedArray(R.array.colors);
            int[] colorValues = new int[colors.length()];
            for (int c = 0; c < colorValues.length; c++) {
                colorValues[c] = colors.getColor(c, 0);
            }
            colors.recycle();
            Typeface typefaceReguler = ResourcesCompat.getFont(this, R.font.source_sanspro_bold);
            picker = (BubblePicker) findViewById(R.id.picker);
            picker.setAdapter(new BubblePickerAdapter() {
                @Override
                public int getTotalCount() {
                    return dataArrayList.size();
                }

                @Override
                public PickerItem getItem(int position) {
                    PickerItem item = new PickerItem();
                    try {
                        item.setTitle(dataArrayList.get(position).getTitle());
                        // Each bubble takes a pair of neighbouring colors, starting at
                        // (position*2)%8, so the colors cycle through four pairs. For example,
                        // position 5 gives index 10%8=2 and uses colors 2 and 3. With fewer than
                        // eight colors the lookup throws and is caught, and the bubble keeps only
                        // the settings made before the failing line.
                        item.setGradient(new BubbleGradient(colorValues[(position * 2) % 8],
                                colorValues[(position * 2) % 8 + 1], 1));
                        item.setTypeface(typefaceReguler);
                        item.setTextColor(ContextCompat.getColor(CompleteProfileActivity2.this, android.R.color.white));
                        item.setBackgroundColor(ContextCompat.getColor(CompleteProfileActivity2.this, R.color.colorPrimary));
                        item.setOverlayAlpha(0f);
                        item.setPosition(position);
                        item.setBackgroundImage(ContextCompat.getDrawable(CompleteProfileActivity2.this, R.drawable.ic_red_circle));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return item;
                }
            });

            picker.setListener(new BubblePickerListener() {
                @Override
                public void onBubbleSelected(PickerItem item) {
                    // Titles are appended without a duplicate check, so two bubbles with the same
                    // title add two entries.
                    selectCount++;
                    if (postValueList == null)
                        postValueList = new ArrayList<>();
                    postValueList.add(item.getTitle());
                    if (selectCount >= 2) {
                        cvSaveContinue.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onBubbleDeselected(PickerItem item) {
                    try {

                        // The count stops at zero, so a deselect callback with nothing selected
                        // cannot make it negative.
                        if (selectCount != 0) {
                            selectCount--;

                        }

                        if (selectCount < 2) {
                            // INVISIBLE hides the button but keeps its layout space.
                            cvSaveContinue.setVisibility(View.INVISIBLE);
                        }
                        // Only the first matching title is removed, so with duplicate titles each
                        // deselect removes one entry.
                        for (int i = 0; i < postValueList.size(); i++) {
                            if (item.getTitle().equals(postValueList.get(i))) {
                                postValueList.remove(i);
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            cvSaveContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The count is checked again on click, and a count below two shows an
                        // error dialog instead of posting. For example, picks "A" then "B" post
                        // "A, B".
                        if (selectCount >= 2) {
                            String result = TextUtils.join(", ", postValueList);
                            callApiStage2(result);
                        } else {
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
     * Posts the joined picks and closes the task once the request succeeds. A failure is shown in
     * an error dialog and the screen stays open.
     */
    public void callApiStage2(String result) {
        try {
            CompleteProfileSingleton.getInstance().doRequestForAddMasterDetails(getApplicationContext(), CompleteProfileActivity2.this, result, new CompleteProfileSingleton.CallbackListner() {
                @Override
                public void onSucceedToPostCall() {
                    finishAndRemoveTask();
                }

                @Override
                public void onFailedToPostCall(Call<UserUpdateDetail> call, String e) {
                    openLocalErrorDialog(e != null ? e : getString(R.string.text_somthing_went_wrong));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new list, so later changes to it do not touch the list held by
     * CompleteProfileSingleton.
     */
    public ArrayList<CompleteProfileSingleton.SubData> getAllData() {
        ArrayList<CompleteProfileSingleton.SubData> list = new ArrayList<>();
        list.addAll(CompleteProfileSingleton.getInstance().getWhatMakeYouLaugh());
        return list;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }


    /**
     * Shows an error dialog with the standard title and the given message, centred; dismissing it
     * leaves the screen as it was.
     */
    public void openLocalErrorDialog(String message) {
        Globals.showDialog(this, new Globals.OnDialogClickListener() {
            @Override
            public void OnDialogNegativeClick() {

            }
        }, getResources().getString(R.string.text_oops), message, true, Gravity.CENTER);
    }

    @Override
    protected void onSwipeLeft() {

    }

    @Override
    protected void onSwipeRight() {

    }

    /**
     * Back presses are consumed, so the only way to leave this step is a successful post in
     * callApiStage2.
     */
    @Override
    public void onBackPressed() {

    }
}
