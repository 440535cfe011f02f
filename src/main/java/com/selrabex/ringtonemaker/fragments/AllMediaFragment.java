package com.selrabex.ringtonemaker.fragments;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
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

/**
 * Lists every item from AppRater.getAllMedia once storage permission is granted. The adapter is
 * built once and kept even after the view is dropped.
 */
public class AllMediaFragment extends Fragment {
  public static boolean storagePermissionGranted;
  private static final String TAG = AllMediaFragment.class.getSimpleName();
  private MediaAdapter adapter;
  /** Set by a denial, so that onResume does not ask again at once; a cancelled request may. */
  private boolean permissionDenied;
  private ArrayList<MediaItem> mediaList;
  RecyclerView recyclerView;

  /**
   * Builds the adapter only when getActivity() is non-null, permission is granted and no adapter exists yet.
   * Later calls only give a view made again the kept adapter.
   */
  private void setupAdapter() {
    if (getActivity() == null) {
      return;
    }

    // checkStoragePermission may start a permission request. The code-12 result handler below
    // calls this method again.
    if (checkStoragePermission() && adapter == null) {
      mediaList = AppRater.getAllMedia(getActivity());
      adapter = new MediaAdapter(getActivity(), mediaList, true);
      recyclerView.setAdapter(adapter);
    } else if (recyclerView.getAdapter() == null) {
      // A view made again after onDestroyView gets the kept adapter back.
      recyclerView.setAdapter(adapter);
    }
  }

  /**
   * Detaches the adapter and drops the view reference so the RecyclerView is not held here.
   * adapter and mediaList are kept for reuse.
   */
  @Override public void onDestroyView() {
    recyclerView.setAdapter(null);
    recyclerView = null;
    super.onDestroyView();
  }

  /**
   * Retries setup each time this runs, so a permission granted in system settings is picked up on
   * return.
   */
  @Override public void onResume() {
    super.onResume();
    Log.d(TAG, "onResume: ");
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

  /**
   * On API 23 and above, returns true only if already granted; otherwise, unless the user has
   * denied it here, starts a request with code 12, and returns false. Below API 23 it always
   * returns true.
   */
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

  public void resetSelection() {
    if (adapter != null) {
      // The old position is read before the reset, because afterwards it would be -1.
      int p = adapter.getSelectedPosition();
      adapter.setSelectedPosition(-1);
      adapter.notifyItemChanged(p);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    // 12 must match the code passed to requestPermissions in checkStoragePermission.
    if (requestCode == 12) {
      // An empty grantResults counts as a denial.
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        setupAdapter();
      } else {
        if (grantResults.length > 0) permissionDenied = true;
        // Without a context no dialog can be built, so the denial is dropped.
        if (getActivity() == null) {
          return;
        }

        AlertDialog.Builder builder =
            new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert));
        builder.setTitle(R.string.dialog_permission_title);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int id) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Opens this app's details screen in system settings, where the permission can be
            // granted by hand.
            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
          }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.create().show();
      }
    } else {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }
}
