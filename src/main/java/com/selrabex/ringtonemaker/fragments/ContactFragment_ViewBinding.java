/*
 * Fills ContactFragment's pinned header TextView and its fast-scroll list by id from the inflated
 * contact_screen view; onCreateView uses both right after binding.
 */
package com.selrabex.ringtonemaker.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrabex.ringtonemaker.R;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

public class ContactFragment_ViewBinding implements Unbinder {
    public ContactFragment_ViewBinding(ContactFragment fragment, View source) {
        fragment.txtHeader = Utils.findRequiredViewAsType(source, R.id.header_text, "field 'txtHeader'", TextView.class);
        // Each lookup fails with an exception if the id is absent or holds a view of another type.
        fragment.scrollRecyclerView = Utils.findRequiredViewAsType(source, R.id.fast_scroller_recycler, "field 'scrollRecyclerView'", IndexFastScrollRecyclerView.class);
    }

    @Override
    public void unbind() {
    }
}
