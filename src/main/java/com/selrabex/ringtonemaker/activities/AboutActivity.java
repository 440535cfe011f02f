/*
 * Shows an about screen with a version label and four buttons that open outside pages or the
 * rating flow. The window background comes from a theme index kept in default shared preferences,
 * looked up in a resource array. Each click handler builds a view intent and starts it, dropping
 * ActivityNotFoundException when no app can handle the link.
 */
package com.selrabex.ringtonemaker.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selrabex.ringtonemaker.R;
import com.selrabex.ringtonemaker.utils.AppRater;

public class AboutActivity extends AppCompatActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_screen);
        SharedPreferences shared_preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to index 0 when the theme was never saved; the same key and array are read by
        // the other screens here so they share one background.
        int theme_index = shared_preferences.getInt("write_theme_index", 0);
        TypedArray theme_background = getResources().obtainTypedArray(R.array.theme_array);
        getWindow().getDecorView().setBackgroundResource(theme_background.getResourceId(theme_index, 0));
        // The TypedArray must be recycled once its single resource id has been read.
        theme_background.recycle();
        TextView tv = findViewById(R.id.textView9);
        tv.setText("1.1.7");

        Button button2 = findViewById(R.id.button2);
        button2.setOnClickListener(this);
        Button button3 = findViewById(R.id.button3);
        button3.setOnClickListener(this);

        Button button4 = findViewById(R.id.button4);
        button4.setOnClickListener(this);

        Button button6 = findViewById(R.id.button6);
        button6.setOnClickListener(this);
    }

    /**
     * getPackageInfo throws NameNotFoundException when the app package is not installed, so the
     * catch is what picks the web address; the method only builds the intent and the caller starts
     * it.
     */
    public Intent buildFacebookIntent(Context context) {
        Intent facebookIntent;
        try {
            // Open the page in the Facebook app if it is installed, otherwise in the browser
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000000"));
        } catch (Exception e) {
            facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://social.example/app-page"));
        }
        return facebookIntent;
    }

    @Override
    public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button2:
                    try {
                        // Even the chosen intent may find no handler, in which case the click
                        // silently does nothing.
                        startActivity(buildFacebookIntent(this));
                    } catch (ActivityNotFoundException ignored) {

                    }
                    break;
                case R.id.button3:
                    try {
                        Uri uri = Uri.parse("https://microblog.example/app-account");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {}
                    break;
                // Rating is handed off entirely to AppRater with this activity as context.
                case R.id.button4:AppRater.rateApp(this);
                    break;
                case R.id.button6:
                    try {
                        final Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://docs.example/privacy.html"));
                        startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {

                    }
                    break;
            }
    }
}
