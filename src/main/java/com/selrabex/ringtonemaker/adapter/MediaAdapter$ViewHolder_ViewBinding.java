/*
 * Fills the six views of a MediaAdapter.ViewHolder (icon, name, artist, duration, overflow button
 * and play icon) by id lookup with a type check. It is created through ButterKnife.bind in the
 * holder's constructor.
 */
package com.selrabex.ringtonemaker.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrabex.ringtonemaker.R;

public class MediaAdapter$ViewHolder_ViewBinding implements Unbinder {
  public MediaAdapter$ViewHolder_ViewBinding(MediaAdapter.ViewHolder target, View source) {
    target.icon = Utils.findRequiredViewAsType(source, R.id.image, "field 'icon'", AppCompatImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.artist = Utils.findRequiredViewAsType(source, R.id.artist, "field 'artist'", TextView.class);
    target.duration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'duration'", TextView.class);
    target.overflow = Utils.findRequiredViewAsType(source, R.id.imOverflow, "field 'overflow'", AppCompatImageButton.class);
    target.playIcon = Utils.findRequiredViewAsType(source, R.id.playIcon, "field 'playIcon'", AppCompatImageView.class);
  }

  /**
   * Nothing to release, as only target fields were assigned.
   */
  public void unbind() {
  }
}
