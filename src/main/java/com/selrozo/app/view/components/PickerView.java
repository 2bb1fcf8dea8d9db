/*
 * Keeps a selected index and a pixel offset, moveLen, by which every row is drawn shifted. onDraw
 * lays out the rows around the selected one, scaling and fading them with their distance from the
 * centre. While dragging, onTouchEvent adds the finger's movement to moveLen and moves the
 * selection one item each time the offset passes half a row. On release the offset snaps back to
 * zero and the listener gets the selected text.
 */
package com.selrozo.app.view.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of text items. The middle row is the selected one; dragging moves the items and
 * releasing reports the selected text through onSelectListener.
 */
public class PickerView extends View {

    /** Rows visible above and below the selected one. */
    private static final int SIDE_ROWS = 2;

    /**
     * The view keeps its own copy; setData replaces its contents.
     */
    private final List<String> data = new ArrayList<>();
    /**
     * Index into data; with an empty list it stays 0.
     */
    private int selected;
    /**
     * Vertical shift in pixels: positive moves rows down. During a drag it stays within half a
     * row, except at either end of the list.
     */
    private float moveLen;
    private float lastY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private onSelectListener mSelectListener;

    public interface onSelectListener {
        void onSelect(String text);
    }

    public PickerView(Context context) {
        super(context);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    public void setData(List<String> datas) {
        data.clear();
        data.addAll(datas);
        // Starts in the middle: 5 items select index 2, 4 items select index 2 and an empty list
        // selects 0.
        selected = data.size() / 2;
        moveLen = 0;
        invalidate();
    }

    /** Selects the item at index without calling the listener. */
    public void setSelected(int index) {
        // Clamps into range. With an empty list min gives -1 and max lifts it to 0.
        selected = Math.max(0, Math.min(index, data.size() - 1));
        moveLen = 0;
        invalidate();
    }

    private float rowHeight() {
        // The height is split into five equal rows: a height of 250 gives 50 px per row.
        return getHeight() / (float) (SIDE_ROWS * 2 + 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float row = rowHeight();
        // The height is 0 before layout, so there is nothing to draw yet.
        if (row <= 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        paint.setTextAlign(Paint.Align.CENTER);
        // One extra row on each side is drawn so that an item sliding in during a drag appears at
        // once.
        for (int i = -SIDE_ROWS - 1; i <= SIDE_ROWS + 1; i++) {
            int index = selected + i;
            if (index < 0 || index >= data.size()) {
                continue;
            }
            float y = centerY + i * row + moveLen;
            // Items shrink and fade with their distance from the middle row.
            float scale = Math.max(0f, 1f - Math.abs(y - centerY) / (row * (SIDE_ROWS + 1)));
            paint.setTextSize(row * (0.4f + 0.3f * scale));
            paint.setColor(Color.argb((int) (60 + 195 * scale), 0x33, 0x33, 0x33));
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Subtracting half of ascent plus descent from y centres the glyphs vertically on the
            // row's middle.
            canvas.drawText(data.get(index), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float row = rowHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                moveLen += event.getY() - lastY;
                lastY = event.getY();
                // Dragging down shows earlier items, dragging up later ones; stops at either end.
                while (row > 0 && moveLen > row / 2 && selected > 0) {
                    selected--;
                    moveLen -= row;
                }
                while (row > 0 && moveLen < -row / 2 && selected < data.size() - 1) {
                    selected++;
                    moveLen += row;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The rows snap back to their slots. The listener fires on every release,
                // including a tap with no movement.
                moveLen = 0;
                invalidate();
                if (mSelectListener != null && !data.isEmpty()) {
                    mSelectListener.onSelect(data.get(selected));
                }
                break;
        }
        // Returns true so that the move and up events of the gesture keep coming here.
        return true;
    }
}
