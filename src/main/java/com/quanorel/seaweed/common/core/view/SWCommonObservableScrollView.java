/*
 * Reports each scroll change to an optional listener, then shows or hides a bound view based on
 * the vertical offset. The bound view stays INVISIBLE while the offset is at most startY +
 * distance and turns VISIBLE beyond it. distance defaults to 45dp in pixels and startY to 0.
 */
package com.quanorel.seaweed.common.core.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.RequiresApi;

/**
 * Description: 标题监听
 */
public class SWCommonObservableScrollView extends ScrollView {

    private View boundView;
    /**
     * Both are pixel offsets compared against the scroll Y in updateBoundViewVisibility.
     */
    private float startY;
    private float distance;

    private OnScrollChangedListener scrollViewListener = null;

    public SWCommonObservableScrollView(Context context) {
        super(context);
        initScrollView();
    }

    public SWCommonObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SWCommonObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initScrollView();
    }

    public SWCommonObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScrollView();
    }

    private void initScrollView() {
        // Converts 45dp to pixels, e.g. 90px at density 2.0.
        distance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45,getContext().getResources().getDisplayMetrics());
        setVerticalScrollBarEnabled(false);
        setFadingEdgeLength(0);
        setVerticalFadingEdgeEnabled(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * Only t is used. With startY 0 and distance 90, t=50 and t=90 give INVISIBLE, and t=91 gives
     * VISIBLE. The visibility checks skip redundant setVisibility calls on every scroll event.
     */
    protected void updateBoundViewVisibility(int l, int t, int oldl, int oldt) {
        // With no bound view or a distance of 0 or less, toggling stops and the view keeps its
        // last visibility.
        if(boundView==null || distance<=0){
            return;
        }
        float scrollY = t;
        if(scrollY<=startY){
            if(boundView.getVisibility() != View.INVISIBLE){
                boundView.setVisibility(View.INVISIBLE);
            }
        }else if (scrollY>startY && scrollY<=startY+distance){
            if(boundView.getVisibility() != View.INVISIBLE){
                boundView.setVisibility(View.INVISIBLE);
            }
        }else{
            if(boundView.getVisibility() != View.VISIBLE ){
                boundView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollViewListener != null) {
            // The listener is called before the bound view is updated.
            scrollViewListener.onScrollChanged(SWCommonObservableScrollView.this, l, t, oldl, oldt);
        }
        updateBoundViewVisibility(l, t, oldl, oldt);
    }

    public void setBoundView(View boundView) {
        this.boundView = boundView;
        // Starts INVISIBLE, matching the state at offset 0 with the default startY. A null
        // argument throws NullPointerException here.
        boundView.setVisibility(View.INVISIBLE);
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setScrollViewListener(OnScrollChangedListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    public void setStartY(float startY) {
        this.startY = startY;
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(SWCommonObservableScrollView scrollView,
                             int x, int y, int oldx, int oldy);
    }
}
