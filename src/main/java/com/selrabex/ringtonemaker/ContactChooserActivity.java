/*
 * Lets the user pick a contact from a fast-scroll list and sets that contact's custom ringtone,
 * either to an audio file first registered in MediaStore as a ringtone or to a Uri passed in
 * directly. onCreate reads the "media_selected" and "uri" extras, applies the stored theme
 * background, hides the list and calls loadContacts. loadContacts builds the adapter only once
 * contact permissions are held; otherwise the permission result re-enters it. A scroll listener
 * keeps the header text matched to the section of the top row, using positions computed when the
 * list was built. Tapping a row writes the ringtone and finishes the activity.
 */
package com.selrabex.ringtonemaker;

import android.Manifest;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.selrabex.ringtonemaker.adapter.ContactAdapter;
import com.selrabex.ringtonemaker.fragments.ContactFragment;
import com.selrabex.ringtonemaker.model.ContactItem;
import com.selrabex.ringtonemaker.model.MediaItem;
import com.selrabex.ringtonemaker.utils.AppRater;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

import java.io.File;
import java.util.ArrayList;

public class ContactChooserActivity extends AppCompatActivity implements ContactAdapter.OnItemClickListener {

    /**
     * The three view fields are package-visible so the generated
     * ContactChooserActivity_ViewBinding can assign them during ButterKnife.bind.
     */
    IndexFastScrollRecyclerView scrollRecyclerView;

    TextView txtHeader;

    Toolbar toolbar;

    private ContactAdapter adapter;
    private ArrayList<ContactItem> contacts;
    /**
     * Stays null until loadContacts has built the list.
     */
    private ArrayList<Integer> sectionPositions;
    private LinearLayoutManager layoutManager;
    /**
     * At most one of these is used per tap: onItemClick prefers selectedMedia whenever it is
     * non-null.
     */
    private MediaItem selectedMedia;
    private Uri selectedUri;

    private void loadContacts() {
        // The adapter == null guard makes repeat calls do nothing, so a later call from
        // onRequestPermissionsResult builds the list only if onCreate could not.
        if (this.checkContactPermissions() && adapter == null) {
            contacts = ContactFragment.buildContactList(AppRater.getContacts(this));

            adapter = new ContactAdapter(this, contacts);
            scrollRecyclerView.setAdapter(adapter);
            sectionPositions = ContactFragment.computeHeaderPositions(adapter.getItems());
            // Guards the read of index 0 when there are no contacts.
            if (!adapter.getItems().isEmpty()) {
                txtHeader.setText(adapter.getItems().get(0).getName());
            }
            scrollRecyclerView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Returns true when contacts can be used now; on false it has started a request with code 14,
     * and loading resumes in onRequestPermissionsResult. Below M, permissions are granted at
     * install, so it returns true. On O and later both READ and WRITE_CONTACTS are required; on M
     * through N_MR1 only WRITE_CONTACTS is checked, which is why the result handler accepts both
     * one and two grant entries.
     */
    public boolean checkContactPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, 14);
                    return false;
                } else {
                    return true;
                }
            } else if (checkSelfPermission(Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_CONTACTS}, 14);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chooser);
        // Must follow setContentView, because the binding looks the views up in the inflated
        // content and throws if a required one is missing.
        ButterKnife.bind(this);
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The saved index picks a drawable from theme_array; with no saved value, index 0 is used,
        // and getResourceId falls back to 0 when the index is out of range.
        int theme = sharedPrefs.getInt("write_theme_index", 0);
        TypedArray ta = this.getResources().obtainTypedArray(R.array.theme_array);
        this.getWindow().getDecorView().setBackgroundResource(ta.getResourceId(theme, 0));
        // A TypedArray from obtainTypedArray must be recycled once read.
        ta.recycle();
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.app_name);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Assumes the launching intent carries extras; either key may be absent, leaving that
        // field null.
        selectedMedia = (MediaItem) getIntent().getExtras().get("media_selected");
        selectedUri = (Uri) getIntent().getExtras().get("uri");
        layoutManager = new LinearLayoutManager(this);
        scrollRecyclerView.setLayoutManager(layoutManager);
        // Kept hidden until loadContacts has an adapter to show.
        scrollRecyclerView.setVisibility(View.GONE);
        loadContacts();
        scrollRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int topPosition = layoutManager.findFirstVisibleItemPosition();
                // Example: with sectionPositions [0, 5, 12] and topPosition 7, i=0 fails (7 <= 5
                // is false) and i=1 matches, so the header shows the name at item 5. A top
                // position past the last entry, or -1 when nothing is visible, matches no pair and
                // leaves the header unchanged.
                for (int i = 0; i < sectionPositions.size() - 1; i++) {
                    if (topPosition > sectionPositions.get(i) && topPosition <= sectionPositions.get(i + 1)) {
                        txtHeader.setText(adapter.getItems().get(sectionPositions.get(i)).getName());
                        break;
                    }
                }
            }
        });
        scrollRecyclerView.setIndexBarColor("#229e9e9e");
        scrollRecyclerView.setIndexBarTransparentValue(0.2f);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in onCreate closes this screen; the event is still passed to super.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 14 is the request code used in checkContactPermissions.
        if (requestCode == 14) {
            // A single entry comes from the pre-O WRITE_CONTACTS request, two entries from the O
            // and later request for both permissions.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadContacts();
            } else if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                loadContacts();
            } else {
                // Any denial, or an empty result, leads to a dialog offering the app's settings
                // page, where the user can grant the permission by hand.
                AlertDialog.Builder builder = new AlertDialog.Builder(new androidx.appcompat.view.ContextThemeWrapper(this, R.style.Theme_AppCompat_Light_Dialog_Alert));
                builder.setTitle(R.string.dialog_permission_title);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A "package" Uri with this app's name makes the settings action open this
                        // app's details page.
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });
                // Cancel only closes the dialog; the list stays hidden.
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.create().show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onItemClick(ContactItem item, int position) {
        if (selectedMedia != null) {
            assignMediaToContact(selectedMedia, item);
        } else {
            assignSelectedUriToContact(item);
        }
    }

    /**
     * Registers the file in MediaStore as a ringtone, then stores the new row's Uri on the
     * contact, so the contact points at a MediaStore entry rather than a raw path.
     */
    private void assignMediaToContact(MediaItem mediaItem, ContactItem contactItem) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, mediaItem.getPath());
        values.put(MediaStore.MediaColumns.TITLE, mediaItem.getTitle());
        // File.length() gives 0 if the file does not exist.
        values.put(MediaStore.MediaColumns.SIZE, new File(mediaItem.getPath()).length());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.Audio.Media.ARTIST, mediaItem.getArtist());
        values.put(MediaStore.MediaColumns.DURATION, mediaItem.getDuration());
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, mediaItem.isMusic());

        // Selects the internal or external audio table to match where the file lives, so the
        // delete and insert below work on the same table.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(mediaItem.getPath());
        // delete an existing entry for the same file
        String selection = MediaStore.Audio.Media.DATA + " =? ";
        String[] selectArgs = new String[]{mediaItem.getPath()};
        // Removing the old row first means repeated assignments of one file leave a single row,
        // and the insert returns a fresh Uri.
        getContentResolver().delete(uri, selection, selectArgs);

        uri = getContentResolver().insert(uri, values);

        // Assign our new ringtone to the contact.
        Uri base = ContactsContract.Contacts.CONTENT_URI;
        // Addresses the contact's row by its id in the Contacts table.
        Uri contactUri = Uri.withAppendedPath(base, String.valueOf(contactItem.getId()));
        ContentValues cv = new ContentValues();
        // The concatenation stores the Uri in its string form, which is what CUSTOM_RINGTONE
        // holds.
        cv.put(ContactsContract.Contacts.CUSTOM_RINGTONE, "" + uri);
        getContentResolver().update(contactUri, cv, null, null);

        Toast.makeText(this, getString(R.string.assigned_to_contact) + contactItem.getName(), Toast.LENGTH_SHORT).show();
        // One assignment per visit: the screen closes after the update.
        finish();
    }

    /**
     * Skips MediaStore and writes the Uri received in the intent straight onto the contact.
     */
    private void assignSelectedUriToContact(ContactItem contactItem) {
        Uri base = ContactsContract.Contacts.CONTENT_URI;
        Uri contactUri = Uri.withAppendedPath(base, String.valueOf(contactItem.getId()));
        ContentValues cv = new ContentValues();
        cv.put(ContactsContract.Contacts.CUSTOM_RINGTONE, "" + selectedUri);
        getContentResolver().update(contactUri, cv, null, null);
        Toast.makeText(this, getString(R.string.assigned_to_contact) + contactItem.getName(), Toast.LENGTH_SHORT).show();
        finish();
    }
}
