/*
 * Runs the signup step where the user supplies a profile picture, then checks it with an
 * image-verification web service before moving on to AddLocationActivity. onCreate calls initView
 * and then init, which loads the signup answers from SignupSingleton. For a Facebook signup, init
 * requests storage permission and saves the Facebook image. Otherwise it shows an intro dialog
 * whose button opens a gallery-or-camera picker. The shared whichPermission field tells
 * getPermissionForCamera_Gallery which permission to ask for and what to launch once it is
 * granted. Picked, captured or cropped images come back through onActivityResult and cropImage
 * into onPhotoReturned, which recompresses them into selectedImage and calls
 * doRequestForImageVerifyLoopJ; its response ends in either errorImage, which clears selectedImage
 * and prompts again, or nextScreen. For Facebook signups, each step is also recorded to the
 * Firebase database through callFacebookDataToFirebase.
 */
package net.solvotia.signup;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.solvotia.R;
import net.solvotia.apis.ConnectionDetector;
import net.solvotia.apis.PostWithRequestParam;
import net.solvotia.apis.ProgressUtil;
import net.solvotia.facebook.FacebookSingleton;
import net.solvotia.model.ImageVerifyModel1;
import net.solvotia.utility.BaseAppCompatActivity;
import net.solvotia.utility.Constant;
import net.solvotia.utility.ErrorHelper;
import net.solvotia.utility.FirebaseAnalyticsConstant;
import net.solvotia.utility.Globals;
import net.solvotia.utility.MixPanelConstant;
import net.solvotia.view.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

/**
 * Handles clicks for three of its own views through onClick. Leaves the back button and swipe
 * gestures as empty overrides, so this screen is normally left through nextScreen or
 * completeAddProfile.
 */
public class AddProfileActivity extends BaseAppCompatActivity implements View.OnClickListener {

    AppCompatButton btn_gotosettings, btn_add_profile;
    AppCompatImageView iv_camera, iv_image;
    AppCompatTextView home_toolbar_title, tv_info_camera, tv_looking_good;
    ImageView blurLayout;
    FrameLayout fl_camerall;
    ProgressBar pb_add_profile;
    Toolbar toolbar;
    Globals globals;
    String mCityName;
    SampleDialogFragment fragment;
    /**
     * Collects level-to-action entries for Facebook signups. The whole map is written again on
     * every callFacebookDataToFirebase call, so each write also carries the earlier steps.
     */
    Map<String, Object> objectFacebookMapData = new HashMap<>();
    /**
     * The temp path is set by openCamera before the camera app runs, and the save path holds the
     * resampled copy. Both are deleted once the photo is handled or rejected.
     */
    String captureTempPhotoPath, captureSaveImagePath;
    /**
     * Holds the picture that is verified and submitted. Null means no usable picture yet; isValid
     * checks for that, onPhotoReturned sets it and errorImage clears it.
     */
    File selectedImage = null;
    /**
     * The gallery-or-camera picker. It is kept as a field so imageSourcePicker can tell whether
     * one is already on screen and successImageVerified can dismiss it.
     */
    AlertDialog dialog;
    /**
     * These keep their empty defaults unless init finds both a country code and a mobile number in
     * SignupSingleton.
     */
    String mLat = "", mLng = "", displayLocation = "", locationDesc = "", countryCode = "", mobileNo = "", inviteCode = "", password = "";
    FacebookSingleton facebookSingleton = FacebookSingleton.getInstance();
    /**
     * Read once when the activity is constructed, from whatever the singleton held at that moment.
     */
    Bitmap bitmapFacebookProfile = facebookSingleton.bitmapFacebookProfile;
    /**
     * Request codes that onActivityResult uses to tell gallery, camera and settings results apart.
     */
    int GALLERY_PICTURE = 1001;
    int CAMERA_REQUEST = 1002;
    String CAMERA = Manifest.permission.CAMERA;
    String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * 1 means gallery, 2 camera and 3 the Facebook image. The initial 0 matches none of the
     * branches in getPermissionForCamera_Gallery, so a grant with 0 launches nothing.
     */
    int whichPermission = 0;
    int PERMISSION_CODE = 1008;
    /**
     * Captured at construction. Some later checks read
     * SignupSingleton.getInstance().isFromFacebook() again instead of this copy.
     */
    boolean isFromFacebook = SignupSingleton.getInstance().isFromFacebook();
    /**
     * Blocking progress dialog, shown only while the Facebook image is being stored.
     */
    Dialog pg_dialog;
    ProgressUtil progressUtil;
    RelativeLayout llGotoSettning;

    /**
     * Must run after setContentView and before init, because init and setupToolbar use the
     * toolbar, title and layout views found here.
     */
    public void initView() {
        //Toolbar
        toolbar = findViewById(R.id.toolbar);
        home_toolbar_title = findViewById(R.id.home_toolbar_title);

        //Image and Progress
        iv_image = findViewById(R.id.iv_image);
        fl_camerall = findViewById(R.id.fl_camera);
        iv_camera = findViewById(R.id.iv_camera);
        pb_add_profile = findViewById(R.id.pb_add_profile);

        tv_looking_good = findViewById(R.id.tv_looking_good);
        btn_add_profile = findViewById(R.id.btn_add_profile);
        tv_info_camera = findViewById(R.id.tv_info_camera);

        blurLayout = findViewById(R.id.blurLayout);

        btn_gotosettings = findViewById(R.id.btn_gotosettings);
        llGotoSettning = findViewById(R.id.llGotoSettning);

        //Addeventlisteners
        btn_add_profile.setOnClickListener(this);
        iv_image.setOnClickListener(this);
        btn_gotosettings.setOnClickListener(this);
    }

    /**
     * Any exception from the chosen action is printed and swallowed, so a failing tap leaves the
     * screen as it was.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_add_profile:
                    completeAddProfile();
                    break;
                case R.id.iv_image:
                    imageGalleryPopup();
                    break;
                case R.id.btn_gotosettings:
                    gotoPermissionSettings();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout must be inflated before initView looks up views, and init
        // needs those views and the progress helper.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_profile);
        initView();
        init();
    }

    /**
     * Any exception here is printed, which can leave the screen with neither the intro dialog nor
     * the Facebook flow started.
     */
    public void init() {
        try {
            globals = (Globals) getApplicationContext();
            setupToolbar();
            // Root database reference, later used by callFacebookDataToFirebase.
            ref = FirebaseDatabase.getInstance().getReference();
            progressUtil = ProgressUtil.getInstance();
            pg_dialog = progressUtil.initProgressBar(this);
            // The progress dialog is created and then hidden at once, so it starts dismissed until
            // saveFacebookImageToStorage shows it.
            progressUtil.hideDialog(this, pg_dialog, new ProgressBar(this));
            // Signup fields are copied only when both country code and mobile number are
            // non-empty; otherwise the empty defaults stay.
            if (!SignupSingleton.getInstance().getCountryCode().isEmpty() && !SignupSingleton.getInstance().getMobileNumber().isEmpty()) {
                countryCode = SignupSingleton.getInstance().getCountryCode();
                mobileNo = SignupSingleton.getInstance().getMobileNumber();
                inviteCode = SignupSingleton.getInstance().getInvitationCode();
                password = SignupSingleton.getInstance().getPassword();
                mLat = SignupSingleton.getInstance().getLatitude();
                mLng = SignupSingleton.getInstance().getLongitude();
                mCityName = SignupSingleton.getInstance().getLoctionaName();
                displayLocation = SignupSingleton.getInstance().getDisplayLocation();
                locationDesc = SignupSingleton.getInstance().getLocationDescription();
            }
            // A Facebook signup that did not come from login skips the intro dialog:
            // whichPermission 3 makes the permission grant run saveFacebookImageToStorage. Every
            // other case gets the non-cancelable intro dialog.
            if (!Utils.getIsFromLogin() && SignupSingleton.getInstance().isFromFacebook()) {
                whichPermission = 3;
                getPermissionForCamera_Gallery();
            } else {
                showMessageDialog(getResources().getString(R.string.text_image_msg), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress dialog, asks FacebookSingleton to store the signup's Facebook image and
     * then registers the listener for the result. A non-null bitmap is saved through BitmapUtils,
     * shown and passed on as a file to onPhotoReturned. A null bitmap or a failure falls back to
     * the manual picker.
     */
    public void saveFacebookImageToStorage() {
        try {
            if (isFromFacebook) {
                callFacebookDataToFirebase("step_3_save_fb_img", "saveFacebookImageToStorage- Start");
            }
            progressUtil.showDialog(this, pg_dialog, new ProgressBar(this), true);
            facebookSingleton.storeFacebookImage(SignupSingleton.getInstance().getFacebookImage(), this);
            facebookSingleton.setOnFacebookImageListner(new FacebookSingleton.FacebookImageListner() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    if (isFromFacebook) {
                        callFacebookDataToFirebase("step_4_save_fb_img", "saveFacebookImageToStorage- onSuccess");
                    }
                    progressUtil.hideDialog(AddProfileActivity.this, pg_dialog, new ProgressBar(AddProfileActivity.this));
                    if (bitmap != null) {
                        String imagePath = BitmapUtils.saveImage(AddProfileActivity.this, bitmap);
                        // If saveImage gives no path, neither branch below runs and the screen
                        // waits for the user to tap the image.
                        if (imagePath != null && !imagePath.isEmpty()) {
                            Glide.with(AddProfileActivity.this)
                                    .load(bitmap)
                                    .into(iv_image);
                            File imageFileFb = new File(imagePath);
                            if (imageFileFb.exists()) {
                                onPhotoReturned(imageFileFb);
                            } else {
                                // whichPermission is still 3 here, so a granted permission calls
                                // saveFacebookImageToStorage again and retries the whole save.
                                getPermissionForCamera_Gallery();
                            }
                        }
                    } else {
                        // The false flag means a failure inside the picker is not retried.
                        imageSourcePicker(false);
                    }
                }

                @Override
                public void onFailed() {
                    progressUtil.hideDialog(AddProfileActivity.this, pg_dialog, new ProgressBar(AddProfileActivity.this));
                    imageSourcePicker(false);
                    if (isFromFacebook) {
                        callFacebookDataToFirebase("step_4_save_fb_img", "saveFacebookImageToStorage- onFailed");
                    }
                }
            });
        } catch (Exception e) {
            // An exception here skips the listener registration, so no fallback picker is shown.
            e.printStackTrace();
            if (isFromFacebook) {
                callFacebookDataToFirebase("step_3_save_fb_img", "saveFacebookImageToStorage- Exception - " + e.toString());
            }
        }
    }

    /**
     * Outside the login flow the toolbar is made invisible but is still installed as the action
     * bar. The home item still reaches onOptionsItemSelected, which calls the empty onBackPressed.
     */
    private void setupToolbar() {
        if (!Utils.getIsFromLogin()) {
            toolbar.setVisibility(View.INVISIBLE);
        }
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            home_toolbar_title.setText(getString(R.string.text_add_profile_pic));
        }
    }

    /**
     * b true builds the non-cancelable intro dialog with the add-photo title and got-it button. b
     * false builds a cancelable error dialog with the oops title and dismiss button. In both cases
     * the button closes the dialog and opens the source picker.
     */
    public void showMessageDialog(String message, boolean b) {
        try {
            // The looking-good text and continue button are hidden while a message is up, so the
            // user cannot continue from behind it.
            tv_looking_good.setVisibility(View.INVISIBLE);
            btn_add_profile.setVisibility(View.INVISIBLE);
            progressUtil.hideDialog(AddProfileActivity.this, pg_dialog, new ProgressBar(AddProfileActivity.this));
            final Dialog dialog = new Dialog(this, R.style.DialogSlideAnim);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (b) {
                dialog.setCancelable(false);
            } else {
                dialog.setCancelable(true);
            }
            dialog.setContentView(R.layout.custom_popup_addprofile);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (dialog.getWindow() != null)
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            AppCompatTextView text = dialog.findViewById(R.id.tv_text);
            AppCompatTextView title = dialog.findViewById(R.id.tv_title);
            AppCompatButton btn_dissmiss = dialog.findViewById(R.id.btn_dissmiss);
            if (b) {
                title.setText(getResources().getString(R.string.text_add_photo));
                btn_dissmiss.setText(getResources().getString(R.string.text_got_it));
            } else {
                title.setText(getResources().getString(R.string.text_oops));
                btn_dissmiss.setText(getResources().getString(R.string.text_dismiss));
            }
            text.setText(message);
            text.setGravity(Gravity.CENTER);
            btn_dissmiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    try {
                        // The true flag lets imageSourcePicker retry once if building its dialog
                        // throws.
                        imageSourcePicker(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The dialog is not shown once the activity is finishing, because it would attach a
            // window to an activity that is going away.
            if (!isFinishing()) {
                if (!dialog.isShowing()) {
                    dialog.show();
                } else {
                    dialog.hide();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Continues only when isValid passes. It then records the Mixpanel click, stores the picture
     * path in SignupSingleton and opens AdditionalProfileActivity without finishing this screen.
     */
    public void completeAddProfile() {
        if (isValid()) {
            try {
                JSONObject conversionParams = new JSONObject();
                conversionParams.put("countryCode", countryCode);
                conversionParams.put("mobile_phone_number", mobileNo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Globals.getInstance().mixpanel.track(MixPanelConstant.MIXPANEL_EVENT_ADD_PROFILE_PIC_BUTTON_CLICKED);
            // Safe to dereference because isValid has just confirmed that selectedImage is
            // non-null.
            SignupSingleton.getInstance().setImageMedia(selectedImage.getAbsolutePath());
            Intent intent = new Intent(AddProfileActivity.this, AdditionalProfileActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Shows local error 0045 and returns false when no picture has been accepted yet.
     */
    public boolean isValid() {
        if (selectedImage == null) {
            openLocalErrorDialog("0045");
            return false;
        }
        return true;
    }

    /**
     * The argument is an error key resolved by ErrorHelper.showLocalError, not display text. The
     * negative-click callback is empty, so closing the dialog has no further effect.
     */
    public void openLocalErrorDialog(String message) {
        Globals.showDialog(this, new Globals.OnDialogClickListener() {
            @Override
            public void OnDialogNegativeClick() {
            }
        }, getResources().getString(R.string.text_oops), ErrorHelper.showLocalError(message), true, Gravity.CENTER);
    }

    /**
     * Re-requests permission with the current whichPermission, so tapping the picture repeats the
     * last source chosen: 1 gallery, 2 camera or 3 the Facebook image.
     */
    public void imageGalleryPopup() {
        getPermissionForCamera_Gallery();
    }

    /**
     * A new picker is built only when the stored dialog is not already showing, so repeated calls
     * while it is open do nothing. If building or showing it throws and b is true, it retries once
     * with b false; that second call cannot retry again.
     */
    public void imageSourcePicker(boolean b) {
        try {
            boolean firstTime = true;
            if (dialog != null && dialog.isShowing()) {
                if (dialog.isShowing()) {
                    firstTime = false;
                }
            }
            if (firstTime) {
                LayoutInflater layoutInflater = getLayoutInflater();
                View view = layoutInflater.inflate(R.layout.custom_popup_add_photo, null);
                final AppCompatButton btnGallery = view.findViewById(R.id.btn_gallery);
                final AppCompatButton btnCamera = view.findViewById(R.id.btn_camera);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(view);
                builder.setCancelable(false);
                dialog = builder.create();
                btnGallery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // whichPermission must be set before the permission request, because the
                        // grant callback reads it to decide between openGallery and openCamera.
                        whichPermission = 1;
                        getPermissionForCamera_Gallery();
                        dialog.cancel();
                    }
                });
                btnCamera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        whichPermission = 2;
                        getPermissionForCamera_Gallery();
                        dialog.cancel();
                    }
                });
                // The blur overlay stays behind the picker, and the go-to-settings layout is
                // hidden because a fresh permission request is about to be made.
                if (blurLayout.getVisibility() != View.VISIBLE) {
                    blurLayout.setVisibility(View.VISIBLE);
                }
                llGotoSettning.setVisibility(View.GONE);
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (b) {
                imageSourcePicker(false);
            }
        }
    }

    /**
     * Does nothing if no app handles image capture or the temp file cannot be created, and in that
     * case the picker is not reopened.
     */
    private void openCamera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensure that there's a camera activity to handle the intent
            if (intent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    photoFile = BitmapUtils.createTempImageFile(this);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                if (photoFile != null) {
                    // The path is stored before launching so that onActivityResult can resample
                    // the written file and onSaveInstanceState can keep it across recreation.
                    captureTempPhotoPath = photoFile.getAbsolutePath();
                    // The camera app gets a content URI from the app's FileProvider instead of a
                    // raw file path.
                    Uri photoURI = FileProvider.getUriForFile(this, "net.solvotia.provider", photoFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(intent, CAMERA_REQUEST);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openGallery() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, GALLERY_PICTURE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps whichPermission to a single permission: 1 and 3 ask for WRITE_EXTERNAL_STORAGE and 2
     * asks for CAMERA. TedPermission then reports through the listener built here.
     */
    public void getPermissionForCamera_Gallery() {
        try {
            PermissionListener permissionListener = new PermissionListener() {
                @Override
                public void onPermissionGranted() {
                    // On a grant it logs analytics, hides the go-to-settings layout and launches
                    // whichever of the three flows matches whichPermission.
                    Globals.getInstance().sendFirebaseAnalyticsEvent(FirebaseAnalyticsConstant.ANALYTICS_EVENT_SIGNUP_18_ADD_PRO_PIC_PER_ALLOW, "");
                    llGotoSettning.setVisibility(View.GONE);
                    if (whichPermission == 3) {
                        saveFacebookImageToStorage();
                    }
                    if (whichPermission == 1) {
                        openGallery();
                    }
                    if (whichPermission == 2) {
                        openCamera();
                    }
                }

                @Override
                public void onPermissionDenied(List<String> deniedPermissions) {
                    Globals.getInstance().sendFirebaseAnalyticsEvent(FirebaseAnalyticsConstant.ANALYTICS_EVENT_SIGNUP_19_ADD_PRO_PIC_PER_NOT_ALLOW, "");
                    // On a denial it reveals the go-to-settings button and opens an error dialog
                    // built from the denied-permission text and list.
                    llGotoSettning.setVisibility(View.VISIBLE);
                    openLocalErrorDialog(getString(R.string.permission_denied) + deniedPermissions.toString());
                }
            };
            String permission = "";
            if (whichPermission == 1) {
                permission = WRITE_EXTERNAL_STORAGE;
            }
            if (whichPermission == 2) {
                permission = CAMERA;
            }
            if (whichPermission == 3) {
                permission = WRITE_EXTERNAL_STORAGE;
            }
            TedPermission.with(this)
                    .setPermissionListener(permissionListener)
                    .setDeniedCloseButtonText("")
                    .setGotoSettingButtonText("Settings")
                    .setPermissions(permission)
                    .check();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens this app's system settings page. When the user returns, onActivityResult sees
     * PERMISSION_CODE and reopens the picker whether or not anything was granted.
     */
    public void gotoPermissionSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", getPackageName(), null));
            startActivityForResult(intent, PERMISSION_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The checks below are not chained, so one result passes through each of them. Every result is
     * also handed to EasyImage, and exceptions are printed and swallowed.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == PERMISSION_CODE) {
                imageSourcePicker(true);
            }
            // A successful crop continues only when ConnectionDetector reports internet. A
            // cancelled crop reopens the picker, and the error code case takes no further action.
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    if (ConnectionDetector.internetCheck(this, true)) {
                        onPhotoReturned(new File(result.getUri().getPath()));
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    imageSourcePicker(true);
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    result.getError();
                }
            }
            EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
                @Override
                public void onImagesPicked(List<File> imagesFiles, EasyImage.ImageSource source, int type) {
                    // Only the first picked file is cropped, with rotation and flipping disabled
                    // and JPEG output at quality 60.
                    if (!imagesFiles.isEmpty() && imagesFiles.size() > 0) {
                        CropImage.activity(Uri.fromFile(imagesFiles.get(0)))
                                .setAllowRotation(false)
                                .setAllowFlipping(false)
                                .setOutputCompressQuality(60)
                                .setActivityMenuIconColor(ContextCompat.getColor(AddProfileActivity.this, R.color.text_gray_color))
                                .setOutputCompressFormat(Bitmap.CompressFormat.JPEG)
                                .start(AddProfileActivity.this);
                    }
                }

                @Override
                public void onCanceled(EasyImage.ImageSource source, int type) {
                    // A cancelled camera capture may leave a partly written photo, so it is
                    // deleted before the picker is reopened.
                    if (source == EasyImage.ImageSource.CAMERA_IMAGE) {
                        File photoFile = EasyImage.lastlyTakenButCanceledPhoto(AddProfileActivity.this);
                        if (photoFile != null) {
                            photoFile.delete();
                        }
                    }
                    imageSourcePicker(true);
                }

                @Override
                public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                }
            });
            // For a camera capture, the temp file is resampled into a bitmap and saved as a copy.
            // The copy's URI is preferred, and the temp file's URI is used when the copy is
            // missing. Despite its name, cropImage resolves that URI to a file and passes it on to
            // onPhotoReturned.
            if (resultCode == RESULT_OK && requestCode == CAMERA_REQUEST) {
                Bitmap photo = BitmapUtils.resamplePic(this, captureTempPhotoPath);
                if (photo != null) {
                    captureSaveImagePath = BitmapUtils.saveImage(this, photo);
                    Uri imageURI;
                    if (captureSaveImagePath != null && !captureSaveImagePath.isEmpty() &&
                            new File(captureSaveImagePath).exists()) {
                        imageURI = FileProvider.getUriForFile(getApplicationContext(), "net.solvotia.provider", new File(captureSaveImagePath));
                    } else {
                        imageURI = FileProvider.getUriForFile(getApplicationContext(), "net.solvotia.provider", new File(captureTempPhotoPath));
                    }
                    if (imageURI != null) {
                        cropImage(imageURI);
                    }
                }
            } else if (resultCode == RESULT_OK && requestCode == GALLERY_PICTURE) {
                if (data != null) {
                    cropImage(data.getData());
                }
            } else if (requestCode == CAMERA_REQUEST || (requestCode == GALLERY_PICTURE && resultCode == RESULT_CANCELED)) {
                imageSourcePicker(true);
                BitmapUtils.deleteImageFile(this, captureTempPhotoPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the URI to a file, using the MediaStore path when one is found and the URI's own
     * path otherwise. It records the path in SignupSingleton and calls onPhotoReturned only when
     * internet is available.
     */
    public void cropImage(Uri imageURI) {
        try {
            File file = null;
            String realPathFromURI = getRealPathFromURI(imageURI);
            if (realPathFromURI != null && !realPathFromURI.isEmpty()) {
                try {
                    file = new File(realPathFromURI);
                } catch (Exception e) {
                    e.printStackTrace();
                    file = new File(imageURI.getPath());
                }
            } else {
                file = new File(imageURI.getPath());
            }
            SignupSingleton.getInstance().setSelectImageMedia(file.getAbsolutePath());
            if (ConnectionDetector.internetCheck(this, true)) {
                onPhotoReturned(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the MediaStore DATA column of the first row, or an empty string if the query yields
     * no cursor, the column is missing or the cursor is empty. The cursor is closed in every case.
     */
    private String getRealPathFromURI(Uri imageURI) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = getContentResolver().query(imageURI, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {
            return "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Rejects a file whose formatted size is empty or 0.00 Kb with error 0048. Otherwise it
     * recompresses the file into selectedImage, updates the frame and, with internet available,
     * starts verification. Camera temp files are deleted at the end whatever the outcome.
     */
    private void onPhotoReturned(File fileToUpload) {
        String lengthFile = Utils.getStringSizeLengthFile(fileToUpload.length());
        if (lengthFile.isEmpty() || lengthFile.equals("0.00 Kb")) {
            errorImage("0048");
            return;
        } else if (fileToUpload == null || !fileToUpload.exists() || fileToUpload.length() == 0) {
            errorImage("0048");
            return;
        }
        try {
            Bitmap bitmap = null;
            // The output name is built from the current time in milliseconds, so each compression
            // writes a new file.
            String fileName = "tickle_" + System.currentTimeMillis() + ".jpg";
            // Larger files are compressed harder and scaled down further
            if (fileToUpload.length() > 256000L) {
                bitmap = Utils.compressBitmap(this, fileToUpload, 55, 800, 600);
                File file = Utils.SaveCompressImage(bitmap, fileName, 50);
                if (file != null) {
                    selectedImage = file;
                } else {
                    selectedImage = fileToUpload;
                }
            } else {
                bitmap = Utils.compressBitmap(this, fileToUpload, 100, 1280, 720);
                File file = Utils.SaveCompressImage(bitmap, fileName, 100);
                if (file != null) {
                    selectedImage = file;
                } else {
                    selectedImage = fileToUpload;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            selectedImage = fileToUpload;
        }
        // This second size check measures the input file again, not the compressed selectedImage.
        String lengthFile1 = Utils.getStringSizeLengthFile(fileToUpload.length());
        if (lengthFile1.isEmpty() || lengthFile1.equals("0.00 Kb")) {
            errorImage("0048");
        } else {
            SignupSingleton.getInstance().setSelectImageMedia(selectedImage.getAbsolutePath());
            Glide.with(this)
                    .load(selectedImage)
                    .into(iv_image);
        }
        fl_camerall.setBackgroundColor(getResources().getColor(R.color.colorPrimaryTransprent));
        tv_info_camera.setVisibility(View.GONE);
        if (ConnectionDetector.internetCheck(this, true)) {
            // The compressed file is checked again just before upload, because selectedImage may
            // be the freshly written output.
            if (selectedImage == null || !selectedImage.exists() || selectedImage.length() == 0) {
                errorImage("0048");
            } else {
                SignupSingleton.getInstance().setImageMedia(selectedImage.getAbsolutePath());
                doRequestForImageVerifyLoopJ();
            }
        }
        try {
            BitmapUtils.deleteImageFile(this, captureTempPhotoPath);
            BitmapUtils.deleteImageFile(this, captureSaveImagePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the screen into a loading state, with the spinner on and taps on the picture disabled.
     * It then posts selectedImage as multipart media to the verification URL from resources. The
     * response either accepts the picture and calls nextScreen, or rejects it through errorImage;
     * Facebook signups go on with an unverified picture instead of being rejected.
     */
    public void doRequestForImageVerifyLoopJ() {
        if (isFromFacebook) {
            callFacebookDataToFirebase("step_5_image_verify", "doRequestForImageVerifyLoopJ - Start");
        }
        blurLayout.setVisibility(View.GONE);
        Logger.e(toString());
        pb_add_profile.setVisibility(View.VISIBLE);
        pb_add_profile.setIndeterminate(true);
        iv_camera.setVisibility(View.GONE);
        tv_info_camera.setVisibility(View.VISIBLE);
        tv_looking_good.setVisibility(View.GONE);
        btn_add_profile.setVisibility(View.GONE);
        imageVisiblity(false);
        RequestParams params = new RequestParams();
        params.add("api_user", "YOUR_API_USER");
        params.add("api_secret", "YOUR_API_SECRET");
        // The requested models decide which fields the response carries for ImageVerifyModel1 to
        // parse: face, face count, violations, minor flag and gender.
        params.add("models", "nudity,wad,face,face-attributes,scam,offensive");
        try {
            // If the file has vanished, the exception is printed and the request is sent without
            // media.
            params.put("media", selectedImage);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        String imageVerifyUrl = getResources().getString(R.string.url_image_verification);
        new PostWithRequestParam(this, imageVerifyUrl, params, false, new PostWithRequestParam.OnPostWithReqParamServiceCallListener() {
            @Override
            public void onSucceedToPostCall(JSONObject response) {
                // The response is handled on the UI thread because the branches below change views
                // and may start the next activity.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.e(response.toString());
                        try {
                            Logger.e("file size " + SignupSingleton.getInstance().getStringSizeLengthFile(selectedImage.length()));
                            pb_add_profile.setIndeterminate(false);
                            pb_add_profile.setVisibility(View.GONE);
                            ImageVerifyModel1 imageVerifyModel = null;
                            try {
                                Gson gson = new Gson();
                                imageVerifyModel = gson.fromJson(String.valueOf(response), ImageVerifyModel1.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (imageVerifyModel != null) {
                                // With a success status, the checks run in order: no face, more
                                // than one face or a violation gives 0048, a minor gives 0088, and
                                // a missing or empty file gives 0048. Only a picture that passes
                                // all three reaches the accept branch.
                                if (imageVerifyModel.getStatus() != null && imageVerifyModel.getStatus().equalsIgnoreCase("success")) {
                                    if (!imageVerifyModel.isFaceDetected() || !imageVerifyModel.isSingleFace() || imageVerifyModel.isVioleted()) {
                                        sendFirebaseApiError();
                                        if (isFromFacebook) callFacebookDataToFirebase("step_6_image_verify", "onSucceedToPostCall - 0048");
                                        if (!isFromFacebook) errorImage("0048");
                                    } else if (imageVerifyModel.isMinor()) {
                                        sendFirebaseApiError();
                                        if (isFromFacebook) callFacebookDataToFirebase("step_6_image_verify", "onSucceedToPostCall - 0088");
                                        if (!isFromFacebook) errorImage("0088");
                                    } else if (selectedImage == null || !selectedImage.exists() || selectedImage.length() == 0) {
                                        sendFirebaseApiError();
                                        if (isFromFacebook) callFacebookDataToFirebase("step_6_image_verify", "onSucceedToPostCall - 0048");
                                        if (!isFromFacebook) errorImage("0048");
                                    } else {
                                        successImageVerified();
                                        tv_looking_good.setVisibility(View.VISIBLE);
                                        btn_add_profile.setVisibility(View.INVISIBLE);
                                        try {
                                            Uri imageUri = FileProvider.getUriForFile(AddProfileActivity.this, "net.solvotia.provider", selectedImage);
                                            SignupSingleton.getInstance().sendImageToFirebase(selectedImage.getName(), imageUri);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        String gender = Constant.BT_OTHER;
                                        // Gender comes from genderType: male or female map to
                                        // their constants and anything else stays BT_OTHER. It is
                                        // stored only if no gender lookup has been set yet.
                                        if (imageVerifyModel.getGenderType().equals(ImageVerifyModel1.genderType.male)) {
                                            gender = Constant.BT_MALE;
                                        } else if (imageVerifyModel.getGenderType().equals(ImageVerifyModel1.genderType.female)) {
                                            gender = Constant.BT_FEMALEL;
                                        }
                                        Logger.e("Image Verify GenderType - " + gender);
                                        if (SignupSingleton.getInstance().getGenderLookup().isEmpty()) SignupSingleton.getInstance().setGenderLookup(gender);
                                        SignupSingleton.getInstance().setProPicVerified(true);
                                        SignupSingleton.getInstance().setImageMedia(selectedImage.getAbsolutePath());
                                        if (SignupSingleton.getInstance().isFromFacebook()) {
                                            Globals.getInstance().sendFirebaseAnalyticsEvent(FirebaseAnalyticsConstant.ANALYTICS_EVENT_FB_10_ADD_PRO_PIC_API_SUCCESS, "");
                                        } else {
                                            Globals.getInstance().sendFirebaseAnalyticsEvent(FirebaseAnalyticsConstant.ANALYTICS_EVENT_SIGNUP_4_ADD_PROFILE_PIC_API_SUCCESS, "");
                                        }
                                        if (SignupSingleton.getInstance().isFromFacebook()) {
                                            Globals.getInstance().sendFirebaseAnalyticsEvent(FirebaseAnalyticsConstant.ANALYTICS_EVENT_FB_12_ADD_PROFILE_PIC_NEXT_BUTTON_CLICKED, "");
                                        } else {
                                            Globals.getInstance().sendFirebaseAnalyticsEvent(FirebaseAnalyticsConstant.ANALYTICS_EVENT_SIGNUP_6_ADD_PROFILE_PIC_NEXT_BUTTON_CLICKED, "");
                                        }
                                        if (isFromFacebook) callFacebookDataToFirebase("step_6_image_verify", "onSucceedToPostCall - nextScreen");
                                        nextScreen();
                                        // Returning here keeps an accepted Facebook picture from
                                        // also running the unverified Facebook block below.
                                        return;
                                    }
                                } else {
                                    try {
                                        JSONObject conversionParams = new JSONObject();
                                        conversionParams.put("countryCode", countryCode);
                                        conversionParams.put("mobile_phone_number", mobileNo);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // A failure status and any other non-success status are
                                    // handled the same way: an API error event, error 0048 for
                                    // non-Facebook signups, and the continue controls hidden.
                                    if (imageVerifyModel.getStatus() != null && imageVerifyModel.getStatus().equalsIgnoreCase("failure")) {
                                        sendFirebaseApiError();
                                        if (isFromFacebook) callFacebookDataToFirebase("step_6_image_verify", "onSucceedToPostCall - 0048");
                                        if (!isFromFacebook) {
                                            errorImage("0048");
                                            tv_looking_good.setVisibility(View.INVISIBLE);
                                            btn_add_profile.setVisibility(View.INVISIBLE);
                                        }
                                    } else {
                                        sendFirebaseApiError();
                                        if (isFromFacebook) callFacebookDataToFirebase("step_6_image_verify", "onSucceedToPostCall - 0048");
                                        if (!isFromFacebook) {
                                            errorImage("0048");
                                            tv_looking_good.setVisibility(View.INVISIBLE);
                                            btn_add_profile.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                }
                            } else if (!isFromFacebook) {
                                sendFirebaseApiError();
                                errorImage("0048");
                            }
                            // Facebook signups continue with an unverified picture
                            if (isFromFacebook) {
                                successImageVerified();
                                tv_looking_good.setVisibility(View.VISIBLE);
                                btn_add_profile.setVisibility(View.INVISIBLE);
                                try {
                                    Uri imageUri = FileProvider.getUriForFile(AddProfileActivity.this, "net.solvotia.provider", selectedImage);
                                    SignupSingleton.getInstance().sendImageToFirebase(selectedImage.getName(), imageUri);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                SignupSingleton.getInstance().setProPicVerified(false);
                                SignupSingleton.getInstance().setGenderLookup(Constant.BT_OTHER);
                                SignupSingleton.getInstance().setImageMedia(selectedImage.getAbsolutePath());
                                if (isFromFacebook) callFacebookDataToFirebase("step_6_image_verify","onSucceedToPostCall - nextScreen");
                                nextScreen();
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.e(e.getMessage());
                            pb_add_profile.setIndeterminate(false);
                            fl_camerall.setBackgroundColor(getResources().getColor(R.color.transparent));
                            if (isFromFacebook) callFacebookDataToFirebase("step_6_image_verify", "onSucceedToPostCall - Exception - " + e.toString());
                        }
                    }
                });
            }

            @Override
            public void onFailedToPostCall(int statusCode, String msg, String jsonString) {
                pb_add_profile.setIndeterminate(false);
                fl_camerall.setBackgroundColor(getResources().getColor(R.color.transparent));
                Logger.e(msg);
                if (isFromFacebook) {
                    callFacebookDataToFirebase("step_6_image_verify", "onFailedToPostCall - statusCode->" + statusCode + " msg -> " + msg + " jsonString ->" + jsonString);
                    successImageVerified();
                    tv_looking_good.setVisibility(View.VISIBLE);
                    btn_add_profile.setVisibility(View.INVISIBLE);
                    try {
                        Uri imageUri = FileProvider.getUriForFile(AddProfileActivity.this, "net.solvotia.provider", selectedImage);
                        SignupSingleton.getInstance().sendImageToFirebase(selectedImage.getName(), imageUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SignupSingleton.getInstance().setProPicVerified(false);
                    SignupSingleton.getInstance().setGenderLookup(Constant.BT_OTHER);
                    SignupSingleton.getInstance().setImageMedia(selectedImage.getAbsolutePath());
                    if (isFromFacebook) callFacebookDataToFirebase("step_6_image_verify","onSucceedToPostCall - nextScreen");
                    nextScreen();
                    return;
                }
                // Without a usable file there is nothing to submit, so the handler returns and
                // leaves the screen in its loading state.
                if (selectedImage == null || !selectedImage.exists() || selectedImage.length() == 0) {
                    return;
                }
                pb_add_profile.setIndeterminate(false);
                pb_add_profile.setVisibility(View.GONE);
                successImageVerified();
                tv_looking_good.setVisibility(View.VISIBLE);
                btn_add_profile.setVisibility(View.INVISIBLE);
                try {
                    Uri imageUri = FileProvider.getUriForFile(AddProfileActivity.this, "net.solvotia.provider", selectedImage);
                    SignupSingleton.getInstance().sendImageToFirebase(selectedImage.getName(), imageUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String gender = Constant.BT_OTHER;
                Logger.e("Image Verify GenderType - " + gender);
                if (SignupSingleton.getInstance().getGenderLookup().isEmpty()) SignupSingleton.getInstance().setGenderLookup(gender);
                SignupSingleton.getInstance().setProPicVerified(false);
                SignupSingleton.getInstance().setImageMedia(selectedImage.getAbsolutePath());
                if (SignupSingleton.getInstance().isFromFacebook()) {
                    Globals.getInstance().sendFirebaseAnalyticsEvent(FirebaseAnalyticsConstant.ANALYTICS_EVENT_FB_10_ADD_PRO_PIC_API_SUCCESS, "");
                } else {
                    Globals.getInstance().sendFirebaseAnalyticsEvent(FirebaseAnalyticsConstant.ANALYTICS_EVENT_SIGNUP_4_ADD_PROFILE_PIC_API_SUCCESS, "");
                }
                if (SignupSingleton.getInstance().isFromFacebook()) {
                    Globals.getInstance().sendFirebaseAnalyticsEvent(FirebaseAnalyticsConstant.ANALYTICS_EVENT_FB_12_ADD_PROFILE_PIC_NEXT_BUTTON_CLICKED, "");
                } else {
                    Globals.getInstance().sendFirebaseAnalyticsEvent(FirebaseAnalyticsConstant.ANALYTICS_EVENT_SIGNUP_6_ADD_PROFILE_PIC_NEXT_BUTTON_CLICKED, "");
                }
                nextScreen();
            }
        }).execute();
    }

    /**
     * Finishes this activity after starting AddLocationActivity, so Back from the location screen
     * does not return here.
     */
    public void nextScreen() {
        Intent intent = new Intent(AddProfileActivity.this, AddLocationActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Picks the Facebook or regular API-error event from the singleton's current flag, and
     * swallows any exception from sending it.
     */
    public void sendFirebaseApiError() {
        try {
            if (SignupSingleton.getInstance().isFromFacebook()) {
                Globals.getInstance().sendFirebaseAnalyticsEvent(FirebaseAnalyticsConstant.ANALYTICS_EVENT_FB_11_ADD_PROFILE_PIC_API_ERROR, "");
            } else {
                Globals.getInstance().sendFirebaseAnalyticsEvent(FirebaseAnalyticsConstant.ANALYTICS_EVENT_SIGNUP_5_ADD_PROFILE_PIC_API_ERROR, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the picker if it is open, removes the camera prompt and frame colour, and makes the
     * picture tappable again.
     */
    private void successImageVerified() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        iv_camera.setVisibility(View.GONE);
        tv_info_camera.setVisibility(View.GONE);
        fl_camerall.setBackgroundColor(getResources().getColor(R.color.transparent));
        imageVisiblity(true);
    }

    /**
     * Changes only clickable and focusable. The picture stays visible either way.
     */
    private void imageVisiblity(Boolean imageVisiblity) {
        iv_image.setClickable(imageVisiblity);
        iv_image.setFocusable(imageVisiblity);
    }

    /**
     * Resets the frame to the placeholder and clears selectedImage, so isValid fails until a new
     * picture is accepted. It then shows a cancelable error dialog whose button reopens the picker
     * and deletes any camera files.
     */
    private void errorImage(String error) {
        try {
            blurLayout.setVisibility(View.VISIBLE);
            iv_camera.setBackgroundResource(R.drawable.ic_profile_placeholder);
            iv_camera.setVisibility(View.VISIBLE);
            iv_image.setImageDrawable(null);
            selectedImage = null;
            fl_camerall.setBackgroundColor(getResources().getColor(R.color.transparent));
            showMessageDialog(ErrorHelper.showLocalError(error), false);
            imageVisiblity(true);
            BitmapUtils.deleteImageFile(this, captureTempPhotoPath);
            BitmapUtils.deleteImageFile(this, captureSaveImagePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Left empty, so neither the system Back button nor the toolbar home item leaves this screen.
     */
    @Override
    public void onBackPressed() {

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
     * The persistable variant only delegates and keeps nothing extra.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    /**
     * Keeps the camera temp path, so a capture that finishes after the activity is recreated can
     * still find the file that was written.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("captureTempPhotoPath", captureTempPhotoPath);
    }

    /**
     * Restores the path that onActivityResult needs for the CAMERA_REQUEST resample.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        captureTempPhotoPath = savedInstanceState.getString("captureTempPhotoPath");
    }

    /**
     * Empty, so left swipes handled by the base activity do nothing here.
     */
    @Override
    protected void onSwipeLeft() {

    }

    /**
     * Empty, so right swipes do nothing here either.
     */
    @Override
    protected void onSwipeRight() {

    }

    /**
     * Putting an existing level key again overwrites its action, so step_4 holds whichever of
     * onSuccess or onFailed ran last. updateChildren merges the whole map under today's date and
     * this device's id, and any exception is printed and ignored.
     */
    public void callFacebookDataToFirebase(String level, String action) {
        try {
            objectFacebookMapData.put(level, action);
            ref.child("Signup_Facebook_Data").child(Globals.TodayDate()).child(Utils.getDeviceID(Globals.getContext())).updateChildren(objectFacebookMapData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
