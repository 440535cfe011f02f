/*
 * Copies three views from the inflated layout into ContactChooserActivity's fields by id. Each
 * lookup is required, so a missing id or a view of another class makes findRequiredViewAsType
 * throw, naming the field in its message. unbind is empty and clears nothing.
 */
package com.selrabex.ringtonemaker;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

public class ContactChooserActivity_ViewBinding implements Unbinder {
    public ContactChooserActivity_ViewBinding(ContactChooserActivity target, View source) {
        target.txtHeader = Utils.findRequiredViewAsType(source, R.id.header_text, "field 'txtHeader'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.scrollRecyclerView = Utils.findRequiredViewAsType(source, R.id.fast_scroller_recycler, "field 'scrollRecyclerView'", IndexFastScrollRecyclerView.class);
    }

    @Override
    public void unbind() {
    }
}
