/*
 * Lists folders and files in a RecyclerView. Folders show a folder icon and an entry count, other
 * items a ringtone icon. Row taps pass their position and item to the context, which must
 * implement OnFileClickListener.
 */
package com.selrabex.ringtonemaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrabex.ringtonemaker.R;
import com.selrabex.ringtonemaker.model.FileItem;

import java.util.ArrayList;

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileViewHolder> {

  /**
   * The caller's list itself, not a copy, so the caller must notify the adapter when it changes.
   */
  private final ArrayList<FileItem> files;
  private final OnFileClickListener listener;

  public interface OnFileClickListener {
    void onFileClick(int position, FileItem item);
  }

  public static class FileViewHolder extends RecyclerView.ViewHolder {
    final TextView title;
    final TextView count;
    final ImageView icon;

    public FileViewHolder(View itemView) {
      super(itemView);
      title = itemView.findViewById(R.id.txt_title);
      count = itemView.findViewById(R.id.txt_count);
      icon = itemView.findViewById(R.id.icon_file);
    }
  }

  public FileAdapter(Context context, ArrayList<FileItem> items) {
    this.files = items;
    // The cast throws unless the context implements OnFileClickListener.
    this.listener = (OnFileClickListener) context;
  }

  @Override
  public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View view = inflater.inflate(R.layout.item_file, parent, false);
    FileViewHolder holder = new FileViewHolder(view);
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Position read at click time to follow changes made after binding; clicks without a valid
        // position are dropped.
        int position = holder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
          listener.onFileClick(position, files.get(position));
        }
      }
    });
    return holder;
  }

  @Override
  public void onBindViewHolder(FileViewHolder holder, int position) {
    holder.title.setText(files.get(position).getName());
    boolean isFolder = files.get(position).isFolder();

    // Folders show their entry count, files only the ringtone icon.
    if (isFolder) {
      holder.icon.setImageResource(R.drawable.ic_folder_24dp);
      holder.count.setVisibility(View.VISIBLE);
      holder.count.setText(files.get(position).getCount());
    } else {
      holder.icon.setImageResource(R.drawable.ic_ringtone);
      // Visibility is set in both branches because holders are reused; GONE also frees the space
      // the count took.
      holder.count.setVisibility(View.GONE);
    }
  }

  @Override
  public int getItemCount() {
    return files.size();
  }
}
