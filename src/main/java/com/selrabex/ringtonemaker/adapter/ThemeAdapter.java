/*
 * Lists the entries of the theme_array resource as squares in a dialog's RecyclerView and ticks
 * the one whose index is saved under "write_theme_index". A tap saves the new index and passes the
 * array and index to the context, which must implement OnThemeSelectedListener. It then dismisses
 * the dialog.
 */
package com.selrabex.ringtonemaker.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.selrabex.ringtonemaker.R;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ViewHolder> {
  private final Context context;
  private final Dialog dialog;
  private final OnThemeSelectedListener listener;
  /**
   * Read once in the constructor from preferences, defaulting to 0, so the tick doesn't move while
   * this adapter lives.
   */
  private final int selectedIndex;
  private final TypedArray themeArray;

  public interface OnThemeSelectedListener {
    void onThemeSelected(TypedArray typedArray, int index);
  }

  static class ViewHolder extends RecyclerView.ViewHolder {
    View themeSquare;
    AppCompatImageView tickMark;

    public ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }

  public ThemeAdapter(Context context, Dialog dialog) {
    this.context = context;
    this.dialog = dialog;
    this.listener = (OnThemeSelectedListener) context;
    this.themeArray = context.getResources().obtainTypedArray(R.array.theme_array);
    this.selectedIndex = PreferenceManager.getDefaultSharedPreferences(context).getInt("write_theme_index", 0);
  }

  @Override
  public int getItemCount() {
    // One row per entry of the theme array.
    return this.themeArray.length();
  }

  public int getSelectedIndex() {
    return this.selectedIndex;
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    // Each array entry is used as a resource id; an entry that isn't a resource gives 0, which
    // clears the background.
    holder.themeSquare.setBackgroundResource(this.themeArray.getResourceId(position, 0));
    // The width may read 0 here if the view hasn't been laid out yet.
    Log.d("MenuActivity", "onBindViewHolder: themewidth" + holder.themeSquare.getWidth());
    if (this.selectedIndex == position) {
      holder.tickMark.setVisibility(View.VISIBLE);
    } else {
      holder.tickMark.setVisibility(View.GONE);
    }
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_row, parent, false);
    Log.d("MenuActivity", "onCreateViewHolder: " + itemView.getWidth());
    final ViewHolder holder = new ViewHolder(itemView);
    itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        int position = holder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
          // Persist the chosen theme before notifying and closing the dialog.
          PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("write_theme_index", position).apply();
          // Receives the array itself with the tapped index, so the listener reads the chosen
          // theme from it.
          listener.onThemeSelected(themeArray, position);
          dialog.dismiss();
        }
      }
    });
    return holder;
  }
}
