/*
 * RecyclerView decoration that draws a titled band above the first row of each group and pins the
 * current group's band to the top while scrolling. buildGroups maps the adapter position of each
 * group's first row to its group object. getItemOffsets reserves headerHeight above those rows and
 * a lineOffset gap after other rows. onDraw paints the bands in that reserved space beneath the
 * items, and onDrawOver paints the pinned band over them, pushed up as the next group arrives.
 * Titles come from each group's toString, and the text baseline is recomputed whenever the height
 * or text size changes.
 */
package app.ui.header;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talretra.client.ui.view.calendar.GroupRecyclerAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * 分组标题悬停装饰，可设置标题居中
 */

public class StickyHeaderDecoration<Group, Child> extends RecyclerView.ItemDecoration {

  public int groupBackground;
  public Paint backgroundPaint;
  public Paint textPaint;
  /**
   * Height of each band and of the space reserved above a group's first row.
   */
  public int headerHeight;
  /**
   * When true, position 0 is a row outside any group and group keys shift by one; it must be set
   * before buildGroups.
   */
  public boolean hasHeader;
  /**
   * X of the title when centerTitle is false.
   */
  public int textStartX;
  public int paddingRight;
  public boolean centerTitle;
  /**
   * Bottom gap after a row that isn't followed by the start of a group.
   */
  public int lineOffset;
  /**
   * Offset from a band's top to the text baseline, recomputed by setGroupHeight and setTextSize.
   */
  public float textBaseline;

  @SuppressLint("UseSparseArrays")
  public Map<Integer, Group> groups = new HashMap<>();

  public StickyHeaderDecoration() {
    initPaints();
  }

  private void initPaints() {
    backgroundPaint = new Paint();
    backgroundPaint.setColor(0xfff5f7f8);
    backgroundPaint.setStyle(Paint.Style.FILL);
    backgroundPaint.setAntiAlias(true);

    textPaint = new Paint();
    textPaint.setColor(0xff353535);
    textPaint.setAntiAlias(true);
  }

  /**
   * Walks down to the nearest key at or below position: with keys 1, 4 and 6, position 5 gives the
   * group at 4 and position 0 gives null.
   */
  public Group getGroup(int position) {
    while (position >= 0) {
      if (groups.containsKey(position)) {
        return groups.get(position);
      }
      position--;
    }
    return null;
  }

  public void applyItemOffset(Rect outRect, View view, RecyclerView parent, int adapterPosition) {

    if (groups.containsKey(adapterPosition)) {
      // A group's first row gets headerHeight on top. The bottom gap is dropped before the next
      // group's first row, so with keys 1 and 4, row 3 gets bottom 0 and row 2 gets lineOffset.
      outRect.set(0, headerHeight, 0, groups.containsKey(adapterPosition + 1) ? 0 : lineOffset);
    } else {
      outRect.set(0, 0, 0, groups.containsKey(adapterPosition + 1) ? 0 : lineOffset);
    }
  }

  public float measureTextWidth(String text) {
    Rect bounds = new Rect();
    // getTextBounds gives the tight ink bounds of the text, which can be narrower than its advance
    // width.
    textPaint.getTextBounds(text, 0, text.length(), bounds);
    return bounds.width();
  }

  public float measureHalfTextWidth(String text) {
    Rect bounds = new Rect();
    textPaint.getTextBounds(text, 0, text.length(), bounds);
    // Integer division: text 41 pixels wide gives 20.
    return bounds.width() / 2;
  }

  public void buildGroups(GroupRecyclerAdapter<Group, Child> adapter) {
    // Cleared first so a rebuild drops stale keys; a null adapter leaves no groups.
    groups.clear();
    if (adapter == null) {
      return;
    }
    int position = 0;
    for (int i = 0; i < adapter.getGroupCount(); ++i) {
      if (i == 0) {
        // The first key is 1 with a header, else 0. Each later key adds the previous group's
        // child count, e.g. hasHeader, getChildCount(0)=3, getChildCount(1)=2 gives keys 1, 4 and 6.
        groups.put(hasHeader ? 1 : 0, adapter.getGroup(i));
        position = position + (hasHeader ? 1 : 0) + adapter.getChildCount(i);
      } else {
        groups.put(position, adapter.getGroup(i));
        position += adapter.getChildCount(i);
      }
    }
  }

  public void drawGroups(Canvas c, RecyclerView parent) {
    final int left = parent.getPaddingLeft();
    final int right = parent.getWidth() - parent.getPaddingRight();

    final int childCount = parent.getChildCount();
    for (int i = 0; i < parent.getChildCount(); ++i) {
      View child = parent.getChildAt(i);
      RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

      final int position = params.getViewLayoutPosition();
      if (groups.containsKey(position)) {
        // The band fills the headerHeight gap that applyItemOffset reserved above the child and
        // its top margin.
        float top = child.getTop() - params.topMargin - headerHeight;
        float bottom = top + headerHeight;
        c.drawRect(left, top, right, bottom, backgroundPaint);
        String text = groups.get(params.getViewLayoutPosition()).toString();
        // Centering subtracts half the text width from half the measured width, both halved by
        // integer division; otherwise the text starts at textStartX.
        float textX = centerTitle ? (parent.getMeasuredWidth() / 2 - measureHalfTextWidth(text)) : textStartX;
        c.drawText(text, textX, top + textBaseline, textPaint);
      }
    }
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    super.getItemOffsets(outRect, view, parent, state);

    // The row's adapter position decides its offsets through applyItemOffset.
    final int itemPosition = parent.getChildViewHolder(view).getAdapterPosition();

    applyItemOffset(outRect, view, parent, itemPosition);
  }

  public void drawStickyHeader(Canvas c, RecyclerView parent) {

    // Needs a LinearLayoutManager; any other layout manager fails this cast.
    LinearLayoutManager layoutManager = ((LinearLayoutManager) parent.getLayoutManager());

    final int topPosition = layoutManager.findFirstVisibleItemPosition();
    if (topPosition == RecyclerView.NO_POSITION) {
      return;
    }

    // Gives null for rows above the first group key, such as the header row when hasHeader is set,
    // and then nothing is pinned.
    final Group group = getGroup(topPosition);
    if (group == null) {
      return;
    }

    String text = group.toString();
    if (TextUtils.isEmpty(text)) {
      return;
    }

    boolean translated = false;
    Group nextGroup = getGroup(topPosition + 1);
    // The push-up applies only when the top visible row is the last row of its group.
    if (nextGroup != null && !group.equals(nextGroup)) {
      RecyclerView.ViewHolder topChild = parent.findViewHolderForAdapterPosition(topPosition);
      View topChildItem = topChild.itemView;
      // For example, with headerHeight 40 and a top row at -10 with height 30, the row ends at 20,
      // so offsetY is -20 and the pinned band is drawn 20 pixels higher, meeting the next band.
      if (topChildItem.getTop() + topChildItem.getMeasuredHeight() < headerHeight) {
        // save pairs with the restore at the end, which runs only when the canvas was translated.
        c.save();
        final int offsetY = topChildItem.getTop() + topChildItem.getMeasuredHeight() - headerHeight;
        c.translate(0, offsetY);
        translated = true;
      }
    }

    final int left = parent.getPaddingLeft();
    final int right = parent.getWidth() - parent.getPaddingRight();
    // The pinned band is drawn at the list's top padding, shifted only by any translate above.
    final int top = parent.getPaddingTop();
    final int bottom = top + headerHeight;

    c.drawRect(left, top, right, bottom, backgroundPaint);
    float textX = centerTitle ? (parent.getMeasuredWidth() / 2 - measureHalfTextWidth(text)) : textStartX;
    c.drawText(text, textX, top + textBaseline, textPaint);

    if (translated) {
      c.restore();
    }
  }

  public void setGroupBackground(int groupBackground) {
    this.backgroundPaint.setColor(groupBackground);
  }

  public void setCenterTitle(boolean isCenter) {
    this.centerTitle = isCenter;
  }

  public void setChildItemOffset(int childItemOffset) {
    this.lineOffset = childItemOffset;
  }

  public void setGroupHeight(int groupHeight) {
    this.headerHeight = groupHeight;
    Paint.FontMetrics fm = textPaint.getFontMetrics();
    // For example, headerHeight 40, descent 5 and bottom minus top of 30 give 20 - 5 + 15 = 30
    // pixels below the band's top; headerHeight / 2 is integer division.
    textBaseline = headerHeight / 2 - fm.descent + (fm.bottom - fm.top) / 2;
  }

  public void setHasHeader(boolean hasHeader) {
    this.hasHeader = hasHeader;
  }

  public void setTextPadding(int mPaddingLeft, int mPaddingRight) {
    this.textStartX = mPaddingLeft;
    this.paddingRight = mPaddingRight;
  }

  public void setTextColor(int textColor) {
    textPaint.setColor(textColor);
  }

  @Override
  public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    super.onDraw(c, parent, state);

    // onDraw runs before the items are drawn, so these bands sit beneath the rows.
    drawGroups(c, parent);
  }

  @Override
  public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
    super.onDrawOver(c, parent, state);

    // onDrawOver runs after the items, so the pinned band covers the rows scrolling under it.
    drawStickyHeader(c, parent);
  }

  public void setTextSize(float textSize) {
    this.textPaint.setTextSize(textSize);

    Paint.FontMetrics fm = textPaint.getFontMetrics();
    // Same baseline formula as setGroupHeight, so either setter can be called last.
    textBaseline = headerHeight / 2 - fm.descent + (fm.bottom - fm.top) / 2;
  }

}
