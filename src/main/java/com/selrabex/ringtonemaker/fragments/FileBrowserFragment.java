/*
 * Shows one folder at a time, listing only the .mp3 files known to the media store and the
 * subfolders that hold them. onCreateView sets the start folder and, once storage permission is
 * granted, calls setupList. openItem and navigateUp change the static currentPath and call
 * loadDirectory again. Each load queries the media store for audio paths, filters the folder
 * listing against them, sorts folders before files by name and swaps in a new FileAdapter. A
 * granted permission also sets the static flags of AllMediaFragment and SavedMediaFragment.
 */
package com.selrabex.ringtonemaker.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrabex.ringtonemaker.R;
import com.selrabex.ringtonemaker.adapter.FileAdapter;
import com.selrabex.ringtonemaker.model.FileItem;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FileBrowserFragment extends Fragment {
  /**
   * Static, so the folder shown survives a new fragment instance; only an onCreateView that finds
   * it null sets it to the external storage root.
   */
  public static String currentPath;
  public FileAdapter adapter;
  private ArrayList<FileItem> items;
  /**
   * Absolute .mp3 paths from the media store, made anew by each loadDirectory before the folder is
   * read.
   */
  private ArrayList<String> mediaPaths;
  private RecyclerView recyclerView;

  /**
   * Called only after permission is granted, from onCreateView or from the grant callback;
   * loadDirectory also attaches the adapter.
   */
  private void setupList() {
    loadDirectory(currentPath, null);
    recyclerView.setHasFixedSize(true);
    LinearLayoutManager manager = new LinearLayoutManager(getActivity());
    recyclerView.setLayoutManager(manager);
  }

  @Override public void onDestroyView() {
    recyclerView.setAdapter(null);
    recyclerView = null;
    super.onDestroyView();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.media_screen, container, false);
    recyclerView = view.findViewById(R.id.recycler_view);

    if (currentPath == null) {
      currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    // Without permission a request starts instead, and the list is built in
    // onRequestPermissionsResult once code 12 comes back granted.
    if (checkStoragePermission()) {
      setupList();
    }
    return view;
  }

  /**
   * Keeps folders and names ending in lower-case ".mp3"; endsWith is case-sensitive, so song.MP3
   * is left out.
   */
  final FileFilter audioFileFilter = new FileFilter() {
    @Override public boolean accept(File pathname) {
      return pathname.isDirectory() || pathname.getName().endsWith(".mp3");
    }
  };

  /**
   * Returns the text after the last dot: "a.b.mp3" splits to [a, b, mp3] and gives "mp3"; a name
   * with no dot comes back whole.
   */
  public String getFileExtension(String fileName) {
    String[] parts = fileName.split("\\.");
    return parts[parts.length - 1];
  }

  /**
   * Only folders open; a file position changes nothing here. The position must index the items of
   * the last load.
   */
  public void openItem(int position) {
    String path = items.get(position).getPath();
    if (items.get(position).isDirectory()) {
      currentPath = path;
      loadDirectory(currentPath, null);
    }
  }

  public void loadMediaPaths() {
    String[] projection = null;// all columns
    // Selects rows whose media type is audio; a null projection returns all columns, and rows come
    // back ordered by title.
    String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "="
        + MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;

    String sortOrder = MediaStore.Audio.AudioColumns.TITLE;

    Cursor cursor = getActivity().getContentResolver().query(MediaStore.Files.getContentUri("external"),
        projection, selection, null, sortOrder);

    if (cursor != null) {
      if (cursor.getCount() > 0) {
        while (cursor.moveToNext()) {
          // DATA holds the file's absolute path; only paths ending in ".mp3" are kept, each once.
          String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA));

          if (path != null) {
            if (path.endsWith(".mp3")) {
              if (!mediaPaths.contains(path)) {
                mediaPaths.add(path);
              }
            }
          }
        }
      }
      cursor.close();
    }
  }

  /**
   * Returns true only at "/" and leaves the listing alone there. Otherwise it moves to the
   * canonical parent, e.g. /storage/emulated/0/Music becomes /storage/emulated/0, reloads and
   * returns false.
   */
  public boolean navigateUp() {
    boolean atRoot = false;
    if (currentPath.equals("/")) {
      atRoot = true;
    } else {
      File f = new File(currentPath);
      String path = "";

      try {
        path = f.getParentFile().getCanonicalPath();
      } catch (Exception e) {
        e.printStackTrace();
      }

      currentPath = path;
      loadDirectory(currentPath, null);
    }

    return atRoot;
  }

  /**
   * Unlike the other fragments it keeps no denial flag, so each call made while permission is
   * missing starts a new request with code 12.
   */
  public boolean checkStoragePermission() {

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // Check current status of WRITE_EXTERNAL_STORAGE permission
      int storagePermission = getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

      if (storagePermission == PackageManager.PERMISSION_GRANTED) {
        return true;
      } else {
        ActivityCompat.requestPermissions(getActivity(), new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
            12);
      }
      return false;
    }
    return true;
  }

  private void loadDirectory(String path, Parcelable state) {
    items = new ArrayList<>();
    mediaPaths = new ArrayList<>();
    loadMediaPaths();
    File sdCardRoot = new File(path);
    ArrayList<File> fileList = new ArrayList<>();
    File[] filesAndFolders = sdCardRoot.listFiles(audioFileFilter);

    if (filesAndFolders != null) {
      // Keeps an entry only if some media path contains its absolute path: a file matches its own
      // entry, and a folder matches any .mp3 path beneath it, e.g. /x/Music matches
      // /x/Music/a.mp3.
      for (File fileOrFolder : filesAndFolders)
        for (int i = 0; i < mediaPaths.size(); i++) {
          if (mediaPaths.get(i).contains(fileOrFolder.getAbsolutePath())) {
            // Several media paths can match one folder, so it is added only once.
            if (!fileList.contains(fileOrFolder)) {
              fileList.add(fileOrFolder);
            }
          }
        }
    }

    for (int i = 0; i < fileList.size(); i++) {
      File file = fileList.get(i);
      // Hidden and unreadable entries are dropped even when they hold audio.
      if (!file.isHidden() && file.canRead()) {
        if (file.isDirectory()) {
          FileItem item = new FileItem();
          item.setPath(file.getAbsolutePath());
          item.setName(file.getName());
          File[] files = file.listFiles();
          int count = 0;

          for (int f = 0; f < mediaPaths.size(); f++) {
            // The trailing "/" keeps /x/Music from counting /x/Music2/a.mp3. With /x/Music/a.mp3
            // and /x/Music/Old/b.mp3 the count is 2, since files at every depth count.
            if (mediaPaths.get(f).contains(file.getAbsolutePath() + "/")) {
              count = count + 1;
            }
          }

          // Folders with no counted audio are not listed; the directory flag and count are set
          // only when listFiles returned an array.
          if (count != 0) {
            if (files != null) {
              item.setDirectory(true);
              item.setCount("" + count);
            }
            items.add(item);
          }
        } else {
          FileItem item = new FileItem();
          // A file whose canonical path cannot be resolved is skipped.
          try {
            item.setPath(file.getCanonicalPath());
          } catch (IOException e) {
            continue;
          }
          item.setName(file.getName());

          String canonicalPath;
          try {
            canonicalPath = file.getCanonicalPath();
          } catch (IOException e) {
            e.printStackTrace();
            canonicalPath = "";
          }

          // Every branch of this chain sets directory to false and an empty count, so a file's
          // item is the same whatever its extension.
          if (getFileExtension(canonicalPath).equalsIgnoreCase("mp3")
              || getFileExtension(canonicalPath).equalsIgnoreCase("3gp")
              || getFileExtension(canonicalPath).equalsIgnoreCase("mp4")
              || getFileExtension(canonicalPath).equalsIgnoreCase("m4a")
              || getFileExtension(canonicalPath).equalsIgnoreCase("aac")
              || getFileExtension(canonicalPath).equalsIgnoreCase("ts")
              || getFileExtension(canonicalPath).equalsIgnoreCase("flac")
              || getFileExtension(canonicalPath).equalsIgnoreCase("mid")
              || getFileExtension(canonicalPath).equalsIgnoreCase("xmf")
              || getFileExtension(canonicalPath).equalsIgnoreCase("mxmf")
              || getFileExtension(canonicalPath).equalsIgnoreCase("midi")
              || getFileExtension(canonicalPath).equalsIgnoreCase("rtttl")
              || getFileExtension(canonicalPath).equalsIgnoreCase("rtx")
              || getFileExtension(canonicalPath).equalsIgnoreCase("ota")
              || getFileExtension(canonicalPath).equalsIgnoreCase("imy")
              || getFileExtension(canonicalPath).equalsIgnoreCase("ogg")
              || getFileExtension(canonicalPath).equalsIgnoreCase("mkv")
              || getFileExtension(canonicalPath).equalsIgnoreCase("wav")) {
            item.setDirectory(false);
            item.setCount("");
          } else if (getFileExtension(canonicalPath).equalsIgnoreCase("jpg")
              || getFileExtension(canonicalPath).equalsIgnoreCase("gif")
              || getFileExtension(canonicalPath).equalsIgnoreCase("png")
              || getFileExtension(canonicalPath).equalsIgnoreCase("bmp")
              || getFileExtension(canonicalPath).equalsIgnoreCase("webp")) {
            item.setDirectory(false);
            item.setCount("");
          } else if (getFileExtension(canonicalPath).equalsIgnoreCase("3gp")
              || getFileExtension(canonicalPath).equalsIgnoreCase("mp4")
              || getFileExtension(canonicalPath).equalsIgnoreCase("3gp")
              || getFileExtension(canonicalPath).equalsIgnoreCase("ts")
              || getFileExtension(canonicalPath).equalsIgnoreCase("webm")
              || getFileExtension(canonicalPath).equalsIgnoreCase("mkv")) {
            item.setDirectory(false);
            item.setCount("");
          } else {
            item.setDirectory(false);
            item.setCount("");
          }
          items.add(item);
        }
      }
    }

    // String.compareTo is case-sensitive, so upper-case names come first: "Zed" sorts before
    // "abc".
    Collections.sort(items, new Comparator<FileItem>() {
      @Override public int compare(FileItem lhs, FileItem rhs) {
        return lhs.getName().compareTo(rhs.getName());
      }
    });

    // Directories first
    Collections.sort(items, new Comparator<FileItem>() {
      @Override public int compare(FileItem lhs, FileItem rhs) {
        // Collections.sort is stable, so this second pass moves folders ahead of files while
        // keeping the name order inside each group.
        return lhs.isDirectory() == rhs.isDirectory() ? 0 : lhs.isDirectory() && !rhs.isDirectory() ? -1 : 1;
      }
    });

    // A new adapter replaces the old one on each load, so the public adapter field points at the
    // current folder's list.
    adapter = new FileAdapter(getActivity(), items);
    recyclerView.setAdapter(adapter);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    if (requestCode == 12) {
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        setupList();
        // Sets the static flags of the other two fragments; nothing in this class reads them.
        AllMediaFragment.storagePermissionGranted = true;
        SavedMediaFragment.storagePermissionGranted = true;
      } else {
        Toast.makeText(getActivity(),
            R.string.permission_failed_storage, Toast.LENGTH_LONG).show();
      }
    } else {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }
}
