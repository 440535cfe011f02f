/*
 * Shows a settings screen built from R.xml.pref_screen inside a framework PreferenceFragment that
 * fills the content area, over a themed background. The fragment wires a privacy entry to open the
 * policy page in a browser and a consent entry whose summary shows the current consent status.
 * Tapping the consent entry builds and loads a consent form, shows it once loaded and rewrites the
 * summary from the status chosen when it closes. The consent entry is removed when the user does
 * not prefer ad-free, as reported by ConsentInformation.
 */
package com.selrabex.ringtonemaker.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.selrabex.ringtonemaker.R;

import java.net.MalformedURLException;
import java.net.URL;

public class SettingsActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences shared_preferences = PreferenceManager.getDefaultSharedPreferences(this);
        int theme_index = shared_preferences.getInt("write_theme_index", 0);
        TypedArray theme_background = getResources().obtainTypedArray(R.array.theme_array);
        getWindow().getDecorView().setBackgroundResource(theme_background.getResourceId(theme_index, 0));
        theme_background.recycle();
        // Replacing android.R.id.content puts the fragment in the window's own content area, so no
        // layout is set; the framework fragment manager is used because PreferenceFragment is a
        // framework fragment.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SettingsFragment())
                .commit();
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.settings);

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen; the call to super still runs after finish.
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static so the system can recreate the fragment without an instance of the enclosing
     * activity.
     */
    public static class SettingsFragment extends PreferenceFragment {
        /**
         * Held in a field so the listener's load callback can show the same form that load() was
         * called on.
         */
        private ConsentForm consentForm;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_screen);
            Preference privacyPreference = findPreference("privacy_key");
            privacyPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    try {

                        final Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://docs.example/privacy.html"));
                        startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {

                    }
                    // Returning false leaves the click unconsumed, so default handling still runs
                    // after the browser is started.
                    return false;
                }
            });
            final Preference consentPreference = findPreference("consent_selection_math");
            // The enum name with underscores turned to spaces, for example NON_PERSONALIZED
            // becomes the summary "NON PERSONALIZED ADS".
            final String consentString = ConsentInformation.getInstance(getActivity().getApplicationContext()).getConsentStatus().name().replace('_', ' ');
            consentPreference.setSummary(consentString + " ADS");
            consentPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    loadConsentForm();
                    return false;
                }
            });
            final boolean userPrefersAdFree = ConsentInformation.getInstance(getActivity().getApplicationContext()).isUserPrefersAdFree();
            // The consent entry stays only when the user prefers ad-free; otherwise it is taken
            // out of its category.
            if (!userPrefersAdFree) {
                PreferenceCategory category = (PreferenceCategory)findPreference("settings_category");
                category.removePreference(findPreference("consent_selection_math"));
            }
        }
        private void loadConsentForm() {
            URL privacyUrl = null;
            // privacyUrl stays null only if this literal fails to parse, and that null would be
            // passed on to the form builder.
            try {
                privacyUrl = new URL("https://docs.example/privacy.html");

            } catch (MalformedURLException e) {
            }
            // The form offers both personalized and non-personalized choices; its listener is
            // attached before build so the callbacks set below are in place when load() runs.
            consentForm = new ConsentForm.Builder(getActivity(), privacyUrl)
                    .withListener(new ConsentFormListener() {
                        @Override
                        public void onConsentFormLoaded() {
                            // Consent form loaded successfully.
                            try {
                                // The form may finish loading after the activity window is gone,
                                // which raises BadTokenException; it is dropped so the screen does
                                // not crash.
                                consentForm.show();
                            } catch (WindowManager.BadTokenException ignored) {

                            }
                        }

                        @Override
                        public void onConsentFormError(String errorDescription) {
                            // Consent form failed to load.
                        }

                        @Override
                        public void onConsentFormOpened() {
                            // Consent form open.
                        }

                        @Override
                        public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                            // Consent form closed: show the chosen status
                            final String consentString = consentStatus.name().replace('_', ' ');
                            Preference consentPreference = findPreference("consent_selection_math");
                            consentPreference.setSummary(consentString + " ADS");
                        }
                    })
                    .withPersonalizedAdsOption()
                    .withNonPersonalizedAdsOption()
                    .build();
            // Loading is asynchronous; the form is shown only from onConsentFormLoaded.
            consentForm.load();
        }

    }


}
