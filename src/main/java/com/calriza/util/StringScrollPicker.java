/*
 * Supplies a list of strings as the wheel's items and paints each one centred in its row. The size
 * and colour depend on how far the row is from the middle.
 */
package com.calriza.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.calriza.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The wheel of the pop-ups, showing text: the middle item is larger and in the bar colour, the
 * others grey.
 */
public class StringScrollPicker extends ScrollPickerView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float textSize;
    private final int selectedColor;
    private final int otherColor;
    /**
     * setData keeps the caller's list itself. The list starts empty, so getCount is 0 and nothing
     * is drawn.
     */
    private List<String> data = new ArrayList<>();

    public StringScrollPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 18 sp converted to pixels, so the text follows the user's font scale.
        textSize = 18 * getResources().getDisplayMetrics().scaledDensity;
        selectedColor = ContextCompat.getColor(context, R.color.tobar_color);
        otherColor = ContextCompat.getColor(context, R.color.txt6);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> data) {
        this.data = data;
        invalidate();
    }

    @Override
    protected int getCount() {
        return data.size();
    }

    @Override
    protected void drawItem(Canvas canvas, int position, float top, float height, float distance) {
        // A row counts as the middle one only when it is less than half a row away, so during a
        // drag the highlight passes on at the halfway point.
        boolean middle = distance < 0.5f;
        paint.setColor(middle ? selectedColor : otherColor);
        paint.setTextSize(middle ? textSize : textSize * 0.85f);
        // Ascent is negative, so subtracting half of descent plus ascent puts the baseline low
        // enough to centre the text in the row.
        float baseline = top + height / 2 - (paint.descent() + paint.ascent()) / 2;
        canvas.drawText(data.get(position), getWidth() / 2f, baseline, paint);
    }
}
