/*
 * Setters store the levels, the selection and the play frame, then call invalidate so onDraw
 * repaints from that state. getScale and getOffset turn frame numbers into pixels, and
 * frameToScreen lets callers place markers with the same mapping the bars use.
 */
package com.selrabex.ringtonemaker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.selrabex.ringtonemaker.R;

/**
 * Draws one line a frame, as high as the frame's level, with the frames between the markers in
 * another colour and a line at the play position. At zoom level 0 the whole file fits the width;
 * each level up doubles the scale, and the view scrolls to keep the start of the selection in
 * sight.
 */
public class WaveformView2 extends View {
  public static final int MAX_ZOOM = 4;
  private final Paint paint = new Paint();
  private final Paint selectedPaint = new Paint();
  private final Paint playPaint = new Paint();
  /**
   * One value per frame; a level of 1 reaches from the middle to the top and bottom edges.
   */
  private float[] levels = new float[0];
  private int zoom;
  /**
   * The selection is in frame units; frames i with start <= i < end are drawn in the selected
   * colour.
   */
  private float start;
  private float end;
  /**
   * -1 means no play line is drawn.
   */
  private int playFrame = -1;

  public WaveformView2(Context context, AttributeSet attrs) {
    super(context, attrs);
    paint.setColor(ContextCompat.getColor(context, R.color.waveform));
    selectedPaint.setColor(ContextCompat.getColor(context, R.color.waveform_selected));
    playPaint.setColor(0xFF000000);
  }

  public void setLevels(float[] levels) {
    this.levels = levels;
    invalidate();
  }

  public void setSelection(float start, float end) {
    this.start = start;
    this.end = end;
    invalidate();
  }

  public void setPlayFrame(int frame) {
    playFrame = frame;
    invalidate();
  }

  public int getZoom() {
    return zoom;
  }

  public void zoomIn() {
    // Capped at MAX_ZOOM, so the scale is at most 2^4 = 16 times the fit-to-width scale.
    zoom = Math.min(MAX_ZOOM, zoom + 1);
    invalidate();
  }

  public void zoomOut() {
    zoom = Math.max(0, zoom - 1);
    invalidate();
  }

  /**
   * Pixels a frame at the current zoom.
   */
  public float getScale() {
    // Width 400 with 40 frames gives 10 px a frame at zoom 0 and 40 at zoom 2; max(1, width) keeps
    // the scale positive before layout, and no levels gives 1.
    return levels.length == 0 ? 1 : Math.max(1, getWidth()) * (1 << zoom) / (float) levels.length;
  }

  /**
   * Where the view starts within the whole drawing, in pixels.
   */
  private float getOffset() {
    float width = levels.length * getScale();
    // Puts the selection start a quarter of the width from the left, clamped to the drawing. At
    // width 400 and scale 40 the drawing is 1600 px, and start 10 gives 400 − 100 = 300, inside
    // the range 0 to 1200.
    return Math.max(0, Math.min(start * getScale() - getWidth() / 4f, width - getWidth()));
  }

  public float frameToScreen(float frame) {
    return frame * getScale() - getOffset();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    float scale = getScale();
    float offset = getOffset();
    int middle = getHeight() / 2;
    for (int i = 0; i < levels.length; i++) {
      float x = i * scale - offset;
      // Skips bars wholly off screen; the −scale bound keeps a bar that is only partly cut at the
      // left edge.
      if (x < -scale || x > getWidth()) continue;
      float half = levels[i] * middle;
      // Each bar is one pixel narrower than a frame, leaving a gap, but never less than 1 px wide.
      canvas.drawRect(x, middle - half, x + Math.max(1, scale - 1), middle + half, i >= start && i < end ? selectedPaint : paint);
    }
    if (playFrame >= 0) {
      float x = playFrame * scale - offset;
      canvas.drawLine(x, 0, x, getHeight(), playPaint);
    }
  }
}
