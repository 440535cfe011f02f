/*
 * Shows media items in a RecyclerView and tracks one selected row, whose play icon is visible, in
 * selectedPosition (-1 for none). A row tap moves the selection and reports the item, its position
 * and whether it was already selected. The overflow button reports its own tap. insertItem,
 * removeAt, removeItem and addItem shift selectedPosition so it stays on the same item.
 * updateItems syncs the copied list with new data through them.
 */
package com.selrabex.ringtonemaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.selrabex.ringtonemaker.R;
import com.selrabex.ringtonemaker.model.MediaItem;

import java.util.ArrayList;

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.ViewHolder> {
  private final ArrayList<MediaItem> items;
  private final Listener listener;
  private final boolean ringtoneMode;
  /**
   * Adapter position of the row showing the play icon, or -1 when none is selected.
   */
  private int selectedPosition = -1;

  public interface Listener {
    /**
     * isSameItem is true when the tapped row was already the selected one.
     */
    void onItemClick(MediaItem mediaItem, int position, boolean isSameItem);

    void onOverflowClick(MediaItem mediaItem, View view, int position);
  }

  static class ViewHolder extends RecyclerView.ViewHolder {
    TextView artist;
    TextView duration;
    AppCompatImageView icon;
    TextView name;
    AppCompatImageButton overflow;
    AppCompatImageView playIcon;

    public ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }

  /**
   * The context must implement Listener, or the cast throws. The list is copied, and
   * ringtoneMode only picks the row icon.
   */
  public MediaAdapter(Context context, ArrayList<MediaItem> list, boolean ringtoneMode) {
    this.items = new ArrayList<>(list);
    this.listener = (Listener) context;
    this.ringtoneMode = ringtoneMode;
  }

  /**
   * Inserts each item of newData not yet held at its newData index, through insertItem so the
   * selection shifts too.
   */
  private void addMissing(ArrayList<MediaItem> newData) {
    int i = 0;
    for (int size = newData.size(); i < size; i++) {
      MediaItem newItem = newData.get(i);
      if (!this.items.contains(newItem)) {
        insertItem(i, newItem);
      }
    }
  }

  @Override
  public int getItemCount() {
    return this.items.size();
  }

  public void addItem(MediaItem item) {
    this.items.add(0, item);
    // The selected row moves down with the rest.
    if (selectedPosition != -1) selectedPosition++;
    notifyItemInserted(0);
  }

  public void moveItem(int fromPosition, int toPosition) {
    MediaItem item = this.items.remove(fromPosition);
    this.items.add(toPosition, item);
    notifyItemMoved(fromPosition, toPosition);
  }

  private void removeAbsent(ArrayList<MediaItem> newData) {
    // Backwards, so removing one item doesn't shift those still to check.
    for (int i = this.items.size() - 1; i >= 0; i--) {
      MediaItem item = this.items.get(i);
      if (!newData.contains(item)) {
        removeAt(i);
      }
    }
  }

  private void reorder(ArrayList<MediaItem> newData) {
    // Fills target positions from the last one down, moving each item from wherever it currently
    // sits.
    for (int toPosition = newData.size() - 1; toPosition >= 0; toPosition--) {
      MediaItem item = newData.get(toPosition);
      int fromPosition = this.items.indexOf(item);
      if (fromPosition >= 0 && fromPosition != toPosition) {
        moveItem(fromPosition, toPosition);
      }
    }
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, final int position) {
    holder.name.setText(this.items.get(position).getName());
    holder.artist.setText(this.items.get(position).getArtist());
    if (this.ringtoneMode) {
      holder.icon.setImageResource(R.drawable.ic_ringtone);
    } else {
      holder.icon.setImageResource(R.drawable.ic_cropped);
    }
    // Visibility is set both ways because recycled holders keep the previous row's state.
    if (this.selectedPosition == position) {
      holder.playIcon.setVisibility(View.VISIBLE);
    } else {
      holder.playIcon.setVisibility(View.GONE);
    }
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media, parent, false);
    final ViewHolder holder = new ViewHolder(itemView);
    itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        int position = holder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
          boolean isSameItem = false;
          // E.g. with row 2 selected, tapping row 2 again gives isSameItem true and row 2 stays
          // selected.
          if (selectedPosition == position) {
            isSameItem = true;
          }
          // Refresh the previously selected row, then the newly selected one.
          if (selectedPosition != -1) {
            holder.playIcon.setVisibility(View.GONE);
            notifyItemChanged(selectedPosition);
          }
          selectedPosition = position;
          // Rebinding the new row makes onBindViewHolder show its play icon.
          notifyItemChanged(selectedPosition);
          listener.onItemClick(items.get(position), position, isSameItem);
        }
      }
    });
    holder.overflow.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        int position = holder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
          listener.onOverflowClick(items.get(position), v, position);
        }
      }
    });
    return holder;
  }

  public MediaAdapter setSelectedPosition(int selectedPosition) {
    // Sets the selection without notifying, so no row is redrawn until the caller notifies;
    // returns this for chaining.
    this.selectedPosition = selectedPosition;
    return this;
  }

  public void clearSelection(int pos) {
    // Only the given row is redrawn; passing -1 leaves the selection as it is.
    if (pos != -1) {
      this.selectedPosition = -1;
      notifyItemChanged(pos);
    }
  }

  public ArrayList<MediaItem> getItems() {
    return this.items;
  }

  public void insertItem(int position, MediaItem item) {
    this.items.add(position, item);
    // Keeps the selection on its item: with 2 selected, inserting at 1 or 2 gives 3, and inserting
    // at 3 leaves 2. With no selection, -1 is never >= a valid position.
    if (selectedPosition >= position) selectedPosition++;
    notifyItemInserted(position);
  }

  public void removeAt(int position) {
    this.items.remove(position);
    // E.g. with 4 selected, removing 2 gives 3; removing the selected row itself clears it.
    if (selectedPosition > position) selectedPosition--;
    else if (selectedPosition == position) selectedPosition = -1;
    notifyItemRemoved(position);
  }

  public void removeItem(int pos) {
    this.items.remove(pos);
    // A row above the selected one moves it up; removing the selected row clears the selection.
    if (selectedPosition > pos) selectedPosition--;
    else if (selectedPosition == pos) selectedPosition = -1;
    notifyItemRemoved(pos);
  }

  public int getSelectedPosition() {
    return this.selectedPosition;
  }

  // Brings the shown list in line with newData by removing, inserting and moving items.
  public void updateItems(ArrayList<MediaItem> newData) {
    // Removals come first, so the later steps only see items that are also in newData.
    removeAbsent(newData);
    addMissing(newData);
    reorder(newData);
  }
}
