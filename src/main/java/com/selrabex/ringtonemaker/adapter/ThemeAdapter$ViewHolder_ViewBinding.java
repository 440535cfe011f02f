/*
 * Fills a ThemeAdapter.ViewHolder's theme square, looked up as a plain View with no type check,
 * and its tick ImageView by id from the theme row. It is reached through ButterKnife.bind, with
 * nothing to release in unbind.
 */
package com.selrabex.ringtonemaker.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrabex.ringtonemaker.R;

public class ThemeAdapter$ViewHolder_ViewBinding implements Unbinder {
  public ThemeAdapter$ViewHolder_ViewBinding(ThemeAdapter.ViewHolder target, View source) {
    target.themeSquare = Utils.findRequiredView(source, R.id.theme_row_square, "field 'themeSquare'");
    target.tickMark = Utils.findRequiredViewAsType(source, R.id.tick_image, "field 'tickMark'", AppCompatImageView.class);
  }

  public void unbind() {
  }
}
