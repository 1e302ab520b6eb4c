/*
 * A GridLayoutManager that sizes itself to hold all its items instead of only the visible ones.
 * onMeasure calls measureChild for every item, reusing the childSize buffer. Along the scroll axis
 * it adds up the size of the first item of each span group; across that axis it takes item 0's
 * size. When the parent's spec is EXACTLY for a dimension, the parent's size replaces the measured
 * one.
 */
package com.quanorel.seaweed.core.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

public class SWFullyGridLayoutManager extends GridLayoutManager {

    /**
     * A reused buffer. Index 0 holds the width plus the left and right margins, and index 1 holds
     * the height plus the top and bottom margins. If a measurement is skipped or fails, the buffer
     * keeps the previous item's values.
     */
    private final int[] childSize       = new int[2];

    public SWFullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * Gets the item's view from the recycler and measures it against the given specs minus this
     * manager's padding, then writes the size with margins into measuredDimension. Exceptions are
     * printed and swallowed, so the array is left unchanged.
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                              int heightSpec, int[] measuredDimension) {
        if (position < getItemCount()) {
            try {
                View view = recycler.getViewForPosition(position);
                RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                        getPaddingLeft() + getPaddingRight(), p.width);
                int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                        getPaddingTop()
                                + getPaddingBottom(), p.height);
                view.measure(childWidthSpec, childHeightSpec);
                measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                // Returns the view to the recycler pool so the later layout pass can reuse it.
                recycler.recycleView(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onMeasure(@NotNull RecyclerView.Recycler recycler, @NotNull RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        int count = getItemCount();
        int span = getSpanCount();
        for (int i = 0; i < count; i++) {
            // Both specs use UNSPECIFIED mode, so each item takes its own preferred size. The size
            // part of each spec holds the loop index.
            measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), childSize);
            if (getOrientation() == RecyclerView.HORIZONTAL) {
                // Worked case: a vertical grid with span 3 and 7 items, each 100 high. Items 0, 3
                // and 6 start rows, so the height is 300 and the width is item 0's width.
                if (i % span == 0) {
                    width = width + childSize[0];
                }
                if (i == 0) {
                    height = childSize[1];
                }
            } else {
                if (i % span == 0) {
                    height = height + childSize[1];
                }
                if (i == 0) {
                    width = childSize[0];
                }
            }
        }

        // 精确模式下使用父布局给定的尺寸，否则使用测量得到的尺寸
        if (widthMode == View.MeasureSpec.EXACTLY) {
            width = widthSize;
        }
        if (heightMode == View.MeasureSpec.EXACTLY) {
            height = heightSize;
        }
        // With no items both sizes stay 0, unless a dimension is EXACTLY.
        setMeasuredDimension(width, height);
    }
}
