/*
 * Keeps one view for each display mode (loading, content, empty, error) in arrays indexed by the
 * mode constant, and shows at most one of them in a container. Subclasses decide through
 * isStateView which container children belong to the helper; only those are removed before another
 * is added. setContainer must come first: setContentLayout dereferences the container, and setMode
 * and setModeViewWithParams attach nothing while it is null. findView looks in the container, then
 * in stored views that are not yet attached.
 */
package com.quanorel.seaweed.common.core.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

/**
 * base: shows one of the state views (Loading, Content, Empty, Error) inside the container,
 * switched by setMode(int).
 */
public abstract class StateViewHelper {
    // mode define as the index of stateViews[]
    public static final int MODE_LOADING = 0;
    public static final int MODE_CONTENT = 1;
    public static final int MODE_EMPTY = 2;
    public static final int MODE_ERROR = 3;
    /**
     * Starts at MODE_CONTENT, so a content view registered first is attached at once, and
     * setMode(MODE_CONTENT) returns early until another mode has been shown.
     */
    private int currentMode = MODE_CONTENT;
    /**
     * One slot per mode constant 0..3; validateMode guards every index into this array and
     * stateParams.
     */
    private final View[] stateViews = new View[4];
    /**
     * Parallel to stateViews: stateParams[mode] holds the params used when stateViews[mode] is
     * added.
     */
    private final ViewGroup.LayoutParams[] stateParams = new ViewGroup.LayoutParams[4];
    private ViewGroup container = null;
    private Context context = null;

    public StateViewHelper(Context context) {
        this.context = context;
    }

    private void validateMode(int mode) {
        if (mode == MODE_ERROR || mode == MODE_EMPTY || mode == MODE_LOADING || mode == MODE_CONTENT) {
        } else {
            throw new IllegalStateException("illegal mode for content, please check StateViewHelper");
        }
    }

    /**
     * Only children for which this returns true are removed when the mode changes, so other
     * children of the container stay in place.
     */
    public abstract boolean isStateView(View view);

    private void clearStateViews() {
        if (container == null) return;
        int childCount = container.getChildCount();
        // iterate backwards so removing a child does not shift the ones still to check
        for (int i = childCount - 1; i >= 0; i--) {
            View child = container.getChildAt(i);
            if (isStateView(child)) {
                container.removeView(child);
            }
        }
    }

    /**
     * Attached views are found by the container search, so the fallback loop only checks stored
     * views with no parent. Returns null when no view matches. The cast is unchecked, so a wrong T
     * fails with ClassCastException at the caller.
     */
    public final <T extends View> T findView(@IdRes int id) {
        View root = container == null ? null : container.findViewById(id);
        if (root == null) {
            for (View stateView : stateViews) {
                if (stateView != null && stateView.getParent() == null && (root = stateView.findViewById(id)) != null) {
                    break;
                }
            }
        }
        return (T) root;
    }

    public int getMode() {
        return currentMode;
    }

    public void setContainer(ViewGroup viewGroup) {
        container = viewGroup;
    }

    /**
     * @param id contentView layout id
     */
    public void setContentLayout(@LayoutRes int id) {
        View view = LayoutInflater.from(context).inflate(id, container, false);
        // Passing container as the parent gives the inflated root matching layout params without
        // attaching it; setModeViewWithParams attaches it.
        container.setId(android.R.id.content);
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setContentView(View contentView) {
        // Defaults to full width and wrapped height, unlike setContentLayout, which uses
        // MATCH_PARENT for both.
        setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setContentView(View contentView, ViewGroup.LayoutParams contentLayoutParams) {
        setModeViewWithParams(contentView, contentLayoutParams, MODE_CONTENT);
    }

    public void setMode(int mode) {
        if (mode == currentMode) return;
        // currentMode is assigned before validateMode, so a bad mode throws while currentMode
        // already holds it.
        currentMode = mode;
        validateMode(mode);
        // Clearing comes before the lookup, so switching to a mode with no registered view leaves
        // no state view at all.
        clearStateViews();
        View stateView = stateViews[mode];
        if (stateView == null) return;
        ViewGroup.LayoutParams stateViewLayoutParams = stateParams[mode];
        if (stateViewLayoutParams == null) {
            stateViewLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Without a container the mode is still recorded, but nothing is shown until a later
        // switch or re-registration.
        if (container == null) return;
        container.addView(stateView, stateViewLayoutParams);
    }

    /**
     * @param layoutId specify the layout of the stateView
     * @param mode     specify the mode of the stateView 0:loading,1:content,2:empty,3:error
     */
    public void setModeLayout(@LayoutRes int layoutId, int mode) {
        View view = LayoutInflater.from(context).inflate(layoutId, container, false);
        ViewGroup.LayoutParams contentLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setModeViewWithParams(view, contentLayoutParams, mode);
    }

    public void setModeView(View stateView, int mode) {
        setModeViewWithParams(stateView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT), mode);
    }

    /**
     * Registering a view for a mode that is not current only stores it. For the current mode with
     * a container, it replaces the shown state view immediately.
     */
    public void setModeViewWithParams(View stateView, ViewGroup.LayoutParams stateViewLayoutParams, int mode) {
        validateMode(mode);
        stateViews[mode] = stateView;
        stateParams[mode] = stateViewLayoutParams;
        if (currentMode == mode && container != null) {
            clearStateViews();
            container.addView(stateView, stateViewLayoutParams);
        }
    }

}
