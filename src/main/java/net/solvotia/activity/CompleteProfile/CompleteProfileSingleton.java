/*
 * Runs a two-stage profile-completion flow from one shared instance. It reads boolean flags for
 * the current user under Users/<id> in Firebase Realtime Database, and opens the first or second
 * completion screen when a flag is missing or false. It sends profile answers to a REST endpoint
 * through Retrofit and reports each outcome to the caller's CallbackListner. When the server
 * answers with a status other than 200, or the call fails, it pushes a diagnostic record to a
 * dated error branch in the same database. The master-details request also writes the stage-two
 * flag from that outcome. The rest of the class builds the fixed option lists (categories with
 * lookup codes, icons and choices) that the completion screens show.
 */
package net.solvotia.activity.CompleteProfile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.solvotia.R;
import net.solvotia.apis.APIService;
import net.solvotia.apis.ProgressUtil;
import net.solvotia.apis.RetrofitClient;
import net.solvotia.model.UserUpdateDetail;
import net.solvotia.utility.ConstantEnum;
import net.solvotia.utility.Globals;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callers are expected to go through getInstance, so the database reference and last listener kept
 * on fields are shared across every screen that uses the flow.
 */
public class CompleteProfileSingleton {

    Dialog pg_dialog;
    /**
     * Root reference of the Realtime Database. fireBaseConfig, both stage checks and both stage
     * setters assign it. The error-logging callbacks of the two add requests write through
     * whatever value it holds when they run.
     */
    private DatabaseReference ref;
    /**
     * Holds the single instance that getInstance creates on first use; being public and static, it
     * can also be read or replaced directly.
     */
    public static CompleteProfileSingleton completeProfileModel;

    /**
     * Creates the instance on the first call and returns that same object on every later call, so
     * field state survives between activities.
     */
    public static CompleteProfileSingleton getInstance() {
        if (completeProfileModel == null)
            completeProfileModel = new CompleteProfileSingleton();
        return completeProfileModel;
    }


    /**
     * Child key under Users/<id> holding the stage-one flag. checkISCompleteProfileStage1 reads it
     * and setCompleteProfileFirebaseStage1 sets it to true.
     */
    public String profileCompleteStage1 = "is_profile_complete";
    /**
     * Set by fireBaseConfig and null until that method has run.
     */
    public FirebaseAuth mAuth;
    /**
     * Built by fireBaseConfig. It has no effect until a caller passes it to
     * mAuth.addAuthStateListener, and even then it only logs the sign-in state.
     */
    public FirebaseAuth.AuthStateListener mAuthListener;
    /**
     * Child key under Users/<id> holding the stage-two flag. setCompleteProfileFirebaseStage2
     * writes true or false to it after the master-details request.
     */
    public String profileCompleteStage2 = "is_profile_complete_2";


    ProgressUtil progressUtil;
    /**
     * Listener from the most recent request method call; each call overwrites it. The Retrofit
     * callbacks use the method parameter they captured, so a later call does not redirect an
     * earlier request's results.
     */
    public CallbackListner callbackListner;


    /**
     * Fetches the auth instance and the database root, then builds an auth listener that only
     * logs; it registers nothing itself.
     */
    public void fireBaseConfig() {

        mAuth = FirebaseAuth.getInstance();
        ref = FirebaseDatabase.getInstance().getReference();
        mAuthListener = new FirebaseAuth.AuthStateListener() {

            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                // getCurrentUser is null after sign-out, which selects the signed-out log line.
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    Log.d("Firebase", "onAuthStateChanged:signed_in:" + user.getUid());
                } else {
                    // User is signed out
                    Log.d("Firebase", "onAuthStateChanged:signed_out");
                }
            }
        };
    }


    /**
     * Reads the stage-one flag once. If it is not true, it opens CompleteProfileActivity1;
     * otherwise it moves on to the stage-two check. A single call therefore opens at most one
     * screen. For example, flags false/anything open screen one, true/false open screen two, and
     * true/true open nothing.
     */
    public void checkISCompleteProfileStage1(Context mContext) {
        try {
            //this can be used from any activity. For exapmle Main , Setting , Splash
            ref = FirebaseDatabase.getInstance().getReference();
            if (ref != null) {
                // The numeric user id from the Globals user details becomes the string child key,
                // e.g. id 57 reads Users/57/is_profile_complete.
                String uID = String.valueOf(Globals.getInstance().getUserDetails().data.id_user);
                // A single-value listener fires once and detaches. The result arrives
                // asynchronously, so this method returns before any screen is opened.
                ref.child("Users").child(uID).child(profileCompleteStage1).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapShot) {
                        try {

                            boolean isStage1Complete = true;

                            // A stage counts as complete only when the node exists, holds a value
                            // and that value is Boolean true. An absent node or false gives not
                            // complete. A value of another type makes the cast throw; the catch
                            // below logs it and no screen opens.
                            if (!(dataSnapShot.exists() && dataSnapShot.getValue() != null && dataSnapShot.getValue() != null && (Boolean) dataSnapShot.getValue())) {
                                isStage1Complete = false;
                            }

                            if (!isStage1Complete) {
                                // The screen is started from the context the caller passed in,
                                // after the read has completed.
                                Intent intent = new Intent(mContext, CompleteProfileActivity1.class);
                                mContext.startActivity(intent);
                            } else {
                                // Chaining from inside the callback ensures stage two is checked
                                // only after stage one is known to be done.
                                checkISCompleteProfileStage2(mContext);
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Logger.e(ex.getMessage());
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // A cancelled or denied read is only logged, so no screen is opened and
                        // the flow stops here.
                        Logger.e(databaseError.getMessage());
                    }
                });
            }
        } catch (Exception ex) {
            // Catches failures while building the query, such as missing user details; nothing is
            // read and no screen opens.
            ex.printStackTrace();
        }
    }

    /**
     * Same single read as the stage-one check, on the stage-two key. It ends the chain: nothing
     * follows when the flag is true.
     */
    public void checkISCompleteProfileStage2(Context mContext) {
        try {
            //this can be used from any activity. For exapmle Main , Setting , Splash
            ref = FirebaseDatabase.getInstance().getReference();
            if (ref != null) {
                String uID = String.valueOf(Globals.getInstance().getUserDetails().data.id_user);
                ref.child("Users").child(uID).child(profileCompleteStage2).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapShot) {
                        try {

                            boolean isStage2Complete = true;

                            // Same completeness rule as stage one: only a stored Boolean true
                            // counts, and a missing node means the second screen opens.
                            if (!(dataSnapShot.exists() && dataSnapShot.getValue() != null && dataSnapShot.getValue() != null && (Boolean) dataSnapShot.getValue())) {
                                isStage2Complete = false;
                            }
                            if (!isStage2Complete) {
                                Intent intent = new Intent(mContext, CompleteProfileActivity2.class);
                                mContext.startActivity(intent);
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Logger.e(ex.getMessage());
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Logger.e(databaseError.getMessage());
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Sends one answer, the category code and the chosen option code, as multipart text fields to
     * the profile-detail endpoint. For example, the Gender category with the Female option sends
     * the Gender category id and "102". The listener hears about every outcome, and unsuccessful
     * ones are also recorded in Firebase under stage 1.
     */
    public void doRequestForAddProfileDetails(Context mContext, Activity activity, int lookupCiode, int displayLabel, CallbackListner callbackListner) {
        try {

            // Stored on the shared instance, but the callbacks below call the parameter.
            this.callbackListner = callbackListner;

            // The context must be the Globals application object. Any other context makes this
            // cast throw; the outer catch logs it, and neither a request nor a listener call
            // happens.
            Globals globals = (Globals) mContext;
            // Without stored user details nothing is sent and the listener is never called.
            if (globals.getUserDetails() != null) {
                String url = "";
                // The endpoint path comes from a string resource and is passed per call.
                // RetrofitClient only receives the base address.
                url = mContext.getResources().getString(R.string.update_profile_Detail_url);
                APIService service = RetrofitClient.getClient("https://api.profile-service.example/").create(APIService.class);

                Map<String, RequestBody> params = new HashMap<>();
                // Each value is wrapped as a text/plain part so the server receives it as a plain
                // form field. Both ints go out as decimal strings.
                params.put("profile_code_lookup_category", RequestBody.create(MediaType.parse("text/plain"), String.valueOf(lookupCiode)));
                params.put("profile_code_lookup", RequestBody.create(MediaType.parse("text/plain"), String.valueOf(displayLabel)));
                // The literal four-character text "null" is sent, not an absent field.
                params.put("last_update_workstation_id", RequestBody.create(MediaType.parse("text/plain"), "null"));


                // The auth header is "TOKEN " plus the stored token. enqueue runs the call in the
                // background, and Retrofit delivers the callbacks on the Android main thread.
                service.UpdateProfileDetails("TOKEN " + globals.getUserDetails().data.token, url, params).enqueue(new Callback<UserUpdateDetail>() {
                    @Override
                    public void onResponse(Call<UserUpdateDetail> call, Response<UserUpdateDetail> response) {

                        // Called for every HTTP response, errors included, and before the status
                        // is checked. Callers cannot tell a 200 from a 500 through this listener.
                        callbackListner.onSucceedToPostCall();


                        try {
                            // Status 200 needs no further work. Any other status, e.g. 422, falls
                            // to the default branch and is written to Firebase.
                            switch (response.code()) {
                                case 200:
                                    break;
                                default:
                                    String uID = String.valueOf(Globals.getInstance().getUserDetails().data.id_user);
                                    Map<Object, Object> myMap = new HashMap<>();
                                    try {
                                        {
                                            Map<String, String> request = new HashMap<>();
                                            request.put("profile_code_lookup_category", String.valueOf(lookupCiode));
                                            request.put("profile_code_lookup", String.valueOf(displayLabel));
                                            request.put("last_update_workstation_id", "null");
                                            // Stage 1 tags the record as coming from the
                                            // profile-detail request, so it can be told apart from
                                            // master-detail records.
                                            myMap.put("Stage", 1);
                                            myMap.put("request", request);
                                            // The timestamp comes from Globals.localToUTC, stored
                                            // beside the request fields that were sent.
                                            myMap.put("date", Globals.localToUTC());
                                            // Only the status code is kept here; the response body
                                            // is not read.
                                            String errorResponse = "onResponse -> " + response.code() + " <->";
                                            myMap.put("response", errorResponse);

                                            // Stored at
                                            // Complete_Profile_Stage_1_Error/<TodayDate>/<user
                                            // id>/<push key>. push creates a fresh unique key each
                                            // time, so several failures on the same day are all
                                            // kept.
                                            ref.child("Complete_Profile_Stage_1_Error").child(Globals.TodayDate()).child(uID).push().setValue(myMap);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    break;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        Log.e("EditProfile Response =>", "onResponse");
                        Logger.e("EditProfile Response =>" + "onResponse - " + response);
                    }

                    @Override
                    public void onFailure(Call<UserUpdateDetail> call, Throwable t) {
                        // Runs when no HTTP response was received, such as no network or a
                        // timeout; the listener gets the call and the error message.
                        callbackListner.onFailedToPostCall(call, t.getMessage());
                        Log.e("EditProfile Response =>", "onFailure, " + t.getMessage());
                        Logger.e("EditProfile Response =>" + "onFailure - " + t.getMessage());

                        try {
                            String uID = String.valueOf(Globals.getInstance().getUserDetails().data.id_user);
                            Map<Object, Object> myMap = new HashMap<>();
                            {
                                Map<String, String> request = new HashMap<>();
                                request.put("profile_code_lookup_category", String.valueOf(lookupCiode));
                                request.put("profile_code_lookup", String.valueOf(displayLabel));
                                request.put("last_update_workstation_id", "null");
                                myMap.put("Stage", 1);
                                // Unlike the response path, this record keeps the exception
                                // message and the call's text form.
                                String errorResponse = "onFailedToPostCall -> " + t.getMessage() + " <->" + call.toString();
                                myMap.put("request", request);
                                myMap.put("date", Globals.localToUTC());
                                myMap.put("response", errorResponse);

                                // Uses the same dated branch as the non-200 path, so both kinds of
                                // stage-one error appear together per user and day.
                                ref.child("Complete_Profile_Stage_1_Error").child(Globals.TodayDate()).child(uID).push().setValue(myMap);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the headline text to the master-details endpoint, then stores the outcome as the
     * stage-two flag. A 200 writes true; any other status, or a failed call, writes false and also
     * pushes an error record tagged Stage 2.
     */
    public void doRequestForAddMasterDetails(Context mContext, Activity activity, String masterInfo, CallbackListner callbackListner) {
        try {
            this.callbackListner = callbackListner;
            // Same precondition as the profile-detail request: the context must be the Globals
            // application object, or the request is never sent.
            Globals globals = (Globals) mContext;
            if (globals.getUserDetails() != null) {

                String url = "";
                url = mContext.getResources().getString(R.string.update_profile_master_url);

                APIService service = RetrofitClient.getClient("https://api.profile-service.example/").create(APIService.class);

                Map<String, RequestBody> params = new HashMap<>();
                // The whole headline is the single multipart field of this request.
                params.put("display_headline", RequestBody.create(MediaType.parse("text/plain"), masterInfo));

                service.UpdateProfileDetails("TOKEN " + globals.getUserDetails().data.token, url, params).enqueue(new Callback<UserUpdateDetail>() {
                    @Override
                    public void onResponse(Call<UserUpdateDetail> call, retrofit2.Response<UserUpdateDetail> response) {

                        // As in the stage-one request, this runs for any HTTP status before the
                        // flag is decided.
                        callbackListner.onSucceedToPostCall();

                        try {
                            switch (response.code()) {
                                case 200: {
                                    //Successfull
                                    break;
                                }
                                default: {
                                    String uID = String.valueOf(Globals.getInstance().getUserDetails().data.id_user);
                                    Map<Object, Object> myMap = new HashMap<>();
                                    try {
                                        Map<String, String> request = new HashMap<>();
                                        request.put("display_headline", masterInfo);

                                        // Stage 2 marks records from the master-details request.
                                        myMap.put("Stage", 2);
                                        myMap.put("request", request);
                                        myMap.put("date", Globals.localToUTC());
                                        String errorResponse = "onResponse -> " + response.code() + " <->";
                                        myMap.put("response", errorResponse);

                                        // Error records go to
                                        // Complete_Profile_Stage_2_Error/<TodayDate>/<user
                                        // id>/<push key>, one unique entry per failure.
                                        ref.child("Complete_Profile_Stage_2_Error").child(Globals.TodayDate()).child(uID).push().setValue(myMap);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                            // The flag follows the status. For example, a 500 first pushes an
                            // error record and then writes false, so a later
                            // checkISCompleteProfileStage2 opens CompleteProfileActivity2 again.
                            if (response.code() == 200) {
                                //Successfull
                                setCompleteProfileFirebaseStage2(mContext, true);
                            } else {
                                setCompleteProfileFirebaseStage2(mContext, false);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        Log.e("EditProfile Response =>", "onResponse");
                        Logger.e("EditProfile Response =>" + "onResponse - " + response);
                    }

                    @Override
                    public void onFailure(Call<UserUpdateDetail> call, Throwable t) {
                        callbackListner.onFailedToPostCall(call, t.getMessage());
                        // A failed call also writes false, before logging, so stage two stays
                        // incomplete.
                        setCompleteProfileFirebaseStage2(mContext, false);
                        Log.e("EditProfile Response =>", "onFailure, " + t.getMessage());
                        Logger.e("EditProfile Response =>" + "onFailure - " + t.getMessage());
                        try {
                            String uID = String.valueOf(Globals.getInstance().getUserDetails().data.id_user);
                            Map<Object, Object> myMap = new HashMap<>();
                            try {
                                Map<String, String> request = new HashMap<>();
                                request.put("display_headline", masterInfo);

                                myMap.put("Stage", 2);
                                myMap.put("request", request);
                                myMap.put("date", Globals.localToUTC());
                                // Keeps the exception message and the call's text form, matching
                                // the stage-one failure record.
                                String errorResponse = "onFailedToPostCall -> " + t.getMessage() + " <->" + call.toString();
                                myMap.put("response", errorResponse);

                                ref.child("Complete_Profile_Stage_2_Error").child(Globals.TodayDate()).child(uID).push().setValue(myMap);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });


            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends one arbitrary field, named by key and holding value, to the master-details endpoint.
     * It writes no completion flag and no error record. It reads Globals through getInstance
     * instead of casting the context, so any context with resources will do.
     */
    public void doRequestForUpdateProfile(Context mContext, String key, String value, CallbackListner callbackListner) {
        try {
            this.callbackListner = callbackListner;
            Globals globals = Globals.getInstance();
            if (globals.getUserDetails() != null) {
                String url = "";
                url = mContext.getResources().getString(R.string.update_profile_master_url);

                APIService service = RetrofitClient.getClient("https://api.profile-service.example/").create(APIService.class);

                Map<String, RequestBody> params = new HashMap<>();
                // The key becomes the multipart field name. For example, key "display_headline"
                // with value "Hi" sends the same field as doRequestForAddMasterDetails.
                params.put(key, RequestBody.create(MediaType.parse("text/plain"), value));

                service.UpdateProfileDetails("TOKEN " + globals.getUserDetails().data.token, url, params).enqueue(new Callback<UserUpdateDetail>() {
                    @Override
                    public void onResponse(Call<UserUpdateDetail> call, retrofit2.Response<UserUpdateDetail> response) {
                        try {
                            // Runs for any HTTP status; the try keeps an exception in the caller's
                            // listener from escaping the callback.
                            callbackListner.onSucceedToPostCall();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Call<UserUpdateDetail> call, Throwable t) {
                        try {
                            // Called only when no response arrived; the message comes from the
                            // Throwable.
                            callbackListner.onFailedToPostCall(call, t.getMessage());
                            Log.e("EditProfile Response =>", "onFailure, " + t.getMessage());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Marks stage one complete for the current user. The context must be the Globals application
     * object. Nothing here catches exceptions, so a bad cast or missing user details reaches the
     * caller.
     */
    public void setCompleteProfileFirebaseStage1(Context mContext) {
        //set value to firebase is_profile_complete

        Globals globals = (Globals) mContext;
        ref = FirebaseDatabase.getInstance().getReference();
        // The write is asynchronous, and its result is not observed here.
        ref.child("Users").child(String.valueOf(globals.getUserDetails().data.id_user)).child(profileCompleteStage1).setValue(true);
    }

    /**
     * Writes the given flag to the stage-two key for the current user; the master-details
     * callbacks call it with the request outcome.
     */
    public void setCompleteProfileFirebaseStage2(Context mContext, boolean flag) {
        //set value to firebase is_profile_complete_2

        Globals globals = (Globals) mContext;
        ref = FirebaseDatabase.getInstance().getReference();
        // Storing false rather than deleting the node keeps the node present, and it still reads
        // as incomplete in checkISCompleteProfileStage2.
        ref.child("Users").child(String.valueOf(globals.getUserDetails().data.id_user)).child(profileCompleteStage2).setValue(flag);
    }


    /**
     * Outcome listener for the three request methods. Succeed means the server answered with any
     * status; failed means no response arrived, and it carries the call and error message.
     */
    public interface CallbackListner {
        void onSucceedToPostCall();

        void onFailedToPostCall(Call<UserUpdateDetail> call, String error);
    }


    /**
     * One category shown on the first completion screen: its header text, the icons for selected
     * and unselected states, the lookup category code sent with an answer, and its choices.
     */
    public class Data {
        public String headerTitle = "";
        public int checkDrawable;
        public int uncheckDrawable;
        /**
         * Starts unselected; the screen decides which drawable to show from this flag.
         */
        public boolean isCheck = false;
        /**
         * Null until setSubData is called. Every builder in this class sets it.
         */
        public ArrayList<SubData> subData;
        /**
         * Code sent as profile_code_lookup_category by doRequestForAddProfileDetails.
         */
        public int lookupCategory;

        public String getHeaderTitle() {
            return headerTitle;
        }

        public void setHeaderTitle(String headerTitle) {
            this.headerTitle = headerTitle;
        }

        public int getCheckDrawable() {
            return checkDrawable;
        }

        public void setCheckDrawable(int checkDrawable) {
            this.checkDrawable = checkDrawable;
        }

        public int getUncheckDrawable() {
            return uncheckDrawable;
        }

        public void setUncheckDrawable(int uncheckDrawable) {
            this.uncheckDrawable = uncheckDrawable;
        }

        public int getLookupCategory() {
            return lookupCategory;
        }

        public void setLookupCategory(int lookupCategory) {
            this.lookupCategory = lookupCategory;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }

        public ArrayList<SubData> getSubDataList() {
            return subData;
        }

        public void setSubData(ArrayList<SubData> subData) {
            this.subData = subData;
        }

    }

    /**
     * One selectable option. The header fields are filled only when the item serves as a header,
     * as the first element of the lists from getObjective and getInterest. Ordinary options use
     * only id and title.
     */
    public class SubData {
        public String headerTitle = "";
        public int checkDrawable = 0;
        public int uncheckDrawable = 0;
        public int lookupCategory = 0;
        public boolean isCheck = false;
        /**
         * Null by default, unlike headerTitle, so header items built without a title return null
         * here.
         */
        public String title;
        /**
         * Option code sent as profile_code_lookup. It stays 0 for header items and for every item
         * of getWhatMakeYouLaugh.
         */
        public int id;

        public String getHeaderTitle() {
            return headerTitle;
        }

        public void setHeaderTitle(String headerTitle) {
            this.headerTitle = headerTitle;
        }

        public int getLookupCategory() {
            return lookupCategory;
        }

        public void setLookupCategory(int lookupCategory) {
            this.lookupCategory = lookupCategory;
        }

        public int getCheckDrawable() {
            return checkDrawable;
        }

        public void setCheckDrawable(int checkDrawable) {
            this.checkDrawable = checkDrawable;
        }

        public int getUncheckDrawable() {
            return uncheckDrawable;
        }

        public void setUncheckDrawable(int uncheckDrawable) {
            this.uncheckDrawable = uncheckDrawable;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }


    /**
     * Concatenates the category lists in screen order: gender, education, relationship, sexual
     * identity, ethnicity, religion, then one null element from getSaveButtton. That gives seven
     * elements, six Data and a null. Age is not included.
     */
    public ArrayList<Data> getAllData() {
        ArrayList<Data> mData = new ArrayList<>();
        mData.addAll(getGender());
        mData.addAll(getWhatsYourEducation());
        mData.addAll(getRelationshipStatus());
        mData.addAll(getSexualIdentity());
        mData.addAll(getEthnicity());
        mData.addAll(getReligion());
        mData.addAll(getSaveButtton());
        return mData;
    }

    /**
     * Returns one Gender category. Its options are listed Female, Male, Other, with ids 102, 103
     * and 101, so list order and id order differ.
     */
    public ArrayList<Data> getGender() {
        ArrayList<Data> mData = new ArrayList<>();

        Data data = new Data();
        data.setHeaderTitle("Gender");
        // The category code comes from ConstantEnum, while each option id is written in place
        // below.
        data.setLookupCategory(ConstantEnum.TickledType.Gender_Lookup_Category_Code.getId());
        data.setCheckDrawable(R.drawable.ic_profile_gender_enable);
        data.setUncheckDrawable(R.drawable.ic_profile_gender_disable);
        mData.add(data);

        //Gender
        ArrayList<SubData> mSubData = new ArrayList<>();
        SubData subData;

        subData = new SubData();
        subData.setId(102);
        subData.setCheckDrawable(R.drawable.ic_profile_gender_female_selected);
        subData.setUncheckDrawable(R.drawable.ic_profile_gender_female);
        subData.setTitle("Female");
        mSubData.add(subData);


        subData = new SubData();
        subData.setId(103);
        subData.setCheckDrawable(R.drawable.ic_profile_gender_male_selected);
        subData.setUncheckDrawable(R.drawable.ic_profile_gender_male);
        subData.setTitle("Male");
        mSubData.add(subData);


        subData = new SubData();
        subData.setId(101);
        subData.setCheckDrawable(R.drawable.ic_profile_gender_other_selected);
        subData.setUncheckDrawable(R.drawable.ic_profile_gender_other);
        subData.setTitle("Other");
        mSubData.add(subData);
        // The options are attached to the Data after the Data was added to the list. Since the
        // list holds that same object, the returned entry carries them.
        data.setSubData(mSubData);
        return mData;
    }

    /**
     * Builds an Age category with one placeholder option, id 0, whose title is read from resources
     * through the Globals base context. getAllData does not use it.
     */
    public ArrayList<Data> getAge() {
        ArrayList<Data> mData = new ArrayList<>();

        Data data = new Data();
        data.setHeaderTitle("Age");
        data.setLookupCategory(ConstantEnum.TickledType.Age_Lookup_Category_Code.getId());
        data.setCheckDrawable(R.drawable.ic_profile_age_enable);
        data.setUncheckDrawable(R.drawable.ic_profile_age_disable);
        mData.add(data);

        //Age
        ArrayList<SubData> mSubData = new ArrayList<>();
        SubData subData;

        subData = new SubData();
        subData.setId(0);
        // Needs the Globals instance to have a base context when this runs.
        subData.setTitle(Globals.getInstance().getBaseContext().getResources().getString(R.string.select_your_age));
        mSubData.add(subData);
        data.setSubData(mSubData);
        return mData;
    }

    /**
     * Education options are listed from highest id to lowest, 706 down to 701, in the order they
     * will be shown.
     */
    public ArrayList<Data> getWhatsYourEducation() {
        ArrayList<Data> mData = new ArrayList<>();

        Data data = new Data();
        data.setLookupCategory(ConstantEnum.TickledType.Education.getId());
        data.setHeaderTitle("What's your Education?");
        data.setCheckDrawable(R.drawable.ic_profile_education_enable);
        data.setUncheckDrawable(R.drawable.ic_profile_education_disable);
        mData.add(data);
        //What's your Education?
        ArrayList<SubData> mSubData = new ArrayList<>();
        SubData subData;

        subData = new SubData();
        subData.setId(706);
        subData.setTitle("Lifelong Learner");
        mSubData.add(subData);


        subData = new SubData();
        subData.setId(705);
        subData.setTitle("PhD");
        mSubData.add(subData);


        subData = new SubData();
        subData.setId(704);
        subData.setTitle("Master");
        mSubData.add(subData);

        subData = new SubData();
        subData.setId(703);
        subData.setTitle("Bachelor");
        mSubData.add(subData);

        subData = new SubData();
        subData.setId(702);
        subData.setTitle("College");
        mSubData.add(subData);

        subData = new SubData();
        subData.setId(701);
        subData.setTitle("High School");
        mSubData.add(subData);

        data.setSubData(mSubData);
        return mData;
    }

    /**
     * Two options, ids 401 and 402.
     */
    public ArrayList<Data> getRelationshipStatus() {
        ArrayList<Data> mData = new ArrayList<>();

        Data data = new Data();
        data.setLookupCategory(ConstantEnum.TickledType.Relationship_Status.getId());
        data.setHeaderTitle("Relationship Status");
        data.setCheckDrawable(R.drawable.ic_profile_relation_status_enable);
        data.setUncheckDrawable(R.drawable.ic_profile_relation_status_disable);
        mData.add(data);

        //Relationship Status
        ArrayList<SubData> mSubData = new ArrayList<>();
        SubData subData;


        subData = new SubData();
        subData.setId(401);
        subData.setTitle("Single");
        mSubData.add(subData);


        subData = new SubData();
        subData.setId(402);
        subData.setTitle("Not Single");
        mSubData.add(subData);


        data.setSubData(mSubData);
        return mData;
    }

    /**
     * Six options with ids 601 to 606 in list order.
     */
    public ArrayList<Data> getSexualIdentity() {
        ArrayList<Data> mData = new ArrayList<>();

        Data data = new Data();
        data.setLookupCategory(ConstantEnum.TickledType.sexualidentity_Lookup_Code.getId());
        data.setHeaderTitle("Sexual Identity");
        data.setCheckDrawable(R.drawable.ic_profile_sex_identity_enable);
        data.setUncheckDrawable(R.drawable.ic_profile_sex_identity_disable);
        mData.add(data);

        //Sexual Identity
        ArrayList<SubData> mSubData = new ArrayList<>();
        SubData subData;


        subData = new SubData();
        subData.setId(601);
        subData.setTitle("Dont want to say");
        mSubData.add(subData);


        subData = new SubData();
        subData.setId(602);
        subData.setTitle("Straight");
        mSubData.add(subData);


        subData = new SubData();
        subData.setId(603);
        subData.setTitle("Lesbian/ Gay");
        mSubData.add(subData);

        subData = new SubData();
        subData.setId(604);
        subData.setTitle("Bi");
        mSubData.add(subData);

        subData = new SubData();
        subData.setId(605);
        subData.setTitle("Other");
        mSubData.add(subData);

        subData = new SubData();
        subData.setId(606);
        subData.setTitle("Asexual");
        mSubData.add(subData);

        data.setSubData(mSubData);
        return mData;
    }

    /**
     * Eleven options. Ids run 201 to 210 in order, and the last option, Other, uses 212.
     */
    public ArrayList<Data> getEthnicity() {
        ArrayList<Data> mData = new ArrayList<>();

        Data data = new Data();
        data.setLookupCategory(ConstantEnum.TickledType.ethnicity_Lookup_Code.getId());
        data.setHeaderTitle("Ethnicity");
        data.setCheckDrawable(R.drawable.ic_profile_ethnicity_enable);
        data.setUncheckDrawable(R.drawable.ic_profile_ethnicity_disable);
        mData.add(data);

        //Ethinity
        ArrayList<SubData> mSubData = new ArrayList<>();
        SubData subData;


        subData = new SubData();
        subData.setId(201);
        subData.setTitle("East European");
        mSubData.add(subData);

        subData = new SubData();
        subData.setId(202);
        subData.setTitle("West European");
        mSubData.add(subData);


        subData = new SubData();
        subData.setId(203);
        subData.setTitle("White/Caucasian");
        mSubData.add(subData);


        subData = new SubData();
        subData.setId(204);
        subData.setTitle("Hispanic/Latino");
        mSubData.add(subData);


        subData = new SubData();
        subData.setId(205);
        subData.setTitle("Black/African");
        mSubData.add(subData);


        subData = new SubData();
        subData.setId(206);
        subData.setTitle("Arab");
        mSubData.add(subData);


        subData = new SubData();
        subData.setId(207);
        subData.setTitle("Indian");
        mSubData.add(subData);


        subData = new SubData();
        subData.setId(208);
        subData.setTitle("Chinese");
        mSubData.add(subData);

        subData = new SubData();
        subData.setId(209);
        subData.setTitle("Korean");
        mSubData.add(subData);


        subData = new SubData();
        subData.setId(210);
        subData.setTitle("Japanese");
        mSubData.add(subData);


        subData = new SubData();
        subData.setId(212);
        subData.setTitle("Other");
        mSubData.add(subData);


        data.setSubData(mSubData);
        return mData;
    }

    /**
     * Twelve options with ids 2001 to 2012 in list order.
     */
    public ArrayList<Data> getReligion() {
        ArrayList<Data> mData = new ArrayList<>();

        Data data = new Data();
        data.setLookupCategory(ConstantEnum.TickledType.religion_Lookup_Code.getId());
        data.setHeaderTitle("Religion");
        data.setCheckDrawable(R.drawable.ic_profile_religion_enable);
        data.setUncheckDrawable(R.drawable.ic_profile_religion_disable);
        mData.add(data);

        //Religion
        ArrayList<SubData> mSubData = new ArrayList<>();
        SubData subData;


        subData = new SubData();
        subData.setId(2001);
        subData.setTitle("Atheist");
        mSubData.add(subData);

        subData = new SubData();
        subData.setId(2002);
        subData.setTitle("Agnostic");
        mSubData.add(subData);

        subData = new SubData();
        subData.setId(2003);
        subData.setTitle("Spiritual");
        mSubData.add(subData);

        subData = new SubData();
        subData.setId(2004);
        subData.setTitle("Unsure");
        mSubData.add(subData);

        subData = new SubData();
        subData.setId(2005);
        subData.setTitle("Christian");
        mSubData.add(subData);

        subData = new SubData();
        subData.setId(2006);
        subData.setTitle("Hindu");
        mSubData.add(subData);

        subData = new SubData();
        subData.setId(2007);
        subData.setTitle("Muslim");
        mSubData.add(subData);

        subData = new SubData();
        subData.setId(2008);
        subData.setTitle("Catholic Christian");
        mSubData.add(subData);

        subData = new SubData();
        subData.setId(2009);
        subData.setTitle("Jewish");
        mSubData.add(subData);

        subData = new SubData();
        subData.setId(2010);
        subData.setTitle("Buddhist");
        mSubData.add(subData);

        subData = new SubData();
        subData.setId(2011);
        subData.setTitle("Sikh");
        mSubData.add(subData);

        subData = new SubData();
        subData.setId(2012);
        subData.setTitle("Other");
        mSubData.add(subData);


        data.setSubData(mSubData);
        return mData;
    }

    /**
     * Adds a single null so the combined list has a final slot with no Data. Code walking
     * getAllData must check for null before reading fields from its last element.
     */
    public ArrayList<Data> getSaveButtton() {
        ArrayList<Data> mData = new ArrayList<>();
        mData.add(null);
        return mData;
    }


    //Profile2 Dialog Data

    public ArrayList<SubData> getObjective() {
        // Unlike the first-screen lists, this returns SubData only. Element 0 is the header,
        // carrying the lookup category, the title Objective, the icons and id 0. Elements 1 to 6
        // are the options, ids 501 to 506, so callers read index 0 apart from the choices.
        ArrayList<SubData> mSubData = new ArrayList<>();
        SubData data;

        //Why Tickle?
        data = new SubData();
        // The header item carries the category code that a request for these choices would use.
        data.setLookupCategory(ConstantEnum.TickledType.Why_Tickle_Category_Code.getId());
        data.setHeaderTitle("Objective");
        data.setCheckDrawable(R.drawable.ic_profile_objective_enable);
        data.setUncheckDrawable(R.drawable.ic_profile_objective_disable);
        mSubData.add(data);


        data = new SubData();
        data.setId(501);
        data.setTitle("Makes New Friends");
        mSubData.add(data);


        data = new SubData();
        data.setId(502);
        data.setTitle("Dating");
        mSubData.add(data);

        data = new SubData();
        data.setId(503);
        data.setTitle("Travel Connections");
        mSubData.add(data);


        data = new SubData();
        data.setId(504);
        data.setTitle("Expand Professional Network");
        mSubData.add(data);

        data = new SubData();
        data.setId(505);
        data.setTitle("Join Hobby Groups");
        mSubData.add(data);

        data = new SubData();
        data.setId(506);
        data.setTitle("Just Curious");
        mSubData.add(data);

        return mSubData;
    }

    /**
     * Same layout as getObjective: element 0 is the Interest header with its category code and
     * icons, followed by seventeen options with ids 301 to 317.
     */
    public ArrayList<SubData> getInterest() {
        ArrayList<SubData> mSubData = new ArrayList<>();
        SubData data;

        //What Tickles you
        data = new SubData();
        // The category comes from ConstantEnum, as in the other header items.
        data.setLookupCategory(ConstantEnum.TickledType.What_Tickles_you.getId());
        data.setHeaderTitle("Interest");
        data.setCheckDrawable(R.drawable.ic_profile_interest_enable);
        data.setUncheckDrawable(R.drawable.ic_profile_interest_disable);
        mSubData.add(data);

        data = new SubData();
        data.setId(301);
        data.setTitle("Travel");
        mSubData.add(data);


        data = new SubData();
        data.setId(302);
        data.setTitle("Outdoor Activites");
        mSubData.add(data);

        data = new SubData();
        data.setId(303);
        data.setTitle("Outside Recreation");
        mSubData.add(data);


        data = new SubData();
        data.setId(304);
        data.setTitle("Fitness");
        mSubData.add(data);

        data = new SubData();
        data.setId(305);
        data.setTitle("Sports");
        mSubData.add(data);


        data = new SubData();
        data.setId(306);
        data.setTitle("Music");
        mSubData.add(data);

        data = new SubData();
        data.setId(307);
        data.setTitle("Dance");
        mSubData.add(data);


        data = new SubData();
        data.setId(308);
        data.setTitle("Art");
        mSubData.add(data);

        data = new SubData();
        data.setId(309);
        data.setTitle("Visual Arts");
        mSubData.add(data);


        data = new SubData();
        data.setId(310);
        data.setTitle("Live Entertainment");
        mSubData.add(data);

        data = new SubData();
        data.setId(311);
        data.setTitle("Relaxation Activites");
        mSubData.add(data);


        data = new SubData();
        data.setId(312);
        data.setTitle("Self Enrichment");
        mSubData.add(data);

        data = new SubData();
        data.setId(313);
        data.setTitle("Indoor Activites");
        mSubData.add(data);

        data = new SubData();
        data.setId(314);
        data.setTitle("Social Activities");
        mSubData.add(data);

        data = new SubData();
        data.setId(315);
        data.setTitle("Pets and Animals");
        mSubData.add(data);

        data = new SubData();
        data.setId(316);
        data.setTitle("Social Service");
        mSubData.add(data);


        data = new SubData();
        data.setId(317);
        data.setTitle("General Entertainment");
        mSubData.add(data);

        return mSubData;
    }

    /**
     * Nine options with no header item, and every id is 0. Callers can tell these choices apart
     * only by title or position.
     */
    public ArrayList<SubData> getWhatMakeYouLaugh() {
        ArrayList<SubData> mSubData = new ArrayList<>();
        SubData data;

        //What Make you laugh?
        data = new SubData();
        data.setId(0);
        data.setTitle("Tickle");
        mSubData.add(data);

        data = new SubData();
        data.setId(0);
        data.setTitle("Good Jokes");
        mSubData.add(data);


        data = new SubData();
        data.setId(0);
        data.setTitle("Funny Memes");
        mSubData.add(data);

        data = new SubData();
        data.setId(0);
        data.setTitle("Life");
        mSubData.add(data);


        data = new SubData();
        data.setId(0);
        data.setTitle("People");
        mSubData.add(data);

        data = new SubData();
        data.setId(0);
        data.setTitle("Not Much");
        mSubData.add(data);


        data = new SubData();
        data.setId(0);
        data.setTitle("Standups");
        mSubData.add(data);

        data = new SubData();
        data.setId(0);
        data.setTitle("Funny Videos");
        mSubData.add(data);


        data = new SubData();
        data.setId(0);
        data.setTitle("Happy Memories");
        mSubData.add(data);


        return mSubData;
    }


}
