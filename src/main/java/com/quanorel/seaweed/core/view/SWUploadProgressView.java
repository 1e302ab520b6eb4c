/*
 * A circular progress indicator: an outlined outer ring with a filled pie wedge that starts at 12
 * o'clock and sweeps clockwise in proportion to progress/max. The constructor reads the sizes,
 * colours, max and progress from the layout attributes, then builds the two paints from those
 * values. onDraw works out the wedge angle again on each pass.
 */
package com.quanorel.seaweed.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.quanorel.seaweed.core.R;
import com.quanorel.seaweed.device.AppUtils;

public class SWUploadProgressView extends View {
    private int outsideColor;
    /**
     * Used as the fallback dimension when the attribute is absent; readAttributes passes it
     * through AppUtils.dipToPx.
     */
    private float outsideRadius = 100;
    private int progressColor;
    private float insideRadius = 55;
    private float outsideWidth = 5.0f;
    private Paint outsidePaint;
    private Paint    progressPaint;
    private int maxProgress = 100;
    private int progress = 0;
    /**
     * Persists between draws and is updated only when progress is between 1 and maxProgress. A
     * progress of 0 or one that is out of range leaves the previous angle, which starts at 0, so
     * no wedge is drawn.
     */
    private float sweepAngle = 0;

    public SWUploadProgressView(Context context) {
        this(context, null);
    }

    private void readAttributes(Context context, @Nullable AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.UploadProgressView);
        outsideRadius = typedArray.getDimension(R.styleable.UploadProgressView_outsideRadius, AppUtils.dipToPx(outsideRadius));
        outsideWidth = typedArray.getDimension(R.styleable.UploadProgressView_outsideWidth, AppUtils.dipToPx(outsideWidth));
        outsideColor = typedArray.getColor(R.styleable.UploadProgressView_outsideColor, Color.BLACK);
        insideRadius = typedArray.getDimension(R.styleable.UploadProgressView_insideRadius, AppUtils.dipToPx(insideRadius));
        maxProgress = typedArray.getInt(R.styleable.UploadProgressView_max, 100);
        progress = typedArray.getInt(R.styleable.UploadProgressView_progress, 0);
        progressColor = typedArray.getColor(R.styleable.UploadProgressView_progressColor, Color.RED);
        typedArray.recycle();
    }

    /**
     * Must run after readAttributes, because the paints take the colours and stroke width at
     * creation; the three-argument constructor keeps that order.
     */
    private void initPaints() {
        outsidePaint = new Paint();
        // STROKE draws only a ring outsideWidth wide, centred on outsideRadius.
        outsidePaint.setStyle(Paint.Style.STROKE);
        outsidePaint.setColor(outsideColor);
        outsidePaint.setStrokeWidth(outsideWidth);
        outsidePaint.setAntiAlias(true);
        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(progressColor);
        progressPaint.setAntiAlias(true);
    }

    public SWUploadProgressView(Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public SWUploadProgressView(Context context, @Nullable AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);
        readAttributes(context, attributeSet);
        initPaints();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer division happens before the conversion to float, so a width of 201 gives 100.0.
        float centerX = getWidth() / 2;
        float centerY = getHeight() / 2;
        canvas.drawCircle(centerX, centerY, outsideRadius, outsidePaint);
        if (progress > 0 && progress <= maxProgress) {
            // The cast to float before dividing avoids integer division, which would give 0.
            // Example: 25 of 100 gives 0.25 × 360 = 90 degrees.
            sweepAngle = (float) progress / (float) maxProgress * 360;
        }
        RectF rectF = new RectF();
        rectF.set(centerX - insideRadius, centerY - insideRadius, centerX + insideRadius, centerY + insideRadius);
        // Android measures angles clockwise from 3 o'clock, so 270 starts the wedge at 12 o'clock.
        // useCenter set to true fills the slice down to the centre.
        canvas.drawArc(rectF, 270, sweepAngle, true, progressPaint);
        super.onDraw(canvas);
    }
}
