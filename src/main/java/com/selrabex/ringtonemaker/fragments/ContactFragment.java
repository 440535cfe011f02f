/*
 * Shows the device contacts in a fast-scroll list split by first letter, with a pinned TextView
 * naming the section at the top. onCreateView hides the list and adds a scroll listener. Each
 * onResume calls loadContacts, which needs both contact permissions and may start a request with
 * code 14. Once they are granted, AppRater.getContacts feeds buildContactList, which inserts
 * letter header rows, and computeHeaderPositions records where those rows are for the listener.
 * The adapter, rows and header positions outlive the view, and a denial opens a dialog that links
 * to the app's settings page.
 */
package com.selrabex.ringtonemaker.fragments;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.selrabex.ringtonemaker.R;
import com.selrabex.ringtonemaker.adapter.ContactAdapter;
import com.selrabex.ringtonemaker.model.ContactItem;
import com.selrabex.ringtonemaker.utils.AppRater;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

import java.util.ArrayList;

public class ContactFragment extends Fragment {
  private ContactAdapter adapter;
  /** Set by a denial, so that onResume does not ask again at once; a cancelled request may. */
  private boolean permissionDenied;
  /**
   * Rows as built by buildContactList: letter headers mixed with the contacts from
   * AppRater.getContacts.
   */
  private ArrayList<ContactItem> contacts;
  private LinearLayoutManager layoutManager;
  /**
   * Indexes of header rows plus a final sentinel, read by the scroll listener to pick the pinned
   * header text.
   */
  private ArrayList<Integer> headerPositions;
  /**
   * Bound by ButterKnife in onCreateView and set to null in onDestroyView, so it is valid only
   * while a view exists.
   */
  IndexFastScrollRecyclerView scrollRecyclerView;
  TextView txtHeader;

  /**
   * Detaching the adapter and dropping the view reference lets the old view go while the adapter
   * field is kept; loadContacts then finds a view with no adapter and reattaches it.
   */
  @Override public void onDestroyView() {
    scrollRecyclerView.setAdapter(null);
    scrollRecyclerView = null;
    super.onDestroyView();
  }

  /**
   * Runs on every return to the screen, including a return from the settings page opened by the
   * denial dialog, so a permission granted there is picked up.
   */
  @Override public void onResume() {
    super.onResume();
    loadContacts();
  }

  public ContactAdapter getAdapter() {
    return adapter;
  }

  public ArrayList<ContactItem> getContacts() {
    return contacts;
  }

  public IndexFastScrollRecyclerView getScrollRecyclerView() {
    return scrollRecyclerView;
  }

  /**
   * Loads contacts once. It needs getActivity() non-null, both contact permissions and no existing adapter.
   * Later calls only give a view made again the kept adapter.
   */
  public void loadContacts() {
    if (getActivity() == null) {
      return;
    }

    // checkContactPermissions runs before the adapter test, so each call checks the permissions
    // again.
    if (checkContactPermissions() && adapter == null) {
      contacts = buildContactList(AppRater.getContacts(getActivity()));
      adapter = new ContactAdapter(getActivity(), contacts);
      scrollRecyclerView.setAdapter(adapter);
      scrollRecyclerView.setVisibility(View.VISIBLE);

      // Computed only once the adapter exists; until then the scroll listener has no header
      // positions to read.
      headerPositions = computeHeaderPositions(adapter.getItems());
      // buildContactList always puts a header row first, one with an empty name when there are no
      // contacts, so index 0 exists for that list.
      txtHeader.setText(adapter.getItems().get(0).getName());
    } else if (adapter != null && scrollRecyclerView.getAdapter() == null) {
      // A view made again after onDestroyView gets the kept adapter, its header text and
      // visibility back.
      scrollRecyclerView.setAdapter(adapter);
      scrollRecyclerView.setVisibility(View.VISIBLE);
      txtHeader.setText(adapter.getItems().get(0).getName());
    }
  }

  /**
   * READ_CONTACTS and WRITE_CONTACTS must both be granted. On API 23 and above, a missing one
   * starts a request with code 14, unless the user has denied it here, and returns false. The two
   * branches differ only in permission order.
   */
  public boolean checkContactPermissions() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // Check current status of READ_CONTACTS & WRITE_CONTACTS permission
        int readContactPermission = getActivity().checkSelfPermission(Manifest.permission.READ_CONTACTS);
        int writeContactPermission = getActivity().checkSelfPermission(Manifest.permission.WRITE_CONTACTS);

        if (readContactPermission == PackageManager.PERMISSION_GRANTED && writeContactPermission
            == PackageManager.PERMISSION_GRANTED) {
          return true;
        } else if (!permissionDenied) {
          // The answer arrives later in onRequestPermissionsResult under code 14; this call still
          // returns false, so loadContacts builds nothing now.
          ActivityCompat.requestPermissions(getActivity(), new String[] {
              Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS
          }, 14);
        }
        return false;
      } else {
        // Check current status of WRITE_CONTACTS & READ_CONTACTS permission
        int writeContactPermission = getActivity().checkSelfPermission(Manifest.permission.WRITE_CONTACTS);
        int readContactPermission = getActivity().checkSelfPermission(Manifest.permission.READ_CONTACTS);

        if (writeContactPermission == PackageManager.PERMISSION_GRANTED && readContactPermission
            == PackageManager.PERMISSION_GRANTED) {
          return true;
        } else if (!permissionDenied) {
          ActivityCompat.requestPermissions(getActivity(), new String[] {
              Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS
          }, 14);
        }
        return false;
      }
    }
    return true;
  }

  /**
   * Collects the indexes of header rows and ends with size + 1. For rows [A, Alice, Anna, B, Bob]
   * the result is [0, 3, 6]; an empty list gives just [1].
   */
  public static ArrayList<Integer> computeHeaderPositions(ArrayList<ContactItem> list) {
    ArrayList<Integer> pos = new ArrayList<>();
    for (int i = 0; i < list.size(); i++) {
      // view type 1 marks a letter header
      if (list.get(i).getViewType() == 1) {
        pos.add(i);
      }
    }
    // Sentinel past the end, so in the scroll listener the last header's range covers every row
    // after it.
    pos.add(list.size() + 1);

    return pos;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.contact_screen, container, false);
    ButterKnife.bind(this, view);

    layoutManager = new LinearLayoutManager(getActivity());
    scrollRecyclerView.setLayoutManager(layoutManager);
    scrollRecyclerView.setVisibility(View.GONE);

    scrollRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // With no rows this is -1 (NO_POSITION); -1 and 0 are greater than no header index, so the
        // text stays as it is.
        int firstVisible = layoutManager.findFirstVisibleItemPosition();

        // Picks the pair with header[i] < first <= header[i+1]. With [0, 3, 6], a first row of 4
        // shows row 3's name, while a first row of 3 still shows row 0's, so a header row at the
        // top keeps the previous letter until it scrolls past.
        for (int i = 0; i < headerPositions.size() - 1; i++) {
          if (firstVisible > headerPositions.get(i) && firstVisible <= headerPositions.get(i + 1)) {
            txtHeader.setText(adapter.getItems().get(headerPositions.get(i)).getName());
            break;
          }
        }
      }
    });

    scrollRecyclerView.setIndexBarColor("#229e9e9e");
    scrollRecyclerView.setIndexBarTransparentValue(0.2f);
    return view;
  }

  /**
   * Builds display rows from contacts grouped by first letter. Contacts are marked type 2, and a
   * type 1 header is inserted whenever the upper-cased first letter changes. The input items are
   * changed in place and reused. Example: [alice, Anna, bob] gives [A, alice, Anna, B, bob]. Every
   * name must have at least one character, since charAt(0) is read; an empty input gives one
   * header with an empty name.
   */
  public static ArrayList<ContactItem> buildContactList(ArrayList<ContactItem> list) {
    ArrayList<ContactItem> arrayList = new ArrayList<>();
    if (list.isEmpty()) {
      ContactItem header = new ContactItem();
      header.setName("");
      header.setViewType(1);
      arrayList.add(header);
      return arrayList;
    }

    ContactItem header = new ContactItem();
    header.setName(String.valueOf(Character.toUpperCase(list.get(0).getName().charAt(0))));
    header.setViewType(1);
    arrayList.add(header);

    int i;
    // Stops one short so that list.get(i + 1) stays in range. Each contact is compared only with
    // its neighbour, so input sorted by first letter gives one header per letter.
    for (i = 0; i < list.size() - 1; i++) {
      // A new header object is made on each pass but is added only when the letter changes.
      header = new ContactItem();
      char startChar = Character.toUpperCase(list.get(i).getName().charAt(0));
      char endChar = Character.toUpperCase(list.get(i + 1).getName().charAt(0));

      if (startChar == endChar) {
        list.get(i).setViewType(2);
        arrayList.add(list.get(i));
      } else {
        list.get(i).setViewType(2);
        arrayList.add(list.get(i));

        header.setName(String.valueOf(endChar));
        header.setViewType(1);
        arrayList.add(header);
      }
    }

    // After the loop i is size - 1, so the last contact, which had no neighbour to compare, is
    // added here; with one contact the loop is skipped and i is 0.
    list.get(i).setViewType(2);
    arrayList.add(list.get(i));
    return arrayList;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    if (requestCode == 14) {

      // A lone granted result and two granted results both lead to loadContacts, which checks both
      // permissions again and requests them anew if one is still missing.
      if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        loadContacts();
      } else if (grantResults.length == 2
          && grantResults[0] == PackageManager.PERMISSION_GRANTED
          && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
        loadContacts();
      } else {
        if (grantResults.length > 0) permissionDenied = true;
        // The result can arrive after the fragment has left its activity, and the dialog needs
        // one.
        if (getActivity() == null) {
          return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
            R.style.Theme_AppCompat_Light_Dialog_Alert));
        builder.setTitle(R.string.dialog_permission_title);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int id) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // A package: URI holding this app's name makes the settings action open this app's
            // details page, where the user can grant the permissions by hand.
            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
          }
        });
        // Cancel only closes the dialog; permissionDenied stays set, so later resumes start no new
        // request.
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.create().show();
      }
    } else {
      // Codes other than 14 go to the default handling.
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }
}
