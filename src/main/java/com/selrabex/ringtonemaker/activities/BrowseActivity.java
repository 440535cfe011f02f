/*
 * Hosts a file browser fragment and a banner ad. Tapping a directory lets the fragment open it;
 * tapping a file wraps its name and path in a MediaItem and opens the editor. Back and the toolbar
 * up arrow walk up the directory tree through the fragment and only leave the screen at "/" or on
 * an empty listing, clearing the static currentPath the fragment shares. The ad request is shaped
 * by the stored consent status, and the ad view follows the activity's pause, resume and destroy.
 */
package com.selrabex.ringtonemaker.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.selrabex.ringtonemaker.MediaEditActivity2;
import com.selrabex.ringtonemaker.R;
import com.selrabex.ringtonemaker.adapter.FileAdapter;
import com.selrabex.ringtonemaker.fragments.FileBrowserFragment;
import com.selrabex.ringtonemaker.model.FileItem;
import com.selrabex.ringtonemaker.model.MediaItem;

public class BrowseActivity extends AppCompatActivity implements FileAdapter.OnFileClickListener{

	private AdView adView;

	@Override
	public void onFileClick(int position, FileItem fileItem) {
		// Directories never leave this screen; the fragment opens the entry at the tapped
		// position.
		if (fileItem.isDirectory()) {
			fileFragment.openItem(position);
		}
		else {
			MediaItem item = new MediaItem(fileItem.getName(), "", fileItem.getPath());

			Intent i = new Intent(this, MediaEditActivity2.class);
			i.putExtra("media", item);
			// FORWARD_RESULT makes any result the editor sets go to the activity that started this
			// one instead of here.
			i.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			startActivity(i);
		}
	}

	@Override
	public void onBackPressed() {
		// Leave when already at the root or when nothing is listed; currentPath is reset first so
		// it does not carry into the next browse.
		if("/".equals(FileBrowserFragment.currentPath) || fileFragment.adapter.getItemCount() == 0) {
			FileBrowserFragment.currentPath = null;
			super.onBackPressed();
		}
		else {
			fileFragment.navigateUp();
			// Going up can land on an empty listing, and staying there would leave back with
			// nothing to show, so the screen closes in that case too.
			if(fileFragment.adapter.getItemCount() == 0) {
				FileBrowserFragment.currentPath = null;
				super.onBackPressed();
			}
		}
	}

	/**
	 * Set in onCreate; onFileClick and onBackPressed rely on it being non-null.
	 */
	FileBrowserFragment fileFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browse);
		SharedPreferences shared_preferences = PreferenceManager.getDefaultSharedPreferences(this);
		int theme_index = shared_preferences.getInt("write_theme_index", 0);
		TypedArray theme_background = getResources().obtainTypedArray(R.array.theme_array);
		getWindow().getDecorView().setBackgroundResource(theme_background.getResourceId(theme_index, 0));
		theme_background.recycle();
		Toolbar toolbar = findViewById(R.id.file_toolbar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {getSupportActionBar().setDisplayHomeAsUpEnabled(true);}
		fileFragment = new FileBrowserFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.file_frame, fileFragment);
		transaction.commit();

		// Banner ad
		adView = findViewById(R.id.adView);
		final ConsentStatus consentStatus = ConsentInformation.getInstance(this).getConsentStatus();
		final boolean userPrefersAdFree = ConsentInformation.getInstance(this).isUserPrefersAdFree();
		AdRequest request = null;

		// Build the ad request according to the consent status
		if (consentStatus == ConsentStatus.PERSONALIZED) {
			request = new AdRequest.Builder().build();
		} else if (!userPrefersAdFree && consentStatus == ConsentStatus.UNKNOWN) {
			request = new AdRequest.Builder().build();
		} else if (userPrefersAdFree && consentStatus == ConsentStatus.UNKNOWN) {
			request = null;
		} else { // NON_PERSONALIZED
			Bundle extras = new Bundle();
			extras.putString("npa", "1");
			request = new AdRequest.Builder()
					.addNetworkExtrasBundle(AdMobAdapter.class, extras)
					.build();
		}

		// Show the ad only if a request was built
		if (request != null) {
			adView.loadAd(request);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adView.destroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow is treated as back so it steps up one directory rather than closing the
		// screen.
		if(item.getItemId() == android.R.id.home) {onBackPressed();}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		adView.pause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Each attached fragment gets the result as well, so the file browser sees answers to
		// requests routed through this activity.
		for(Fragment fragment : getSupportFragmentManager().getFragments())
			fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onResume() {
		super.onResume();
		adView.resume();
	}
}
