/*
 * Gives every item the same fixed padding on all four sides.
 */
package com.selrabex.ringtonemaker.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The same offset, a dimension resource, on every side of every item.
 */
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {
  private final int offset;

  public ItemOffsetDecoration(Context context, int offsetDimenRes) {
    // Resolved once, as whole pixels, when the decoration is built.
    this.offset = context.getResources().getDimensionPixelSize(offsetDimenRes);
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    // Neighbouring items end up two offsets apart, and the list edge one offset away.
    outRect.set(offset, offset, offset, offset);
  }
}
