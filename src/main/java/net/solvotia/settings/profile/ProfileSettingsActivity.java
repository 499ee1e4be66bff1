/*
 * Loads the signed-in user's profile, shows it and sends edits back to the server, then reloads
 * after each save so the screen shows the server's copy. A profile fetch fills the header and the
 * answers map, then starts the photo fetch. That photo fetch needs profilePicture to be set
 * already, because it becomes the first grid cell. Row taps hand the map's current answers to a
 * picker under PICKER_REQUEST, and onActivityResult routes the returned list by result code to
 * saveSingle or saveList. The photo grid lives in photos and is rebuilt each time as profile
 * photo, then server media, then one empty slot that adding and removing both depend on.
 */
package net.solvotia.settings.profile;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.solvotia.BuildConfig;
import net.solvotia.R;
import net.solvotia.activity.CompleteProfile.CompleteProfileSingleton;
import net.solvotia.activity.ProfileSettings.EthnicityActivity;
import net.solvotia.activity.ProfileSettings.MyEnticementsActivity;
import net.solvotia.activity.ProfileSettings.MyRomanticExpressionActivity;
import net.solvotia.activity.ProfileSettings.ReligionActivity;
import net.solvotia.apis.APIService;
import net.solvotia.apis.DeleteCall;
import net.solvotia.apis.GetCall;
import net.solvotia.apis.PostWithToken;
import net.solvotia.apis.ResponseListener;
import net.solvotia.apis.RetrofitClient;
import net.solvotia.discover.AddNewProfileActivity;
import net.solvotia.model.GetAllProfileMedia;
import net.solvotia.model.ProfileDetails;
import net.solvotia.model.TickledType;
import net.solvotia.model.UserUpdateDetail;
import net.solvotia.settings.SettingsActivity;
import net.solvotia.signup.EducationActivity;
import net.solvotia.signup.WhatTickeldActivity;
import net.solvotia.signup.WhyTickeldActivity;
import net.solvotia.utility.ConstantEnum;
import net.solvotia.utility.GestureBaseAppCompatActivity;
import net.solvotia.utility.Globals;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's own profile: photo, name, headline, photo grid, intro voice and one row per profile
 * answer. A row opens its picker with the current answers; the picker returns the new ones by
 * result code (101 why, 102 what, 103 education, 108 ethnicity, 109 religion, 110 romantic
 * expression, 111 enticements). Single answers are saved with update_profile_Detail_url, lists
 * with user_profile_Detail_url, and the profile is read again.
 */
public class ProfileSettingsActivity extends GestureBaseAppCompatActivity implements View.OnClickListener, ProfilePicAdapter.OnProfilePicItemClickListener {

    /**
     * Request code shared by every answer picker; the picker's result code, not this value, tells
     * which category came back.
     */
    private static final int PICKER_REQUEST = 100;
    /**
     * SOUND_REQUEST and PHOTO_REQUEST only lead to a full profile reload on RESULT_OK, while
     * ADD_PHOTO_REQUEST carries the picked image Uri to uploadPhoto.
     */
    private static final int SOUND_REQUEST = 201;
    private static final int PHOTO_REQUEST = 202;
    private static final int ADD_PHOTO_REQUEST = 203;

    AppCompatImageView iv_back, iv_settings;
    CircleImageView iv_profile_picture;
    AppCompatTextView tv_profile_name, tv_profile_headline;
    AppCompatTextView tv_education_value, tv_what_tickle_value, tv_why_tickle_value, tv_ethnicity_value,
            tv_religion_value, tv_enticements_value, tv_romantic_expression_value;
    AppCompatButton btn_change_photo, btn_play_voice, btn_record_voice;
    RecyclerView rv_profile_photos;

    /**
     * Application object cast in onCreate; every request reads the auth token from its user
     * details.
     */
    private Globals globals;
    private ProfilePicAdapter profilePicAdapter;
    /**
     * Chosen in setProfileData, with the AWS copy first; when empty, the play button is hidden and
     * a play tap does nothing.
     */
    private String introVoice = "";
    /**
     * Set before the photo fetch so it can become grid cell 0; it is an empty string rather than
     * null, so that cell is never mistaken for the add slot.
     */
    private String profilePicture = "";
    /**
     * Grid model: index 0 is the profile photo, then the server media, and the last index is the
     * empty add slot. It is replaced on each successful photo fetch, and uploadPhoto only marks
     * its last entry.
     */
    private ArrayList<GetAllProfileMedia.Data> photos = new ArrayList<>();
    /**
     * The current answers by lookup category, in the form the pickers take.
     */
    private final Map<Integer, ArrayList<TickledType.Data>> answers = new HashMap<>();

    /**
     * Registers this activity as click listener for the header buttons and every answer row;
     * onClick dispatches on view id, so a new row needs both a listener here and a case there.
     */
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        iv_settings = findViewById(R.id.iv_settings);
        iv_profile_picture = findViewById(R.id.iv_profile_picture);
        tv_profile_name = findViewById(R.id.tv_profile_name);
        tv_profile_headline = findViewById(R.id.tv_profile_headline);
        btn_change_photo = findViewById(R.id.btn_change_photo);
        btn_play_voice = findViewById(R.id.btn_play_voice);
        btn_record_voice = findViewById(R.id.btn_record_voice);
        rv_profile_photos = findViewById(R.id.rv_profile_photos);
        tv_education_value = findViewById(R.id.tv_education_value);
        tv_what_tickle_value = findViewById(R.id.tv_what_tickle_value);
        tv_why_tickle_value = findViewById(R.id.tv_why_tickle_value);
        tv_ethnicity_value = findViewById(R.id.tv_ethnicity_value);
        tv_religion_value = findViewById(R.id.tv_religion_value);
        tv_enticements_value = findViewById(R.id.tv_enticements_value);
        tv_romantic_expression_value = findViewById(R.id.tv_romantic_expression_value);

        iv_back.setOnClickListener(this);
        iv_settings.setOnClickListener(this);
        btn_change_photo.setOnClickListener(this);
        btn_play_voice.setOnClickListener(this);
        btn_record_voice.setOnClickListener(this);
        findViewById(R.id.row_education).setOnClickListener(this);
        findViewById(R.id.row_what_tickle).setOnClickListener(this);
        findViewById(R.id.row_why_tickle).setOnClickListener(this);
        findViewById(R.id.row_ethnicity).setOnClickListener(this);
        findViewById(R.id.row_religion).setOnClickListener(this);
        findViewById(R.id.row_enticements).setOnClickListener(this);
        findViewById(R.id.row_romantic_expression).setOnClickListener(this);
        findViewById(R.id.row_settings).setOnClickListener(this);
    }

    /**
     * The adapter gets an empty list first so the grid can render before doRequestForProfileDetail
     * returns and fills everything; three columns, with nested scrolling off so the grid scrolls
     * with the page.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_settings);
        globals = (Globals) getApplicationContext();
        initView();
        profilePicAdapter = new ProfilePicAdapter(this, this);
        profilePicAdapter.doRefresh(new ArrayList<GetAllProfileMedia.Data>());
        rv_profile_photos.setLayoutManager(new GridLayoutManager(this, 3));
        rv_profile_photos.setNestedScrollingEnabled(false);
        rv_profile_photos.setAdapter(profilePicAdapter);
        doRequestForProfileDetail();
    }

    /**
     * A right swipe acts as back; a left swipe is ignored.
     */
    @Override
    protected void onSwipeRight() {
        onBackPressed();
    }

    @Override
    protected void onSwipeLeft() {
    }

    /**
     * The settings icon and the settings row share one case. Record waits for a result so that a
     * new recording triggers a reload.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_settings:
            case R.id.row_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.btn_change_photo:
                startActivityForResult(new Intent(this, AddNewProfileActivity.class), PHOTO_REQUEST);
                break;
            case R.id.btn_play_voice:
                // Play opens SoundActivity in play mode only when an intro voice URL is known.
                if (!TextUtils.isEmpty(introVoice)) {
                    startActivity(new Intent(this, SoundActivity.class).putExtra("intro_voice", introVoice).putExtra("isFromPlay", true));
                }
                break;
            case R.id.btn_record_voice:
                startActivityForResult(new Intent(this, SoundActivity.class), SOUND_REQUEST);
                break;
            case R.id.row_education:
                // Each picker gets its current answers under the same extra key that
                // onActivityResult reads its result back with; a mismatch would open the picker
                // blank and read back an empty list.
                openPicker(EducationActivity.class, "education_data", ConstantEnum.TickledType.Education.getId());
                break;
            case R.id.row_what_tickle:
                openPicker(WhatTickeldActivity.class, "what_tickel_data", ConstantEnum.TickledType.What_Tickles_you.getId());
                break;
            case R.id.row_why_tickle:
                openPicker(WhyTickeldActivity.class, "why_tickel_data", ConstantEnum.TickledType.Why_Tickle_Category_Code.getId());
                break;
            case R.id.row_ethnicity:
                openPicker(EthnicityActivity.class, "ethnicity_data", ConstantEnum.TickledType.ethnicity_Lookup_Code.getId());
                break;
            case R.id.row_religion:
                openPicker(ReligionActivity.class, "religion_data", ConstantEnum.TickledType.religion_Lookup_Code.getId());
                break;
            case R.id.row_enticements:
                openPicker(MyEnticementsActivity.class, "enticements_data", ConstantEnum.TickledType.my_enticements_Lookup_Code.getId());
                break;
            case R.id.row_romantic_expression:
                openPicker(MyRomanticExpressionActivity.class, "romantice_expression", ConstantEnum.TickledType.my_romantice_expression_Lookup_Code.getId());
                break;
        }
    }

    /**
     * Opens a picker with the current answers of its category under the key it reads back.
     */
    private void openPicker(Class<?> picker, String key, int category) {
        Intent intent = new Intent(this, picker);
        intent.putExtra(key, answersOf(category));
        startActivityForResult(intent, PICKER_REQUEST);
    }

    /**
     * Never returns null: a category with no saved answers gets a fresh empty list, which is not
     * stored back into the map.
     */
    private ArrayList<TickledType.Data> answersOf(int category) {
        ArrayList<TickledType.Data> list = answers.get(category);
        return list != null ? list : new ArrayList<TickledType.Data>();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Voice and photo screens save on their own, so a successful return only needs a reload; a
        // cancel leaves the screen as it is.
        if (requestCode == SOUND_REQUEST || requestCode == PHOTO_REQUEST) {
            if (resultCode == RESULT_OK) {
                doRequestForProfileDetail();
            }
            return;
        }
        if (requestCode == ADD_PHOTO_REQUEST) {
            // A pick without an image Uri is ignored rather than uploaded.
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                uploadPhoto(data.getData());
            }
            return;
        }
        // Anything else must be a picker result with data; a picker that returns no Intent stops
        // here.
        if (requestCode != PICKER_REQUEST || data == null) {
            return;
        }
        // The result code decides both the category and the save path. Why, what, romantic
        // expression and enticements are sent as lists; education, ethnicity and religion are sent
        // as single answers. An unknown code saves nothing.
        switch (resultCode) {
            case 101:
                saveList(ConstantEnum.TickledType.Why_Tickle_Category_Code.getId(), picks(data, "why_tickel_data"));
                break;
            case 102:
                saveList(ConstantEnum.TickledType.What_Tickles_you.getId(), picks(data, "what_tickel_data"));
                break;
            case 103:
                saveSingle(ConstantEnum.TickledType.Education.getId(), picks(data, "education_data"));
                break;
            case 108:
                saveSingle(ConstantEnum.TickledType.ethnicity_Lookup_Code.getId(), picks(data, "ethnicity_data"));
                break;
            case 109:
                saveSingle(ConstantEnum.TickledType.religion_Lookup_Code.getId(), picks(data, "religion_data"));
                break;
            case 110:
                saveList(ConstantEnum.TickledType.my_romantice_expression_Lookup_Code.getId(), picks(data, "romantice_expression"));
                break;
            case 111:
                saveList(ConstantEnum.TickledType.my_enticements_Lookup_Code.getId(), picks(data, "enticements_data"));
                break;
        }
    }

    /**
     * A missing extra, or one that is not an ArrayList, yields an empty list, so callers never get
     * null; element types are not checked by the cast.
     */
    @SuppressWarnings("unchecked")
    private ArrayList<TickledType.Data> picks(Intent data, String key) {
        Object extra = data.getSerializableExtra(key);
        return extra instanceof ArrayList ? (ArrayList<TickledType.Data>) extra : new ArrayList<TickledType.Data>();
    }

    /**
     * One answer: PATCH update_profile_Detail_url with its category and code.
     */
    private void saveSingle(int category, ArrayList<TickledType.Data> list) {
        // An empty pick is not sent, so the stored answer stays as it was.
        if (list.isEmpty()) {
            return;
        }
        try {
            // Only the first pick is sent, and its code_lookup must parse as an int: "12" posts 12
            // with the category. Text that does not parse ends in the printed
            // NumberFormatException, and nothing is saved.
            int code = Integer.parseInt(list.get(0).code_lookup);
            // On success the whole profile is fetched again, so the row text comes from the
            // server.
            CompleteProfileSingleton.getInstance().doRequestForAddProfileDetails(getApplicationContext(), this, category, code, new CompleteProfileSingleton.CallbackListner() {
                @Override
                public void onSucceedToPostCall() {
                    doRequestForProfileDetail();
                }

                @Override
                public void onFailedToPostCall(Call<UserUpdateDetail> call, String error) {
                    Logger.e("saveSingle - " + error);
                }
            });
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * A list of answers: POST user_profile_Detail_url with the category and id_lookup_list, the
     * same body the bubble screens send.
     */
    private void saveList(int category, ArrayList<TickledType.Data> list) {
        // Unlike saveSingle, an empty list is still posted, with an empty id_lookup_list. Codes go
        // as strings: picks with codes "4" and "9" give ["4","9"].
        JSONObject body = new JSONObject();
        JSONArray codes = new JSONArray();
        for (TickledType.Data data : list) {
            codes.put(String.valueOf(data.code_lookup));
        }
        try {
            body.put("profile_code_lookup_category", category);
            body.put("id_lookup_list", codes);
            // Client metadata fields; last_update_workstation_id is the literal text "null", not
            // JSON null.
            body.put("application_version", String.valueOf(BuildConfig.VERSION_CODE));
            body.put("application_os_version", Build.VERSION.RELEASE);
            body.put("application_type", "android");
            body.put("application_device_type", Build.MODEL);
            body.put("last_update_workstation_id", "null");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This endpoint is joined onto a fixed base URL here, whereas the GetCall requests are
        // passed only a resource string.
        String url = "https://api.service.example/" + getString(R.string.user_profile_Detail_url);
        new PostWithToken(this, url, "TOKEN " + globals.getUserDetails().data.token, body, true, new PostWithToken.OnPostWithReqParamServiceCallListener() {
            @Override
            public void onSucceedToPostCall(JSONObject resultJsonObject) {
                // The reload is posted through runOnUiThread, since it leads to view updates.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        doRequestForProfileDetail();
                    }
                });
            }

            @Override
            public void onFailedToPostCall(int statusCode, String message) {
                Logger.e("saveList - " + statusCode + " " + message);
            }
        }).execute();
    }

    /**
     * GET get_profile_detail_url: the profile master (photo, name, headline, intro voice) and the
     * answers of every category.
     */
    private void doRequestForProfileDetail() {
        // The token goes to execute. On success setProfileData runs, and it also starts the photo
        // fetch, so one call refreshes both header and grid. A reply without success or data
        // leaves the screen unchanged, and parse errors are printed.
        new GetCall(this, getString(R.string.get_profile_detail_url), null, true, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String response) {
                try {
                    ProfileDetails details = new Gson().fromJson(response, ProfileDetails.class);
                    if (details != null && details.success && details.data != null) {
                        setProfileData(details.data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailedToPostCall(int statusCode, String message) {
                Logger.e("doRequestForProfileDetail - " + statusCode + " " + message);
            }
        }).execute(globals.getUserDetails().data.token);
    }

    /**
     * Header fields are only touched when profileMaster is present; without it, profilePicture
     * keeps its last value for the grid.
     */
    private void setProfileData(ProfileDetails.Data data) {
        ProfileDetails.profileMaster master = data.profileMaster;
        if (master != null) {
            Glide.with(this).load(master.profile_picture)
                    .apply(new RequestOptions().centerCrop().placeholder(R.drawable.place_holder).error(R.drawable.place_holder))
                    .into(iv_profile_picture);
            // First name A, last name B and age 28 give "A B, 28"; an age of 0 or less drops the
            // ", age" part.
            tv_profile_name.setText(master.first_name + " " + master.last_name + (master.age > 0 ? ", " + master.age : ""));
            String headline = master.display_headline != null ? Globals.decodeFromNonLossyAscii(master.display_headline) : "";
            tv_profile_headline.setText(headline);
            // An empty decoded headline hides the view instead of leaving a blank line.
            tv_profile_headline.setVisibility(TextUtils.isEmpty(headline) ? View.GONE : View.VISIBLE);
            profilePicture = master.profile_picture != null ? master.profile_picture : "";
            // intro_voice_aws wins when non-empty, otherwise intro_voice, otherwise "", which
            // hides the play button.
            introVoice = !TextUtils.isEmpty(master.intro_voice_aws) ? master.intro_voice_aws : (master.intro_voice != null ? master.intro_voice : "");
            btn_play_voice.setVisibility(TextUtils.isEmpty(introVoice) ? View.GONE : View.VISIBLE);
        }

        // The map is rebuilt from scratch on every load, so answers removed on the server vanish
        // both from the rows and from what pickers receive.
        answers.clear();
        if (data.profileDetails != null) {
            for (ProfileDetails.profileDetails detail : data.profileDetails) {
                ArrayList<TickledType.Data> list = answers.get(detail.profile_code_lookup_category);
                if (list == null) {
                    list = new ArrayList<>();
                    answers.put(detail.profile_code_lookup_category, list);
                }
                // Each server row becomes a picker-ready item grouped by category in arrival
                // order; several rows for one category add several entries.
                list.add(new TickledType.Data(detail.profile_code_lookup_category, detail.profile_code_lookup_desc, true, detail.profile_code_lookup, true));
            }
        }
        // All seven rows are redrawn, including categories that are now empty and show "Add".
        showAnswers(tv_education_value, ConstantEnum.TickledType.Education.getId());
        showAnswers(tv_what_tickle_value, ConstantEnum.TickledType.What_Tickles_you.getId());
        showAnswers(tv_why_tickle_value, ConstantEnum.TickledType.Why_Tickle_Category_Code.getId());
        showAnswers(tv_ethnicity_value, ConstantEnum.TickledType.ethnicity_Lookup_Code.getId());
        showAnswers(tv_religion_value, ConstantEnum.TickledType.religion_Lookup_Code.getId());
        showAnswers(tv_enticements_value, ConstantEnum.TickledType.my_enticements_Lookup_Code.getId());
        showAnswers(tv_romantic_expression_value, ConstantEnum.TickledType.my_romantice_expression_Lookup_Code.getId());
        // Photos are fetched only after profilePicture is set above, because it becomes grid cell
        // 0.
        doRequestForProfilePhotos();
    }

    /**
     * Answers "Math" and "Art" show as "Math, Art"; a category with no answers shows "Add".
     */
    private void showAnswers(AppCompatTextView textView, int category) {
        ArrayList<String> names = new ArrayList<>();
        for (TickledType.Data data : answersOf(category)) {
            names.add(data.desc_lookup);
        }
        textView.setText(names.isEmpty() ? "Add" : TextUtils.join(", ", names));
    }

    /**
     * The photo grid: the profile photo, the other photos (GET profile_media_url) and an empty
     * slot that adds one.
     */
    private void doRequestForProfilePhotos() {
        // Failures are ignored and leave the grid as it was; a reply without success changes
        // nothing either.
        new GetCall(this, getString(R.string.profile_media_url), null, false, false, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String response) {
                try {
                    GetAllProfileMedia media = new Gson().fromJson(response, GetAllProfileMedia.class);
                    if (media == null || !media.success) {
                        return;
                    }
                    // A new list is built so the adapter positions and the click handlers stay in
                    // step: cell 0 is the profile photo, then the server media, then the empty
                    // slot. With two server photos the list has four entries, and the add slot is
                    // index 3.
                    photos = new ArrayList<>();
                    photos.add(photo(profilePicture));
                    if (media.data != null) {
                        photos.addAll(media.data);
                    }
                    photos.add(new GetAllProfileMedia.Data());
                    profilePicAdapter.doRefresh(photos);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailedToPostCall(int statusCode, String message) {
            }
        }).execute(globals.getUserDetails().data.token);
    }

    /**
     * A grid cell carrying only an image URL, used for the profile photo at index 0.
     */
    private GetAllProfileMedia.Data photo(String url) {
        GetAllProfileMedia.Data data = new GetAllProfileMedia.Data();
        data.media_aws = url;
        return data;
    }

    /**
     * Tapping the empty slot picks a photo to add; the profile photo is changed with the
     * change-photo button.
     */
    @Override
    public void OnImageClick(int position) {
        // Positions outside the current list are ignored.
        if (position < 0 || position >= photos.size()) {
            return;
        }
        GetAllProfileMedia.Data data = photos.get(position);
        // Only the add slot has neither a URL nor a local file; the profile photo cell holds a
        // string, possibly empty, so tapping it does nothing here.
        if (data.media_aws == null && data.imageFile == null) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), ADD_PHOTO_REQUEST);
        }
    }

    /**
     * Asks first, then removes the photo (DELETE delete_profile_media_url) and reloads the grid.
     */
    @Override
    public void OnRemoveImageClick(int position) {
        // Index 0, the profile photo, is never removed here, and entries with a media id of 0,
        // such as the add slot, are skipped.
        if (position <= 0 || position >= photos.size() || photos.get(position).id_media == 0) {
            return;
        }
        final int idMedia = photos.get(position).id_media;
        // The delete runs only on the dialog's positive button; the negative callback does
        // nothing.
        Globals.showCustomAlertDialog(this, R.drawable.place_holder, "", "", "profile_pic", new Globals.OnDialogPositiveClickListener() {
            @Override
            public void OnDialogPositiveClick(String link) {
                // The media id is filled into the URL template with String.format; afterwards only
                // the grid is reloaded, not the profile.
                new DeleteCall(ProfileSettingsActivity.this, String.format(getString(R.string.delete_profile_media_url), idMedia), null, true, true, new ResponseListener() {
                    @Override
                    public void onSucceedToPostCall(String response) {
                        doRequestForProfilePhotos();
                    }

                    @Override
                    public void onFailedToPostCall(int statusCode, String message) {
                        Logger.e("removePhoto - " + statusCode + " " + message);
                    }
                }).execute(globals.getUserDetails().data.token);
            }

            @Override
            public void OnDialogNegativeClick() {
            }
        }, true);
    }

    /**
     * Copies the picked photo to the cache, shows it with a loader in the empty slot and uploads
     * it with uploadProfileImage (POST profile_media_url, part "media").
     */
    private void uploadPhoto(Uri uri) {
        // The picked content is copied to a cache file named with the current time, so it can be
        // sent as a file part and shown as a local preview.
        File file = new File(getCacheDir(), "photo" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream, which ends the loop; any failure to open or copy
            // returns before the upload.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The last cell is the add slot, so the preview and loader take its place. This needs the
        // grid to be loaded already, which holds because the picker is only opened by tapping that
        // slot.
        GetAllProfileMedia.Data slot = photos.get(photos.size() - 1);
        slot.imageFile = file;
        slot.isLoader = true;
        profilePicAdapter.notifyItemChanged(photos.size() - 1);

        // The image goes as the "media" part, followed by text/plain parts built with text().
        APIService apiService = RetrofitClient.getClient("https://api.profile-service.example/").create(APIService.class);
        apiService.uploadProfileImage("TOKEN " + globals.getUserDetails().data.token, getString(R.string.profile_media_url),
                MultipartBody.Part.createFormData("media", file.getName(), RequestBody.create(MediaType.parse("image/*"), file)),
                text("17"), text("1703"), text("null"), text(String.valueOf(BuildConfig.VERSION_CODE)), text(Build.VERSION.RELEASE),
                text("android"), text(Build.MODEL)).enqueue(new Callback<UserUpdateDetail>() {
            @Override
            public void onResponse(Call<UserUpdateDetail> call, Response<UserUpdateDetail> response) {
                // Whatever the outcome, the grid is reloaded, which replaces the loader cell with
                // a fresh empty slot; a failed upload also shows a toast.
                if (!(response.isSuccessful() && response.body() != null && response.body().success)) {
                    Toast.makeText(ProfileSettingsActivity.this, getString(R.string.msg_server_error), Toast.LENGTH_SHORT).show();
                }
                doRequestForProfilePhotos();
            }

            @Override
            public void onFailure(Call<UserUpdateDetail> call, Throwable t) {
                Toast.makeText(ProfileSettingsActivity.this, getString(R.string.msg_server_error), Toast.LENGTH_SHORT).show();
                doRequestForProfilePhotos();
            }
        });
    }

    /**
     * Wraps a string as a text/plain multipart body for the upload call.
     */
    private static RequestBody text(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }
}
