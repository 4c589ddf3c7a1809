/*
 * Keeps one pixel offset that dragging, flinging and snapping all move, and onDraw works out every
 * row's place from it. Release sets moving and may start a fling. computeScroll then follows the
 * Scroller on each frame, starts a short scroll to the nearest item, and finally stores the
 * selected index and calls the listener. Row height is the view height over five, so the offset is
 * rebuilt from selected whenever the height changes.
 */
package com.calriza.util;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

/**
 * A vertical wheel of five visible rows: the items follow the finger, fling, and settle with one
 * item in the middle row, which becomes the selected one. Subclasses say how many items there are
 * and draw them.
 */
public abstract class ScrollPickerView extends View {

    /**
     * Told the position of the item the wheel settled on.
     */
    public interface OnSelectedListener {
        /**
         * The position is already wrapped into 0 to count - 1.
         */
        void onSelected(ScrollPickerView scrollPickerView, int position);
    }

    /**
     * Odd, so one row sits in the middle, at index VISIBLE_COUNT / 2, which is 2.
     */
    private static final int VISIBLE_COUNT = 5;

    private final Scroller scroller;
    private final int minFling;
    private VelocityTracker velocityTracker;
    private OnSelectedListener listener;
    private boolean circulation = true;
    /** Scroll in pixels: item i is in the middle row when offset == i * itemHeight. */
    private float offset;
    private float lastY;
    /**
     * Set on release; computeScroll does nothing until it is true and clears it once the wheel has
     * settled.
     */
    private boolean moving;
    private int selected;

    public ScrollPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        minFling = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    protected abstract int getCount();

    /**
     * Draws one item in the row starting at top; distance is how many rows it is from the middle.
     */
    protected abstract void drawItem(Canvas canvas, int position, float top, float height, float distance);

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * With circulation the wheel wraps from the last item to the first.
     */
    public void setIsCirculation(boolean circulation) {
        this.circulation = circulation;
    }

    /**
     * Jumps without animation and without calling the listener. If the view has no height yet,
     * offset is 0 here and onSizeChanged recomputes it.
     */
    public void setSelectedPosition(int position) {
        selected = position;
        offset = position * itemHeight();
        invalidate();
    }

    private float itemHeight() {
        return getHeight() / (float) VISIBLE_COUNT;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without an exact height, the view gets five rows of 40 dp each: at density 2 that is 5 *
        // 80 = 400 px.
        int rows = VISIBLE_COUNT * Math.round(40 * getResources().getDisplayMetrics().density);
        super.onMeasure(widthMeasureSpec, MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? heightMeasureSpec : MeasureSpec.makeMeasureSpec(rows, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        offset = selected * itemHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        float h = itemHeight();
        if (count == 0 || h <= 0) {
            return;
        }
        float middleTop = (getHeight() - h) / 2;
        // Example: offset 250 with h 80 gives floor(3.125) = 3, so first = 3 - 2 - 1 = 0. The loop
        // then draws items 0 to 7, eight rows, which covers the partly visible rows at both edges.
        int first = (int) Math.floor(offset / h) - VISIBLE_COUNT / 2 - 1;
        for (int i = first; i <= first + VISIBLE_COUNT + 2; i++) {
            // Without wrapping, rows before the first item or after the last stay empty.
            if (!circulation && (i < 0 || i >= count)) {
                continue;
            }
            float top = middleTop + i * h - offset;
            // For offset 250 and i = 3, |240 - 250| / 80 gives a distance of 0.125 rows.
            drawItem(canvas, mod(i, count), top, h, Math.abs(i * h - offset) / h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items the touch is not consumed, and mod would otherwise divide by zero.
        if (getCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any fling or snap, and clearing moving leaves the offset to
                // the finger.
                scroller.forceFinished(true);
                moving = false;
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging down lowers the offset, which brings earlier items to the middle.
                offset = clamp(offset - (event.getY() - lastY));
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // Slow releases skip the fling, so computeScroll only snaps.
                if (Math.abs(velocity) > minFling) {
                    int min = circulation ? Integer.MIN_VALUE / 2 : 0;
                    int max = circulation ? Integer.MAX_VALUE / 2 : Math.round((getCount() - 1) * itemHeight());
                    // The velocity is negated so that a downward fling lowers the offset, the same
                    // way a drag does.
                    scroller.fling(0, Math.round(offset), 0, -velocity, 0, 0, min, max);
                }
                moving = true;
                invalidate();
                break;
        }
        return true;
    }

    /**
     * Runs the fling, then snaps to the nearest item and reports it.
     */
    @Override
    public void computeScroll() {
        if (!moving) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            invalidate();
            return;
        }
        float h = itemHeight();
        // Example: offset 250 and h 80 round to index 3 and target 240, so a 200 ms scroll of -10
        // px starts.
        int index = Math.round(offset / h);
        int target = Math.round(index * h);
        // A gap under one pixel counts as settled, which ends the loop that restarts the scroller.
        if (Math.abs(target - offset) >= 1) {
            scroller.startScroll(0, Math.round(offset), 0, target - Math.round(offset), 200);
            invalidate();
            return;
        }
        moving = false;
        // Wrapped offsets fold back: index -1 with 10 items becomes 9, at offset 9 * h, with the
        // same item in the middle.
        selected = mod(index, getCount());
        offset = selected * h;
        invalidate();
        if (listener != null) {
            listener.onSelected(this, selected);
        }
    }

    private float clamp(float value) {
        return circulation ? value : Math.max(0, Math.min(value, (getCount() - 1) * itemHeight()));
    }

    private static int mod(int i, int count) {
        // Java's % keeps the sign of i, so count is added: mod(-1, 5) = (-1 % 5 + 5) % 5 = 4.
        return ((i % count) + count) % count;
    }
}
