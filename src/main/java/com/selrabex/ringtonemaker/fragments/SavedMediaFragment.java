/*
 * Lists the media that AppRater.getMediaByArtist returns for the artist name in
 * R.string.artist_name. onCreateView binds the list and gives it a layout manager, and each
 * onResume calls setupAdapter, which may start a storage permission request with code 12. When
 * that request is granted, onRequestPermissionsResult calls setupAdapter again; a denial shows a
 * toast. The adapter and list are kept when the view is made again.
 */
package com.selrabex.ringtonemaker.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.selrabex.ringtonemaker.R;
import com.selrabex.ringtonemaker.adapter.MediaAdapter;
import com.selrabex.ringtonemaker.model.MediaItem;
import com.selrabex.ringtonemaker.utils.AppRater;

import java.util.ArrayList;

public class SavedMediaFragment extends Fragment {
  /**
   * Set to true by FileBrowserFragment after a storage grant; nothing in this class reads it.
   */
  public static boolean storagePermissionGranted;
  private MediaAdapter adapter;
  /** Set by a denial, so that onResume does not ask again at once; a cancelled request may. */
  private boolean permissionDenied;
  private ArrayList<MediaItem> mediaList;
  RecyclerView recyclerView;

  /**
   * Builds the adapter once. Later calls only give a view made again the kept adapter.
   */
  private void setupAdapter() {
    if (getActivity() == null) {
      return;
    }

    // The permission check runs before the adapter test, so each resume asks again until
    // permission is granted or denied.
    if (checkStoragePermission() && adapter == null) {
      mediaList = AppRater.getMediaByArtist(getActivity(), getString(R.string.artist_name));
      adapter = new MediaAdapter(getActivity(), mediaList, false);
      recyclerView.setAdapter(adapter);
    } else if (recyclerView.getAdapter() == null) {
      // A view made again after onDestroyView gets the kept adapter back.
      recyclerView.setAdapter(adapter);
    }
  }

  @Override public void onDestroyView() {
    // Dropping the view reference while keeping the adapter lets setupAdapter hand it to the next
    // view.
    recyclerView.setAdapter(null);
    recyclerView = null;
    super.onDestroyView();
  }

  @Override public void onResume() {
    super.onResume();
    setupAdapter();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.media_screen, container, false);
    ButterKnife.bind(this, view);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    return view;
  }

  public MediaAdapter getAdapter() {
    return adapter;
  }

  public ArrayList<MediaItem> getMediaList() {
    return mediaList;
  }

  public RecyclerView getRecyclerView() {
    return recyclerView;
  }

  public boolean checkStoragePermission() {

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // Check current status of WRITE_EXTERNAL_STORAGE permission
      int storagePermission = getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

      if (storagePermission == PackageManager.PERMISSION_GRANTED) {
        return true;
      } else if (!permissionDenied) {
        ActivityCompat.requestPermissions(getActivity(), new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
            12);
      }
      return false;
    }
    return true;
  }

  /**
   * Clears the highlight: with row 3 selected, the position becomes -1 and row 3 is redrawn. The
   * old index must be read first, because notifyItemChanged needs it.
   */
  public void resetSelection() {
    if (adapter != null) {
      int p = adapter.getSelectedPosition();
      adapter.setSelectedPosition(-1);
      adapter.notifyItemChanged(p);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    if (requestCode == 12) {
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        setupAdapter();
      } else {
        // An empty result from a cancelled request still shows the toast but leaves
        // permissionDenied false.
        if (grantResults.length > 0) permissionDenied = true;
        Toast.makeText(getActivity(),
            R.string.permission_failed_storage, Toast.LENGTH_LONG).show();
      }
    } else {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }
}
