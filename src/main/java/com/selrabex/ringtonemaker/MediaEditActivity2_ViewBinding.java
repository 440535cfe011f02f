/*
 * Binds the twelve views of MediaEditActivity2's editing screen: the waveform, start and end
 * markers with their text labels, the info text, the play, rewind and fast-forward buttons, the
 * zoom buttons and the toolbar. Each is assigned to the matching field by layout id. Every lookup
 * is required, so a layout lacking any of these ids, or holding a view of another class under one,
 * makes the constructor throw with the field name in the message instead of leaving a null. source
 * must already hold the inflated layout. unbind is empty and clears none of the fields.
 */
package com.selrabex.ringtonemaker;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrabex.ringtonemaker.view.MarkerView;
import com.selrabex.ringtonemaker.view.WaveformView2;

public class MediaEditActivity2_ViewBinding implements Unbinder {
    public MediaEditActivity2_ViewBinding(MediaEditActivity2 target, View source) {
        target.mWaveformView = Utils.findRequiredViewAsType(source, R.id.waveform, "field 'mWaveformView'", WaveformView2.class);
        target.mStartMarker = Utils.findRequiredViewAsType(source, R.id.startmarker, "field 'mStartMarker'", MarkerView.class);
        target.mEndMarker = Utils.findRequiredViewAsType(source, R.id.endmarker, "field 'mEndMarker'", MarkerView.class);
        target.mStartText = Utils.findRequiredViewAsType(source, R.id.starttext, "field 'mStartText'", TextView.class);
        target.mEndText = Utils.findRequiredViewAsType(source, R.id.endtext, "field 'mEndText'", TextView.class);
        target.mInfo = Utils.findRequiredViewAsType(source, R.id.info, "field 'mInfo'", TextView.class);
        target.mPlayButton = Utils.findRequiredViewAsType(source, R.id.play, "field 'mPlayButton'", AppCompatImageButton.class);
        target.mRewindButton = Utils.findRequiredViewAsType(source, R.id.rew, "field 'mRewindButton'", AppCompatImageButton.class);
        target.mFfwdButton = Utils.findRequiredViewAsType(source, R.id.ffwd, "field 'mFfwdButton'", AppCompatImageButton.class);
        target.zoomInButton = Utils.findRequiredViewAsType(source, R.id.zoom_in, "field 'zoomInButton'", AppCompatImageButton.class);
        target.zoomOutButton = Utils.findRequiredViewAsType(source, R.id.zoom_out, "field 'zoomOutButton'", AppCompatImageButton.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
    }
}
