/*
 * Shows a contact list in a RecyclerView that mixes header rows (view type 1) with contact rows,
 * and offers a first-letter index for fast scrolling. The adapter keeps its own copy of the list.
 * updateItems brings that copy in line with new data in three steps: removeAbsent, then
 * addMissing, then reorder. Each step goes through removeAt, insertItem or moveItem, so the view
 * is notified of every change. Taps on contact rows go to the context, and getSections builds the
 * positions that getPositionForSection reads.
 */
package com.selrabex.ringtonemaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.selrabex.ringtonemaker.R;
import com.selrabex.ringtonemaker.model.ContactItem;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionIndexer {
  private final ArrayList<ContactItem> items;
  private final OnItemClickListener listener;
  /**
   * Start position of each letter returned by getSections, in the same order; null until
   * getSections first runs.
   */
  private ArrayList<Integer> sectionPositions;

  /**
   * The cast fails unless the context implements OnItemClickListener; the list is copied, so later
   * changes by the caller don't reach the adapter.
   */
  public ContactAdapter(Context context, ArrayList<ContactItem> list) {
    this.listener = (OnItemClickListener) context;
    this.items = new ArrayList<>(list);
  }

  /**
   * Inserts each item not yet held at its index in newData; e.g. held [a, c] with newData [a, b,
   * c] inserts b at 1.
   */
  private void addMissing(ArrayList<ContactItem> newData) {
    int i = 0;
    for (int size = newData.size(); i < size; i++) {
      ContactItem newItem = newData.get(i);
      if (!items.contains(newItem)) {
        insertItem(i, newItem);
      }
    }
  }

  @Override
  public int getItemViewType(int position) {
    return items.get(position).getViewType();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder.getItemViewType() == 1) {
      ((HeaderHolder) holder).header.setText(items.get(position).getName());
      return;
    }
    ContactHolder contactHolder = (ContactHolder) holder;
    contactHolder.textView.setText(items.get(position).getName());
    contactHolder.textRingtone.setText(items.get(position).getRingtone());
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == 1) {
      return new HeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header, parent, false));
    }
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, parent, false);
    ContactHolder holder = new ContactHolder(view);
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The position is read at click time so moves after binding are followed; clicks with no
        // valid position are ignored.
        int position = holder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
          listener.onItemClick(items.get(position), position);
        }
      }
    });
    return holder;
  }

  @Override
  public int getPositionForSection(int section) {
    // With no sections it returns 0; otherwise the section index must be below the count
    // getSections returned.
    return this.sectionPositions.isEmpty() ? 0 : this.sectionPositions.get(section);
  }

  @Override
  public int getSectionForPosition(int position) {
    return 0;
  }

  // Index of first letters of the non-header items, with the position where each letter starts.
  @Override
  public Object[] getSections() {
    List sectionsList = new ArrayList(26);
    this.sectionPositions = new ArrayList(26);
    int itemCount = this.items.size();
    for (int i = 0; i < itemCount; i++) {
      if (this.items.get(i).getViewType() != 1) {
        // E.g. header A, then Anna, al, Bob gives sections A and B with positions 1 and 3; al is
        // skipped because A is already listed.
        String section = String.valueOf(this.items.get(i).getName().charAt(0)).toUpperCase();
        if (!sectionsList.contains(section)) {
          sectionsList.add(section);
          this.sectionPositions.add(i);
        }
      }
    }
    return sectionsList.toArray(new String[0]);
  }

  public void insertItem(int position, ContactItem item) {
    this.items.add(position, item);
    notifyItemInserted(position);
  }

  public void moveItem(int fromPosition, int toPosition) {
    ContactItem item = this.items.remove(fromPosition);
    this.items.add(toPosition, item);
    notifyItemMoved(fromPosition, toPosition);
  }

  private void removeAbsent(ArrayList<ContactItem> newData) {
    // Walks backwards so that a removal doesn't shift the items still to be checked.
    for (int i = this.items.size() - 1; i >= 0; i--) {
      ContactItem item = this.items.get(i);
      if (!newData.contains(item)) {
        removeAt(i);
      }
    }
  }

  private void reorder(ArrayList<ContactItem> newData) {
    // Places items from the last target index down; e.g. held [c, a, b] for newData [a, b, c]
    // moves c from 0 to 2, after which a and b already sit at 0 and 1.
    for (int toPosition = newData.size() - 1; toPosition >= 0; toPosition--) {
      ContactItem item = newData.get(toPosition);
      int fromPosition = this.items.indexOf(item);
      if (fromPosition >= 0 && fromPosition != toPosition) {
        moveItem(fromPosition, toPosition);
      }
    }
  }

  public void removeAt(int position) {
    this.items.remove(position);
    notifyItemRemoved(position);
  }

  // Brings the shown list in line with newData by removing, inserting and moving items.
  public void updateItems(ArrayList<ContactItem> newData) {
    // Removals run first so that addMissing and reorder only see items that are also in newData.
    removeAbsent(newData);
    addMissing(newData);
    reorder(newData);
  }

  public ArrayList<ContactItem> getItems() {
    // Returns the adapter's own list, not a copy; changing it directly skips the change
    // notifications.
    return this.items;
  }

  @Override
  public int getItemCount() {
    return this.items.size();
  }

  public interface OnItemClickListener {
    void onItemClick(ContactItem contactItem, int position);
  }

  public static class ContactHolder extends RecyclerView.ViewHolder {
    AppCompatImageView imageView;
    TextView textRingtone;
    TextView textView;

    public ContactHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }

  public static class HeaderHolder extends RecyclerView.ViewHolder {
    TextView header;

    public HeaderHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }
}
