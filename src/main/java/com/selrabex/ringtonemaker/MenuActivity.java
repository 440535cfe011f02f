/*
 * Runs the home screen: a two-column grid of four menu entries, a navigation drawer and toolbar
 * actions. onCreate binds the views, starts the ad-consent check and ad initialization, and paints
 * the window and the drawer from the saved theme index. It then wires the drawer toggle and the
 * drawer item handler. The toggle built there is also used by onConfigurationChanged, onPostCreate
 * and onOptionsItemSelected, so those depend on onCreate having run. A theme picked in the
 * drawer's dialog returns through onThemeSelected, which repaints the same two backgrounds.
 */
package com.selrabex.ringtonemaker;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.navigation.NavigationView;
import com.selrabex.ringtonemaker.activities.AboutActivity;
import com.selrabex.ringtonemaker.activities.SettingsActivity;
import com.selrabex.ringtonemaker.adapter.MenuAdapter;
import com.selrabex.ringtonemaker.adapter.ThemeAdapter;
import com.selrabex.ringtonemaker.utils.ActivityHelper;
import com.selrabex.ringtonemaker.utils.AppRater;
import com.selrabex.ringtonemaker.utils.GridSpacingDecoration;
import com.selrabex.ringtonemaker.utils.ItemOffsetDecoration;

import java.net.MalformedURLException;
import java.net.URL;

public class MenuActivity extends AppCompatActivity implements ThemeAdapter.OnThemeSelectedListener {

    static {
        // Runs once when the class loads, before any instance inflates a layout, so AppCompat can
        // load vector drawables from resources on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private static final String TAG = MenuActivity.class.getSimpleName();
    /**
     * Paired by position with the menuText labels built in onCreate; both arrays go to MenuAdapter
     * together.
     */
    private static final int[] menuIcons = {
            R.drawable.ic_ringtone, R.drawable.ic_contact,
            R.drawable.ic_cropped, R.drawable.ic_mic_white_24dp};
    public static long lastTimestamp;

    @BindView(R.id.tool_bar) Toolbar toolbar;
    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    @BindView(R.id.drawerLayout) DrawerLayout drawerLayout;
    @BindView(R.id.navigation_view) NavigationView navigation;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Kept in a field because the load callback calls show on this same instance once loading
     * finishes.
     */
    private ConsentForm consentForm;

    /**
     * Loads the consent form and shows it once loaded.
     */
    private void loadPrivacyConsentForm(){
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("https://privacy.example/privacy.html");
        } catch (MalformedURLException e) {
            Log.e(TAG, "Error processing privacy policy url", e);
        }
        // Offering both ad options lets the user choose personalized or non-personalized ads on
        // the form.
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // Consent form loaded successfully.
                        try {
                            // The callback fires after loading, and by then the activity's window
                            // may no longer be valid. Showing then throws BadTokenException, which
                            // is swallowed, so the form is simply not shown.
                            consentForm.show();
                        } catch (WindowManager.BadTokenException ignored) {

                        }
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was displayed.
                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Consent form was closed.
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // Consent form error.
                        Log.e(TAG,"Error loading consent form: " + errorDescription);
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        // Only starts loading; the form appears later, from onConsentFormLoaded.
        consentForm.load();
    }

    /**
     * Checking the user consent status
     */
    private void checkConsentStatus() {
        String[] publisherIds = {"YOUR_PUBLISHER_ID"};
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        // The result arrives through the listener. A failed update is ignored, so no form is shown
        // in that case.
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                if (ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                    // The form loads only when the location is in the EEA or unknown and the
                    // stored status is UNKNOWN. A status already set to personalized or
                    // non-personalized leaves the form unshown.
                    switch (consentStatus){
                        case UNKNOWN:
                            loadPrivacyConsentForm();
                            break;
                        case NON_PERSONALIZED:
                            break;
                        case PERSONALIZED:
                            break;
                    }
                }else {
                    Log.d(TAG, "Not in EU, displaying normal ads");
                }

            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
            }
        });
    }

    /**
     * Open the app store listing.
     */
    private void openStoreListing() {
        //Load Amazon store links when the amazon_console flag is set
        boolean isAmazon = getResources().getBoolean(R.bool.amazon_console);
        // A resource flag picks which store to link. Each branch first tries the store app's own
        // URI scheme and falls back to a web page.
        if (isAmazon){
            //Try opening in Amazon app
            try
            {
                Intent i =  new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "amzn://apps/android?p=com.selrabex.ringtonemaker"));
                // startActivity throws ActivityNotFoundException when no installed app handles
                // this scheme, which sends control to the web link in the catch.
                startActivity(i);
            }
            catch ( ActivityNotFoundException e )
            {
                // App is not installed. Open in browser.
                Intent i =  new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "http://www.amazon.com/gp/mas/dl/android?p=com.selrabex.ringtonemaker"));
                startActivity(i);
            }
        }else{
            // Try opening in play store app
            try {
                Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.selrabex.ringtonemaker"));
                startActivity(rateIntent);
            } catch (ActivityNotFoundException e) {
                // no market app installed; open rating page in browser
                Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=com.selrabex.ringtonemaker"));
                startActivity(rateIntent);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the drawer indicator in step with the new configuration, using the toggle built in
        // onCreate.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        // Must follow setContentView so the annotated fields are found in the inflated layout.
        // Every later use of toolbar, recyclerView, drawerLayout or navigation depends on it.
        ButterKnife.bind(this);

        //check user consent
        checkConsentStatus();
        //ads init
        MobileAds.initialize(getApplicationContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        //Apply theme
        ActivityHelper.applyTheme(this);
        // The stored index selects an entry of theme_array, defaulting to 0, the first entry, when
        // nothing is stored. The same entry backs the window here and the drawer further down.
        int themeIndex = PreferenceManager.getDefaultSharedPreferences(this)
                .getInt("write_theme_index", 0);

        TypedArray themes = getResources().obtainTypedArray(R.array.theme_array);
        getWindow().getDecorView().setBackgroundResource(themes.getResourceId(themeIndex, 0));
        // Hands the TypedArray back for reuse, so it must not be read after this point.
        themes.recycle();

        setSupportActionBar(toolbar);
        // The title and home button are set only when setSupportActionBar produced an action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.app_name);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        //Setting Grid layout and populate recycler view
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // Tells RecyclerView that item changes do not alter its own size, so it need not
        // re-measure itself for them.
        recyclerView.setHasFixedSize(true);
        RecyclerView.ItemDecoration itemDecoration = new ItemOffsetDecoration(this, R.dimen.item_offset);
        recyclerView.addItemDecoration(itemDecoration);
        // Four labels, in the same order as menuIcons.
        String[] menuText = {getString(R.string.menu_one), getString(R.string.menu_two),
                getString(R.string.menu_three), getString(R.string.recorder_activity_title)};
        MenuAdapter adapter = new MenuAdapter(this, menuIcons, menuText);
        recyclerView.setAdapter(adapter);

        // The toggle acts as a drawer listener, so the indicator follows the drawer as it moves.
        // It is also the first handler for the home button in onOptionsItemSelected.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close_drawer);
        drawerToggle.setDrawerIndicatorEnabled(true);
        drawerLayout.addDrawerListener(drawerToggle);

        //Theming nav drawer based on selected theme
        TypedArray themeArray = getResources().obtainTypedArray(R.array.theme_array);
        // Re-reads the same theme_array entry so the drawer matches the window background.
        navigation.setBackgroundResource(themeArray.getResourceId(themeIndex, 0));
        themeArray.recycle();
        //To show same colored icons on nav drawer
        navigation.setItemIconTintList(null);

        //Remove music player ad if App exist
        if (AppRater.isInstalled(this, "com.selrabex.musicplayer")) {
            // Hides the drawer group that links to that package's store page when the package is
            // already installed.
            navigation.getMenu().removeGroup(R.id.grop_ad);
        }

        navigation.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Items without a case here do nothing. Returning false leaves the tapped item
                // unmarked as selected.
                switch (menuItem.getItemId()) {
                    case R.id.drawer_ad:
                        String appPackageName = "com.selrabex.musicplayer";
                        Intent storeIntent = new Intent(Intent.ACTION_VIEW);
                        storeIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                        // Restricting the intent to the store package stops a browser from taking
                        // the https link. If that app is missing, startActivity throws and the tap
                        // is ignored.
                        storeIntent.setPackage("com.android.vending");
                        // Opens the Play Store app; nothing happens if it is not installed
                        try {
                            startActivity(storeIntent);
                        } catch (ActivityNotFoundException e) {
                            //do nothing
                        }
                        break;
                    case R.id.drawer_rate_app:
                        openStoreListing();
                        break;
                    case R.id.drawer_more_app:
                        AppRater.openMoreApps(MenuActivity.this);
                        break;
                    case R.id.drawer_settings:
                        startActivity(new Intent(MenuActivity.this, SettingsActivity.class));
                        break;
                    case R.id.drawer_about:
                        startActivity(new Intent(MenuActivity.this, AboutActivity.class));
                        break;
                    case R.id.drawer_themes:
                        // The wrapper gives the dialog a light alert theme regardless of the
                        // activity's theme.
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(MenuActivity.this,
                                R.style.Theme_AppCompat_Light_Dialog_Alert));
                        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View dialogView = layoutInflater.inflate(R.layout.theme_dialog, null);
                        final RecyclerView themeRecycler = dialogView.findViewById(R.id.theme_recyclerView);

                        dialogBuilder.setView(dialogView);
                        dialogBuilder.setTitle(getString(R.string.choose_theme));
                        // The dialog is created rather than shown at once, so the show listener
                        // can read its real measured width.
                        final Dialog dialog = dialogBuilder.create();
                        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialogInterface) {
                                int dp58 = AppRater.dpToPx(58);
                                int dialogWidth = dialog.getWindow().getDecorView().getWidth();
                                // The column count needs the dialog's width, which is known only
                                // once it is shown. Each column is taken as 58dp, one column is
                                // dropped, and 58dp is split into the gaps. For example, a 1000px
                                // window with 58dp = 145px gives 1000/145 = 6, minus 1 = 5
                                // columns, and spacing 145/5 = 29px.
                                int spanCount = (dialogWidth / dp58) - 1;
                                int spacing = dp58 / spanCount;
                                themeRecycler.setLayoutManager(new GridLayoutManager(MenuActivity.this, spanCount));
                                themeRecycler.addItemDecoration(new GridSpacingDecoration(spanCount, spacing, true));
                                // The adapter receives this activity, which implements
                                // ThemeAdapter.OnThemeSelectedListener, together with the dialog.
                                themeRecycler.setAdapter(new ThemeAdapter(MenuActivity.this, dialog));
                                // Brings the currently selected theme into view when the grid
                                // opens.
                                themeRecycler.scrollToPosition(((ThemeAdapter) themeRecycler.getAdapter()).getSelectedIndex());
                            }
                        });
                        dialog.show();
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_options, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d(TAG, "onDetachedFromWindow: ");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle sees the home button first and consumes it by returning true, so that tap
        // never reaches the checks below.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId()== R.id.action_share){
            AppRater.shareApp(this);
        }else if (item.getItemId() == R.id.action_policy){
            // With no app to open the link, the exception is swallowed and the tap does nothing.
            try {
                Intent policy = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/privacy.html"));
                startActivity(policy);
            } catch (ActivityNotFoundException ignored) {

            }
        }
        // Share and policy taps still reach the superclass after being handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after any saved state is restored, so the indicator matches whether the restored
        // drawer is open or closed.
        drawerToggle.syncState();
    }

    @Override
    public void onThemeSelected(TypedArray themeArray, int selectedIndex) {
        // Uses the chosen entry for both the window and the drawer, the same pair that onCreate
        // themes from the stored index.
        getWindow().getDecorView().setBackgroundResource(themeArray.getResourceId(selectedIndex, 0));
        //Changing navigation view image based on theme
        navigation.setBackgroundResource(themeArray.getResourceId(selectedIndex, 0));
    }

}
