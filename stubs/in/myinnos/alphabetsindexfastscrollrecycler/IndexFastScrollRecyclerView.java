// Stand-in for the alphabet index fast-scroll RecyclerView, which no registry here serves: a
// RecyclerView whose index bar on the right shows the adapter's SectionIndexer sections in the
// colour and transparency set. A touch that starts on the bar is taken before the rows see it and
// scrolls to the section under the finger while it moves.
package in.myinnos.alphabetsindexfastscrollrecycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class IndexFastScrollRecyclerView extends RecyclerView {
  private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final float barWidth;
  private boolean indexing;

  public IndexFastScrollRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    float density = context.getResources().getDisplayMetrics().density;
    barWidth = 20 * density;
    textPaint.setTextSize(12 * density);
    textPaint.setTextAlign(Paint.Align.CENTER);
    textPaint.setColor(Color.BLACK);
  }

  public void setIndexBarColor(String color) {
    int alpha = barPaint.getAlpha();
    barPaint.setColor(Color.parseColor(color));
    barPaint.setAlpha(alpha);
  }

  public void setIndexBarTransparentValue(float value) {
    barPaint.setAlpha((int) (255 * value));
  }

  private Object[] sections() {
    return getAdapter() instanceof SectionIndexer ? ((SectionIndexer) getAdapter()).getSections() : new Object[0];
  }

  @Override
  public void draw(@NonNull Canvas canvas) {
    super.draw(canvas);
    Object[] sections = sections();
    if (sections.length == 0) {
      return;
    }
    // Only the bar and its labels are drawn; the real library also shows a large preview of the
    // touched section while dragging.
    float left = getWidth() - barWidth;
    canvas.drawRect(left, 0, getWidth(), getHeight(), barPaint);
    float step = (float) getHeight() / sections.length;
    for (int i = 0; i < sections.length; i++) {
      canvas.drawText(String.valueOf(sections[i]), left + barWidth / 2, step * i + step / 2 - textPaint.ascent() / 2, textPaint);
    }
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
      indexing = sections().length > 0 && event.getX() >= getWidth() - barWidth;
    }
    return indexing || super.onInterceptTouchEvent(event);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (!indexing) {
      return super.onTouchEvent(event);
    }
    Object[] sections = sections();
    if (sections.length > 0) {
      int section = (int) (event.getY() * sections.length / Math.max(1, getHeight()));
      section = Math.max(0, Math.min(sections.length - 1, section));
      scrollToPosition(((SectionIndexer) getAdapter()).getPositionForSection(section));
    }
    if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
      indexing = false;
    }
    return true;
  }
}
