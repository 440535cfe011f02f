/*
 * Turns a horizontal drag into a series of pixel increments and passes each to the listener, which
 * is left to move the view.
 */
package com.selrabex.ringtonemaker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A selection marker that the user drags sideways; each move is reported in pixels to the
 * listener, which places the marker.
 */
public class MarkerView extends View {
  private MarkerListener listener;
  /**
   * A raw screen X, so the increments don't shift when the listener moves this view during the
   * drag.
   */
  private float lastX;

  public interface MarkerListener {
    void onMarkerMoved(MarkerView marker, float dx);
  }

  public MarkerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setListener(MarkerListener listener) {
    this.listener = listener;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
      // A press only records the start point and reports nothing.
      lastX = event.getRawX();
    } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && listener != null) {
      // Each step is relative to the previous event, not the press; a press at 100 followed by
      // moves to 110 and 125 reports 10 and then 15.
      listener.onMarkerMoved(this, event.getRawX() - lastX);
      lastX = event.getRawX();
    }
    // Consumes every event, even with no listener set, so the view keeps receiving the rest of the
    // gesture.
    return true;
  }
}
