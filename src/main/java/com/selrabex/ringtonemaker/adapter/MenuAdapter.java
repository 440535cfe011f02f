/*
 * Shows a grid of menu entries, each an icon and a title taken from two parallel arrays, and turns
 * a tap into a screen change. Entry 3 starts RecordActivity; every other entry starts MainActivity
 * with its position in the "index" extra.
 */
package com.selrabex.ringtonemaker.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.selrabex.ringtonemaker.MainActivity;
import com.selrabex.ringtonemaker.R;
import com.selrabex.ringtonemaker.activities.RecordActivity;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {
  private final Context context;
  /**
   * Read by position alongside titles, so it must be at least as long, since getItemCount counts
   * titles only.
   */
  private final int[] iconResIds;
  private final String[] titles;

  static class ViewHolder extends RecyclerView.ViewHolder {
    ImageView icon;
    TextView title;

    public ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }

  public MenuAdapter(Context context, int[] iconResIds, String[] titles) {
    this.context = context;
    this.iconResIds = iconResIds;
    this.titles = titles;
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, final int position) {
    holder.title.setText(this.titles[position]);
    // The icon is set as the view's background, not its image source.
    holder.icon.setBackgroundResource(this.iconResIds[position]);
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid, parent, false);
    final ViewHolder holder = new ViewHolder(itemView);
    itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Position read at tap time; taps without a valid position are ignored.
        int position = holder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
          // The fourth entry opens the recorder, the others a tab of the main screen.
          if (position == 3) {
            Intent intent = new Intent(MenuAdapter.this.context, RecordActivity.class);
            MenuAdapter.this.context.startActivity(intent);
            return;
          }
          Intent intent = new Intent(MenuAdapter.this.context, MainActivity.class);
          // E.g. tapping entry 1 starts MainActivity with index 1.
          intent.putExtra("index", position);
          MenuAdapter.this.context.startActivity(intent);
        }
      }
    });
    return holder;
  }

  @Override
  public int getItemCount() {
    return this.titles.length;
  }
}
