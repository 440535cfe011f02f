/*
 * Sets the header TextView of a ContactAdapter.HeaderHolder from the row view by id, with a type
 * check; unbind has nothing to release.
 */
package com.selrabex.ringtonemaker.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrabex.ringtonemaker.R;

public class ContactAdapter$HeaderHolder_ViewBinding implements Unbinder {
  public ContactAdapter$HeaderHolder_ViewBinding(ContactAdapter.HeaderHolder target, View source) {
    target.header = Utils.findRequiredViewAsType(source, R.id.txt_header, "field 'header'", TextView.class);
  }

  public void unbind() {
  }
}
