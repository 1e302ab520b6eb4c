/*
 * Applies the same show-after-threshold rule for a bound view to a RecyclerView. A scroll listener
 * reads the vertical scroll offset on each scroll and passes it to updateBoundViewVisibility.
 * Values are ints, and distance defaults to 45dp truncated to pixels.
 */
package com.quanorel.seaweed.common.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Description: 标题监听
 */
public class SWCommonRecyclerView extends RecyclerView {

    private int distance;
    private int startY;
    private View boundView;

    public SWCommonRecyclerView(Context context) {
        super(context);
        initScrollBehavior();
    }

    public SWCommonRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initScrollBehavior();
    }

    public SWCommonRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScrollBehavior();
    }

    private void initScrollBehavior() {
        // The cast truncates, e.g. 45dp at density 1.5 is 67.5 and becomes 67.
        distance = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45,getContext().getResources().getDisplayMetrics());
        setVerticalScrollBarEnabled(false);
        setFadingEdgeLength(0);
        setVerticalFadingEdgeEnabled(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);

        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The offset comes from RecyclerView's scroll computation, which the LayoutManager
                // provides, rather than from a tracked scroll Y. Only this value, as t, affects
                // visibility.
                int scrollY = recyclerView.computeVerticalScrollOffset();
                updateBoundViewVisibility(0,scrollY,0,0);
            }
        });
    }

    /**
     * Same thresholds as the scroll view: with startY 0 and distance 67, an offset of 67 keeps the
     * view INVISIBLE and 68 shows it.
     */
    protected void updateBoundViewVisibility(int l, int t, int oldl, int oldt) {
        // A bound view that was never set or a non-positive distance turns the toggling off.
        if(boundView==null || distance<=0){
            return;
        }
        int scrollY = t;
        if(scrollY<=startY){
            if(boundView.getVisibility() != INVISIBLE){
                boundView.setVisibility(INVISIBLE);
            }
        }else if (scrollY>startY && scrollY<=startY+distance){
            if(boundView.getVisibility() != INVISIBLE){
                boundView.setVisibility(INVISIBLE);
            }
        }else{
            if(boundView.getVisibility() != VISIBLE ){
                boundView.setVisibility(VISIBLE);
            }
        }
    }

    public void setBoundView(View boundView) {
        this.boundView = boundView;
        // Starts INVISIBLE to match offset 0. A null argument throws NullPointerException.
        boundView.setVisibility(INVISIBLE);
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setStartY(int startY) {
        this.startY = startY;
    }
}
