/*
 * Fills a ContactAdapter.ContactHolder's image, name and ringtone views by looking each one up by
 * id in the row view, with a type check. ButterKnife.bind in the holder's constructor creates it.
 */
package com.selrabex.ringtonemaker.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrabex.ringtonemaker.R;

public class ContactAdapter$ContactHolder_ViewBinding implements Unbinder {
  public ContactAdapter$ContactHolder_ViewBinding(ContactAdapter.ContactHolder target, View source) {
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_contact, "field 'imageView'", AppCompatImageView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.name_contact, "field 'textView'", TextView.class);
    target.textRingtone = Utils.findRequiredViewAsType(source, R.id.text_rintone, "field 'textRingtone'", TextView.class);
  }

  /**
   * Nothing to release, since only the target's fields were set.
   */
  public void unbind() {
  }
}
