/*
 * Fills a MenuAdapter.ViewHolder's icon ImageView and title TextView from the grid cell by id,
 * with type checks. It is called through ButterKnife.bind in the holder's constructor, and unbind
 * releases nothing.
 */
package com.selrabex.ringtonemaker.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrabex.ringtonemaker.R;

public class MenuAdapter$ViewHolder_ViewBinding implements Unbinder {
  public MenuAdapter$ViewHolder_ViewBinding(MenuAdapter.ViewHolder target, View source) {
    target.icon = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'icon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'title'", TextView.class);
  }

  public void unbind() {
  }
}
