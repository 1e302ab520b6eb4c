/*
 * Draws four equal bars side by side with a fixed gap, colouring them by the step given to
 * setStep, which redraws the view.
 */
package com.quanorel.seaweed.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.quanorel.seaweed.core.R;

/**
 * The progress bar at the top of each verification form: one bar per step, the bars up to the
 * current step in the primary colour.
 */
public class StepLineView extends View {
    private static final int STEP_COUNT = 4;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int step;

    public StepLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStep(int step) {
        this.step = step;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = getResources().getDisplayMetrics().density * 4;
        // Three gaps share the width with four bars: at 400 px and density 2 the gap is 8, each
        // bar is 94, and the bars start at 0, 102, 204 and 306.
        float width = (getWidth() - gap * (STEP_COUNT - 1)) / STEP_COUNT;
        for (int i = 0; i < STEP_COUNT; i++) {
            // Bars with an index below step are coloured, so step 0 colours none and step 2 the
            // first two.
            paint.setColor(ContextCompat.getColor(getContext(), i < step ? R.color.colorPrimary : R.color.step_line_undo));
            float left = i * (width + gap);
            canvas.drawRect(left, 0, left + width, getHeight(), paint);
        }
    }
}
