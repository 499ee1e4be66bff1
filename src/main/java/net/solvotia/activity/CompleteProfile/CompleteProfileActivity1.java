/*
 * Runs the first profile-completion screen, where each row of a RecyclerView is one question group
 * taken from CompleteProfileSingleton and rendered by CompleteProfileAdapter. init builds the
 * list, shows it and wires the save button, then fetches the user's stored profile so a saved
 * gender can be preselected in the first group. updateData keeps one option per group, scrolls to
 * the next group and posts the choice, retrying once on failure. The save button scrolls to the
 * first unanswered group, or marks stage 1 and opens CompleteProfileActivity2 when every group is
 * answered. init must run before updateData, scrollToUncheck or setPreselectGender, because it
 * sets dataArrayList, linearLayoutManager and profileAdapter.
 */
package net.solvotia.activity.CompleteProfile;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.solvotia.R;
import net.solvotia.adapter.CompleteProfileAdapter;
import net.solvotia.apis.APIService;
import net.solvotia.apis.GetCall;
import net.solvotia.apis.ResponseListener;
import net.solvotia.apis.RetrofitClient;
import net.solvotia.facebook.FacebookSingleton;
import net.solvotia.model.ProfileDetails;
import net.solvotia.model.UserUpdateDetail;
import net.solvotia.utility.BaseAppCompatActivity;
import net.solvotia.utility.Constant;
import net.solvotia.utility.ConstantEnum;
import net.solvotia.utility.Globals;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CompleteProfileActivity1 extends BaseAppCompatActivity {
    public RecyclerView rv_Profile;

    private CompleteProfileAdapter profileAdapter;
    /**
     * Static handle to the live screen, returned by getInstance; onDestroy clears it.
     */
    public static CompleteProfileActivity1 completeProfileActivity;
    public CardView cvSaveContinue;
    LinearLayoutManager linearLayoutManager;
    /**
     * Question groups in display order; an index here is also the adapter position of that group's
     * row.
     */
    ArrayList<CompleteProfileSingleton.Data> dataArrayList;
    private DatabaseReference ref;
    Globals globals;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extrenal_profile);
        // Set before init so that getInstance already returns this screen while init runs.
        completeProfileActivity = this;
        init();
    }

    public static CompleteProfileActivity1 getInstance() {
        return completeProfileActivity;
    }


    public void init() {
        try {
            ref = FirebaseDatabase.getInstance().getReference();
            globals = ((Globals) getApplicationContext());
            rv_Profile = (RecyclerView) findViewById(R.id.rv_Profile);
            cvSaveContinue = (CardView) findViewById(R.id.cvSaveContinue);
            profileAdapter = new CompleteProfileAdapter(this, this, new CompleteProfileAdapter.ClickListener() {
                @Override
                public void onItemClick(int position) {
                }

                @Override
                public void onSubItemClick(int position) {

                }
            });
            // The list is not fixed-size because rows may change height when options are checked
            // or unchecked.
            rv_Profile.setHasFixedSize(false);
            linearLayoutManager = new LinearLayoutManager(getApplicationContext(),
                    LinearLayoutManager.VERTICAL, false);
            rv_Profile.setLayoutManager(linearLayoutManager);
            rv_Profile.setAdapter(profileAdapter);

            // Created before getAllData and fireBaseConfig, both of which go through
            // CompleteProfileSingleton.getInstance().
            new CompleteProfileSingleton();

            dataArrayList = getAllData();
            profileAdapter.doRefresh(dataArrayList);


            cvSaveContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scrollToUncheck();
                }
            });

            // The profile fetch is asynchronous, so the list is shown first and the gender
            // preselection is applied later.
            doRequestForProfileData();

            CompleteProfileSingleton.getInstance().fireBaseConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gender is always added first, and setPreselectGender relies on it sitting at index 0. The
     * age group is added only when a non-empty Facebook ID exists, so every later group moves down
     * by the age group's size when it is present. The save-button entry is added last.
     */
    public ArrayList<CompleteProfileSingleton.Data> getAllData() {
        ArrayList<CompleteProfileSingleton.Data> list = new ArrayList<>();
        list.addAll(CompleteProfileSingleton.getInstance().getGender());

        if (FacebookSingleton.getInstance() != null && FacebookSingleton.getInstance().getFacebookID() != null && !FacebookSingleton.getInstance().getFacebookID().isEmpty()) {
            list.addAll(CompleteProfileSingleton.getInstance().getAge());
        }

        list.addAll(CompleteProfileSingleton.getInstance().getWhatsYourEducation());
        list.addAll(CompleteProfileSingleton.getInstance().getRelationshipStatus());
        list.addAll(CompleteProfileSingleton.getInstance().getSexualIdentity());
        list.addAll(CompleteProfileSingleton.getInstance().getEthnicity());
        list.addAll(CompleteProfileSingleton.getInstance().getReligion());
        list.addAll(CompleteProfileSingleton.getInstance().getSaveButtton());
        return list;
    }

    /**
     * parentPosition selects the group and childPosition the chosen option within it.
     */
    public void updateData(int parentPosition, int childPosition, boolean isFirstTry) {
        try {
            // An empty list or an out-of-range group index ends the call with no request sent.
            if (dataArrayList == null || dataArrayList.size() == 0 ||
                    parentPosition >= dataArrayList.size())
                return;

            try {
                // Unchecks every option in the group except childPosition and leaves that option's
                // own flag unchanged. For example, with three options and childPosition 1, options
                // 0 and 2 are set false.
                for (int i = 0; i < dataArrayList.get(parentPosition).getSubDataList().size(); i++) {
                    if (i != childPosition) {
                        dataArrayList.get(parentPosition).getSubDataList().get(i).setCheck(false);
                    }
                }
                profileAdapter.notifyItemChanged(parentPosition);
                // Scrolls to the next group with a 20-pixel offset; the last group has no next
                // row, so no scroll happens.
                if (parentPosition < dataArrayList.size() - 1) {
                    linearLayoutManager.scrollToPositionWithOffset(parentPosition + 1, 20);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The age group sends the chosen option's title under the key "age", while every other
            // group sends its lookup category and the chosen option's id. An out-of-range
            // childPosition throws here and is caught by the outer catch, so no request is sent.
            if (dataArrayList.get(parentPosition).getLookupCategory() == ConstantEnum.TickledType.Age_Lookup_Category_Code.getId()) {
                CompleteProfileSingleton.getInstance().doRequestForUpdateProfile(CompleteProfileActivity1.this,
                        "age",
                        dataArrayList
                                .get(parentPosition)
                                .getSubDataList().get(childPosition).getTitle(), new CompleteProfileSingleton.CallbackListner() {
                            @Override
                            public void onSucceedToPostCall() {

                            }

                            @Override
                            public void onFailedToPostCall(Call<UserUpdateDetail> call, String e) {
                                // isFirstTry is passed as false on the retry, so each choice is
                                // sent at most twice. The retry runs updateData again, so the
                                // sibling unchecking and the scroll are repeated too.
                                if (isFirstTry) {
                                    updateData(parentPosition, childPosition, false);
                                }
                            }
                        });

            } else {
                CompleteProfileSingleton.getInstance().doRequestForAddProfileDetails(getApplicationContext(),
                        CompleteProfileActivity1.this, dataArrayList
                                .get(parentPosition).getLookupCategory(), dataArrayList
                                .get(parentPosition)
                                .getSubDataList().get(childPosition).getId(), new CompleteProfileSingleton.CallbackListner() {
                            @Override
                            public void onSucceedToPostCall() {
                            }

                            @Override
                            public void onFailedToPostCall(Call<UserUpdateDetail> call, String e) {
                                if (isFirstTry) {
                                    updateData(parentPosition, childPosition, false);
                                }
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null groups are skipped, and only a group's own isCheck flag counts as answered.
     */
    public void scrollToUncheck() {
        try {
            boolean foundUnchecked = false;
            for (int i = 0; i < dataArrayList.size(); i++) {
                if (dataArrayList.get(i) != null && !dataArrayList.get(i).isCheck()) {
                    foundUnchecked = true;
                    // Only the first unanswered group is scrolled to, with the same 20-pixel
                    // offset used in updateData.
                    linearLayoutManager.scrollToPositionWithOffset(i, 20);
                    break;
                }
            }

            // Move on only when there are items and none of them is left unchecked
            if (!foundUnchecked && !dataArrayList.isEmpty()) {
                CompleteProfileSingleton.getInstance().setCompleteProfileFirebaseStage1(getApplicationContext());
                startActivity(new Intent(this, CompleteProfileActivity2.class));
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a GET with an empty JSON body to the profile-detail URL, using the stored user token.
     * A missing user record throws at execute and is caught here, so no request goes out.
     */
    public void doRequestForProfileData() {
        try {
            String getProfileUrl = getString(R.string.get_profile_detail_url);
            JSONObject jsonObject = new JSONObject();
            new GetCall(this, getProfileUrl, jsonObject, true, true, new ResponseListener() {
                @Override
                public void onSucceedToPostCall(String result) {
                    try {
                        // The response is ignored unless it is non-empty, parses into
                        // ProfileDetails, reports success and holds data. A request failure is
                        // ignored too.
                        if (!result.isEmpty()) {
                            Gson gson = new Gson();
                            ProfileDetails details = gson.fromJson(result, ProfileDetails.class);
                            if (details != null && details.success && details.data != null) {
                                setProfileData(details);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailedToPostCall(int status, String error) {
                }
            }).execute(globals.getUserDetails().data.token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first entry whose lookup category is the gender code is used. The method returns
     * after that entry whether or not its value matches one of the three gender constants. A null
     * data block or list throws and is caught.
     */
    private void setProfileData(ProfileDetails details) {
        if (details == null) return;
        try {
            ArrayList<ProfileDetails.profileDetails> profileDetails = details.data.profileDetails;
            for (int i = 0; i < profileDetails.size(); i++) {
                if (profileDetails.get(i).profile_code_lookup_category == ConstantEnum.TickledType.Gender_Lookup_Category_Code.getId()) {
                    // The compare is case-insensitive, and the same constant is then passed to
                    // setPreselectGender.
                    if (profileDetails.get(i).profile_code_lookup.equalsIgnoreCase(Constant.BT_FEMALEL)) {
                        setPreselectGender(Constant.BT_FEMALEL);
                        return;
                    } else if (profileDetails.get(i).profile_code_lookup.equalsIgnoreCase(Constant.BT_MALE)) {
                        setPreselectGender(Constant.BT_MALE);
                        return;
                    } else if (profileDetails.get(i).profile_code_lookup.equalsIgnoreCase(Constant.BT_OTHER)) {
                        setPreselectGender(Constant.BT_OTHER);
                        return;
                    }
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the first option in group 0 whose id, written as a string, matches gender while
     * ignoring case, and also marks group 0 as answered. For example, an option with id 7 matches
     * only "7". Row 0 is refreshed even when nothing matched.
     */
    public void setPreselectGender(String gender) {
        try {
            if (dataArrayList == null || dataArrayList.size() == 0)
                return;
            for (int i = 0; i < dataArrayList.get(0).getSubDataList().size(); i++) {
                String value = String.valueOf(dataArrayList.get(0).getSubDataList().get(i).getId());
                if (gender.equalsIgnoreCase(value)) {
                    dataArrayList.get(0).getSubDataList().get(i).setCheck(true);
                    dataArrayList.get(0).setCheck(true);
                    break;
                } else if (gender.equalsIgnoreCase(value)) {
                    dataArrayList.get(0).getSubDataList().get(i).setCheck(true);
                    dataArrayList.get(0).setCheck(true);
                    break;
                } else if (gender.equalsIgnoreCase(value)) {
                    dataArrayList.get(0).getSubDataList().get(i).setCheck(true);
                    dataArrayList.get(0).setCheck(true);
                    break;
                }
            }
            profileAdapter.notifyItemChanged(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows an error dialog with the standard title and the given message, centred. Its
     * negative-button callback does nothing.
     */
    public void openLocalErrorDialog(String message) {
        Globals.showDialog(this, new Globals.OnDialogClickListener() {
            @Override
            public void OnDialogNegativeClick() {
            }
        }, getResources().getString(R.string.text_oops), message, true, Gravity.CENTER);
    }

    /**
     * Sends one text/plain field, key set to value, to the update-profile URL with a "TOKEN "
     * authorization header. The call is enqueued, so this method returns before the server
     * answers. It does nothing when no user record is stored.
     */
    public void doRequestForUpdateProfile(String key, String value, boolean isUpdateAPI) {
        try {
            if (globals.getUserDetails() == null)
                return;

            String updateProfileUrl = getResources().getString(R.string.update_profile_master_url);
            APIService apiService = RetrofitClient.getClient("https://api.app-backend.example/").create(APIService.class);
            Map<String, RequestBody> fields = new HashMap<>();
            fields.put(key,
                    RequestBody.create(MediaType.parse("text/plain"), value));
            final Call<UserUpdateDetail> responseCall;


            responseCall = apiService.UpdateProfileDetails("TOKEN " + globals.getUserDetails().data.token, updateProfileUrl, fields);

            responseCall.enqueue(new Callback<UserUpdateDetail>() {
                @Override
                public void onResponse(Call<UserUpdateDetail> call, Response<UserUpdateDetail> response) {
                }

                @Override
                public void onFailure(Call<UserUpdateDetail> call, Throwable t) {
                    try {
                        // Failures are only logged, so the caller is never told that the update
                        // failed.
                        Log.e("EditProfile Response =>", "onFailure, " + t.getMessage());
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
    protected void onSwipeLeft() {
    }

    @Override
    protected void onSwipeRight() {
    }

    @Override
    protected void onDestroy() {
        // The handle is cleared only if it still points to this screen, so a newer instance that
        // has already replaced it keeps its handle.
        if (completeProfileActivity == this) {
            completeProfileActivity = null;
        }
        super.onDestroy();
    }

    /**
     * Back presses are consumed, so this step cannot be left with the back button.
     */
    @Override
    public void onBackPressed() {
    }
}
