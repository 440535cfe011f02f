/*
 * Fills the four view fields of RecordActivity by id from the given root view, each lookup
 * requiring the view to exist with the stated type. unbind does nothing, so the fields keep their
 * references after it is called.
 */
package com.selrabex.ringtonemaker.activities;

import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selrabex.ringtonemaker.R;

public class RecordActivity_ViewBinding implements Unbinder {
  public RecordActivity_ViewBinding(RecordActivity target, View source) {
    // findRequiredViewAsType throws if the id is missing or the view has another type, naming the
    // field in its message.
    target.mChronometer = Utils.findRequiredViewAsType(source, R.id.chronometer, "field 'mChronometer'", Chronometer.class);
    target.mRecordingPrompt = Utils.findRequiredViewAsType(source, R.id.recording_status_text, "field 'mRecordingPrompt'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recordFab = Utils.findRequiredViewAsType(source, R.id.record_fab, "field 'recordFab'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
  }
}
