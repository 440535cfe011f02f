/*
 * Fills SavedMediaFragment's recyclerView from R.id.recycler_view in the inflated media_screen
 * view, before onCreateView sets its layout manager; a missing view, or one of the wrong type,
 * raises an exception.
 */
package com.selrabex.ringtonemaker.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrabex.ringtonemaker.R;

public class SavedMediaFragment_ViewBinding implements Unbinder {
    public SavedMediaFragment_ViewBinding(SavedMediaFragment fragment, View source) {
        fragment.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
    }
}
