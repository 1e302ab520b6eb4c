/*
 * A RelativeLayout that erases a rounded rectangle from what it draws, leaving a see-through hole
 * the size of the mask drawable's intrinsic dimensions. The drawable is loaded once in the
 * constructor. Each onDraw works out the rectangle again: it is centred horizontally in the padded
 * content area and vertically on the display height, then cleared with the CLEAR transfer mode.
 */
package com.quanorel.seaweed.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.quanorel.seaweed.core.R;
import com.quanorel.seaweed.device.AppUtils;

public class SWCameraMaskView extends RelativeLayout {

    private final        Drawable         maskDrawable;
    /**
     * CLEAR sets the covered pixels to transparent whatever the paint colour, so drawing with it
     * removes content instead of painting over it.
     */
    private final static PorterDuffXfermode CLEAR_MODE = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    private final RectF maskRect = new RectF();
    private final Paint paint    = new Paint();

    public SWCameraMaskView(Context context) {
        this(context, null, 0);
    }

    public SWCameraMaskView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public SWCameraMaskView(Context context, AttributeSet attributeSet, int defaultStyle) {
        super(context, attributeSet, defaultStyle);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
        // Context.getDrawable(int) exists only from API 21, so older devices load the drawable
        // through Resources.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            maskDrawable = context.getResources().getDrawable(R.drawable.ic_idcard_mask);
        } else {
            maskDrawable = context.getDrawable(R.drawable.ic_idcard_mask);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int maskWidth      = maskDrawable.getIntrinsicWidth();
        int maskHeight     = maskDrawable.getIntrinsicHeight();
        int paddingLeft    = getPaddingLeft();
        // The middle of the content area; e.g. width 1080 with no padding gives 540.
        int centerX        = paddingLeft + ((getMeasuredWidth() - paddingLeft - getPaddingRight()) / 2);
        // This uses the whole display height, not the view's height, so the hole sits at the
        // middle of the screen. For example, heightPixels 1920 gives 960.
        int centerY        = AppUtils.getDisplayMetrics().heightPixels / 2;
        int maskHalfHeight = maskHeight / 2;
        int maskHalfWidth  = maskWidth / 2;
        // Worked case: an 800x500 drawable centred at (540, 960) gives the rectangle left 140, top
        // 710, right 940, bottom 1210. Odd sizes lose a pixel because the halves use integer
        // division.
        maskRect.set(centerX - maskHalfWidth, centerY - maskHalfHeight, centerX + maskHalfWidth, centerY + maskHalfHeight);
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(CLEAR_MODE);
        paint.setColor(0x00000000);
        // Both corner radii are 10 pixels.
        canvas.drawRoundRect(maskRect, 10, 10, paint);
    }
}
