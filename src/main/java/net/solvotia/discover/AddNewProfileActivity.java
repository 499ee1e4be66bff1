package net.solvotia.discover;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ProgressBar;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.solvotia.R;
import net.solvotia.apis.APIService;
import net.solvotia.apis.GetCall;
import net.solvotia.apis.ProgressUtil;
import net.solvotia.apis.ResponseListener;
import net.solvotia.apis.RetrofitClient;
import net.solvotia.model.ProfileDetails;
import net.solvotia.model.UserRegisterDetail;
import net.solvotia.model.UserUpdateDetail;
import net.solvotia.signup.AddProfileActivity;
import net.solvotia.signup.SignupSingleton;
import net.solvotia.utility.ErrorHelper;
import net.solvotia.utility.Globals;
import net.solvotia.view.Utils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Replaces the signed-in user's profile photo, for Discover's "verify your photo" prompt. The
 * photo is picked, cropped and checked by the sign-up photo step (AddProfileActivity); where that
 * step would go on with sign-up, this one uploads the photo as the profile picture, records
 * Users/<me>/is_profile_pic_verified and returns RESULT_OK. Back leaves without a change.
 */
public class AddNewProfileActivity extends AddProfileActivity {

    private Dialog uploadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sign-up is over: the normal pick-a-photo flow with a toolbar, not the Facebook one.
        Utils.setIsFromLogin(true);
        SignupSingleton.getInstance().setFromFacebook(false);
        super.onCreate(savedInstanceState);
    }

    /**
     * Called by the photo step once the photo passed (or the check service could not be reached).
     */
    @Override
    public void nextScreen() {
        try {
            File photo = new File(SignupSingleton.getInstance().getImageMedia());
            if (!photo.exists() || photo.length() == 0) {
                finish();
                return;
            }
            uploadProfilePicture(photo, SignupSingleton.getInstance().isProPicVerified());
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * PATCH update_profile_master_url with the photo as the multipart part "media".
     */
    private void uploadProfilePicture(File photo, final boolean isVerified) {
        final Globals globals = (Globals) getApplicationContext();
        uploadDialog = ProgressUtil.getInstance().initProgressBar(this);
        ProgressUtil.getInstance().showDialog(this, uploadDialog, new ProgressBar(this), true);
        APIService apiService = RetrofitClient.getClient("https://api.profile-service.example/").create(APIService.class);
        // uploadIntroVoice is APIService's one-part multipart PATCH; here the part is the photo.
        Call<UserUpdateDetail> call = apiService.uploadIntroVoice("TOKEN " + globals.getUserDetails().data.token,
                getString(R.string.update_profile_master_url),
                MultipartBody.Part.createFormData("media", photo.getName(), RequestBody.create(MediaType.parse("image/*"), photo)));
        call.enqueue(new Callback<UserUpdateDetail>() {
            @Override
            public void onResponse(Call<UserUpdateDetail> call, Response<UserUpdateDetail> response) {
                if (response.isSuccessful() && response.body() != null && response.body().success) {
                    refreshProfilePicture(globals, isVerified);
                } else {
                    ProgressUtil.getInstance().hideDialog(AddNewProfileActivity.this, uploadDialog, new ProgressBar(AddNewProfileActivity.this));
                    showUploadError(response.body() != null ? response.body().message : null);
                }
            }

            @Override
            public void onFailure(Call<UserUpdateDetail> call, Throwable t) {
                ProgressUtil.getInstance().hideDialog(AddNewProfileActivity.this, uploadDialog, new ProgressBar(AddNewProfileActivity.this));
                showUploadError(null);
            }
        });
    }

    /**
     * Reads the new photo URL back from the profile, stores it with the user details and in
     * Firebase, then closes with RESULT_OK.
     */
    private void refreshProfilePicture(final Globals globals, final boolean isVerified) {
        new GetCall(this, getString(R.string.get_profile_detail_url), null, false, false, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String response) {
                try {
                    ProfileDetails details = new Gson().fromJson(response, ProfileDetails.class);
                    String userId = String.valueOf(globals.getUserDetails().data.id_user);
                    Map<String, Object> update = new HashMap<>();
                    update.put("is_profile_pic_verified", isVerified);
                    if (details != null && details.success && details.data != null && details.data.profileMaster != null
                            && details.data.profileMaster.profile_picture != null) {
                        UserRegisterDetail userDetails = globals.getUserDetails();
                        userDetails.data.profile_pic = details.data.profileMaster.profile_picture;
                        globals.setUserDetails(userDetails);
                        update.put("profile_pic", details.data.profileMaster.profile_picture);
                    }
                    FirebaseDatabase.getInstance().getReference().child("Users").child(userId).updateChildren(update);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                done();
            }

            @Override
            public void onFailedToPostCall(int statusCode, String message) {
                try {
                    FirebaseDatabase.getInstance().getReference().child("Users").child(String.valueOf(globals.getUserDetails().data.id_user))
                            .child("is_profile_pic_verified").setValue(isVerified);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                done();
            }
        }).execute(globals.getUserDetails().data.token);
    }

    /**
     * Shows the server's error code as text, or the general server error.
     */
    private void showUploadError(String code) {
        String message = code != null ? ErrorHelper.showLocalError(code) : null;
        Globals.showDialog(this, new Globals.OnDialogClickListener() {
            @Override
            public void OnDialogNegativeClick() {
            }
        }, getString(R.string.text_oops), message != null ? message : getString(R.string.msg_server_error), true, Gravity.CENTER);
    }

    private void done() {
        ProgressUtil.getInstance().hideDialog(this, uploadDialog, new ProgressBar(this));
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
