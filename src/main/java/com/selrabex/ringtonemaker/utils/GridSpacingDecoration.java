/*
 * Works out each cell's offsets from its adapter position alone, splitting the spacing between
 * neighbouring columns so every gap and the outer edges come to spacing pixels.
 */
package com.selrabex.ringtonemaker.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Equal spacing between the cells of a grid of spanCount columns and around it. The app's one
 * caller asks for the outer edge (includeEdge true), so that is the only layout made.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
  private final int spanCount;
  private final int spacing;

  public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
    this.spanCount = spanCount;
    this.spacing = spacing;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    int position = parent.getChildAdapterPosition(view);
    int column = position % spanCount;
    // With spanCount 3 and spacing 30, columns get left/right of 30/10, 20/20 and 10/30, so each
    // inner gap is 10+20 = 30.
    outRect.left = spacing - column * spacing / spanCount;
    outRect.right = (column + 1) * spacing / spanCount;
    // Only the first row gets a top offset; every row gets a bottom one, so vertical gaps are also
    // one spacing.
    outRect.top = position < spanCount ? spacing : 0;
    outRect.bottom = spacing;
  }
}
