/*
 * Shows a scrolling list of the third-party libraries used, each linked to its project page. init
 * sets up the toolbar, gets the Globals application object, and creates and at once hides a
 * progress dialog. createList then fills a fixed list of name and URL pairs, gives it to
 * LicensesAdapter and attaches a vertical LinearLayoutManager. Tapping a row opens that entry's
 * URL in whatever app handles ACTION_VIEW.
 */
package net.solvotia.settings.licenses;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.solvotia.R;
import net.solvotia.apis.ProgressUtil;
import net.solvotia.model.LicensesDetail;
import net.solvotia.utility.GestureBaseAppCompatActivity;
import net.solvotia.utility.Globals;

/**
 * A swipe right and the toolbar up arrow both go back; a swipe left is ignored.
 */
public class LicensesActivity extends GestureBaseAppCompatActivity {

    Globals globals;
    Dialog pg_dialog;
    ProgressUtil progressUtil;
    ArrayList<LicensesDetail> licensesList;
    Toolbar toolbar;
    AppCompatTextView home_toolbar_title;
    RecyclerView rv_licenses;
    LicensesAdapter licensesAdapter;

    /**
     * Finds the toolbar, title and list views that setupToolbar and createList use, so it must run
     * before init.
     */
    public void initView() {

        try {

            toolbar = findViewById(R.id.toolbar);
            home_toolbar_title = findViewById(R.id.home_toolbar_title);
            rv_licenses = findViewById(R.id.rv_licenses);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_licenses);
        // initView must come first, because init reaches the views through setupToolbar and
        // createList.
        initView();
        init();
    }

    @Override
    protected void onSwipeRight() {
        onBackPressed();
    }

    @Override
    protected void onSwipeLeft() {

    }

    public void init() {

        setupToolbar();

        globals = (Globals) getApplicationContext();
        progressUtil = ProgressUtil.getInstance();
        // The progress dialog is created and hidden straight away, so no spinner shows while the
        // fixed list is built; the ProgressBar passed is a new one that is not in the layout.
        pg_dialog = progressUtil.initProgressBar(LicensesActivity.this);
        progressUtil.hideDialog(LicensesActivity.this, pg_dialog, new ProgressBar(this));

        createList();

    }

    /**
     * Hides the built-in title, shows the screen title in home_toolbar_title and enables the up
     * arrow.
     */
    private void setupToolbar() {

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            home_toolbar_title.setText(getString(R.string.setting_text_licenses));
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The list is built in code, so adding a library means one more add call here, and rows appear
     * in the order of these calls.
     */
    private void createList() {

        try {

            licensesList = new ArrayList<>();

            licensesList.add(new LicensesDetail("Retrofit",
                    "https://github.com/square/retrofit"));
            licensesList.add(new LicensesDetail("Gson",
                    "https://github.com/google/gson"));
            licensesList.add(new LicensesDetail("ACProgressLite",
                    "https://github.com/Cloudist/ACProgressLite"));
            licensesList.add(new LicensesDetail("Butterknife",
                    "https://github.com/JakeWharton/butterknife"));
            licensesList.add(new LicensesDetail("Glide",
                    "https://github.com/bumptech/glide"));
            licensesList.add(new LicensesDetail("CircleImageView",
                    "https://github.com/hdodenhof/CircleImageView"));
            licensesList.add(new LicensesDetail("Logger",
                    "https://github.com/orhanobut/logger"));
            licensesList.add(new LicensesDetail("TedPermission",
                    "https://github.com/ParkSangGwon/TedPermission"));
            licensesList.add(new LicensesDetail("EasyImage",
                    "https://github.com/jkwiecien/EasyImage"));
            licensesList.add(new LicensesDetail("Android-Image-Cropper",
                    "https://github.com/ArthurHub/Android-Image-Cropper"));
            licensesList.add(new LicensesDetail("Sdp",
                    "https://github.com/intuit/sdp"));
            licensesList.add(new LicensesDetail("Ssp",
                    "https://github.com/intuit/ssp"));
            licensesList.add(new LicensesDetail("Android-gif-drawable",
                    "https://github.com/koral--/android-gif-drawable"));
            licensesList.add(new LicensesDetail("PageIndicatorView",
                    "https://github.com/romandanylyk/PageIndicatorView"));
            licensesList.add(new LicensesDetail("Tooltip",
                    "https://github.com/ViHtarb/Tooltip"));
            licensesList.add(new LicensesDetail("Android-otpview-pinview",
                    "https://github.com/mukeshsolanki/android-otpview-pinview"));
            licensesList.add(new LicensesDetail("Showhidepasswordedittext ",
                    "https://github.com/scottyab/showhidepasswordedittext"));
            licensesList.add(new LicensesDetail("IndicatorSeekBar",
                    "https://github.com/warkiz/IndicatorSeekBar"));
            licensesList.add(new LicensesDetail("SparkButton",
                    "https://github.com/varunest/SparkButton"));
            licensesList.add(new LicensesDetail("SwitchButton",
                    "https://github.com/zcweng/SwitchButton"));
            licensesList.add(new LicensesDetail("Dialogplus",
                    "https://github.com/orhanobut/dialogplus"));
            licensesList.add(new LicensesDetail("Twitter-kit-android",
                    "https://github.com/twitter-archive/twitter-kit-android"));
            licensesList.add(new LicensesDetail("Loopj",
                    "https://github.com/android-async-http/android-async-http"));
            licensesList.add(new LicensesDetail("Blurry",
                    "https://github.com/wasabeef/Blurry"));

            // The adapter holds this same list, so the positions it reports index licensesList
            // directly.
            licensesAdapter = new LicensesAdapter(LicensesActivity.this, licensesList);

            licensesAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position is the tapped holder's adapter position; the entry's URL is parsed
                    // and opened with ACTION_VIEW, so the system picks the handling app.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(licensesList.get(position).getUrl()));
                    startActivity(intent);
                }
            });
            // A default LinearLayoutManager scrolls vertically, with one row per library.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            rv_licenses.setLayoutManager(layoutManager);
            rv_licenses.setAdapter(licensesAdapter);

        } catch (Exception e) {
            // An exception anywhere while building or attaching the list is printed, and the
            // screen stays open.
            e.printStackTrace();
        }
    }


}
