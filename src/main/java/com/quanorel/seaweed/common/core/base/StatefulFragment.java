/*
 * Fragment base that adds the same loading, content, empty and error switching as SWBaseActivity.
 * onAttach creates the StateViewHelper. onCreateView inflates fragment_base, keeps its coordinator
 * for snackbars and hands the root to the helper with the default mode layouts. Subclasses then
 * supply content with setStateLayoutId or setStateView and switch modes with setStateType; these
 * calls need the helper, so they cannot run before onAttach.
 */
package com.quanorel.seaweed.common.core.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.quanorel.seaweed.common.R;
import com.google.android.material.snackbar.Snackbar;

public abstract class StatefulFragment extends BaseFragment {
    // 加载中状态
    public static final int STATE_LOADING = 0;
    // 展示内容状态，即原布局
    public static final int STATE_CONTENT = 1;
    // 空view状态
    public static final int STATE_EMPTY = 2;
    // 错误view状态
    public static final int STATE_ERROR = 3;
    /**
     * Null until onAttach, and each new attach replaces it with a fresh helper.
     */
    protected StateViewHelper stateLayout;
    private CoordinatorLayout coordinatorLayout;

    public StatefulFragment() {
        super();
    }

    public StatefulFragment(String pageName) {
        super(pageName);
    }

    /**
     * Takes a layout resource for the content mode, not a mode number; use setStateType to switch
     * modes.
     */
    public void setStateLayoutId(@LayoutRes int layoutId) {
        stateLayout.setContentLayout(layoutId);
    }

    public void setStateView(View view) {
        stateLayout.setContentView(view);
    }

    public void setStateType(int type) {
        stateLayout.setMode(type);
    }

    public void showSnackbar(int resId) {
        // coordinatorLayout is set in onCreateView, so snackbars work only once the view exists.
        Snackbar.make(coordinatorLayout, getString(resId), Snackbar.LENGTH_SHORT).show();
    }

    public void showSnackbarText(String text) {
        Snackbar.make(coordinatorLayout, text, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Hook the helper consults through FragmentStateView; by default every view counts as a state
     * view.
     */
    public boolean shouldShowStateView(View view) {
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        stateLayout = new FragmentStateView(context, this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_base, container, false);
        coordinatorLayout = root.findViewById(R.id.coordinatorLayout);
        initStateLayout(root);
        return root;
    }

    /**
     * 通过{@link View#findViewById(int)}查找失败，再到状态机里去找。
     * @param view 父控件
     * @param resId 资源Id
     * @param <T> 泛型
     * @return 子控件
     */
    protected <T extends View> T findViewSafe(@NonNull View view, @IdRes int resId) {
        View value = view.findViewById(resId);
        // Both casts are unchecked, so a wrong T fails with ClassCastException where the caller
        // assigns the result, not here.
        return value != null ? (T)value : (T)stateLayout.findView(resId);
    }

    protected void onRetry() {}

    public int getStateLayoutType() {
        return stateLayout.getMode();
    }

    private void initStateLayout(ViewGroup container) {
        stateLayout.setContainer(container);
        // Uses SWBaseActivity's constants, which have the same values as this class's own.
        stateLayout.setModeLayout(R.layout.activity_common_loading, SWBaseActivity.STATE_LOADING);
        stateLayout.setModeLayout(R.layout.activity_common_empty, SWBaseActivity.STATE_EMPTY);
        stateLayout.setModeLayout(R.layout.activity_common_error, SWBaseActivity.STATE_ERROR);

        // Wired the same way as in the activity, and only when some mode layout holds btn_retry.
        final View btnRetry = stateLayout.findView(R.id.btn_retry);
        if (btnRetry != null) {
            btnRetry.setOnClickListener(this::onRetryClick);
        }
    }

    private void onRetryClick(View v) {
        onRetry();
    }

    private class FragmentStateView extends StateViewHelper {
        private final StatefulFragment fragment;

        private FragmentStateView(Context context, StatefulFragment fragment) {
            super(context);
            this.fragment = fragment;
        }

        @Override
        public boolean isStateView(View view) {
            // Delegates to the fragment so subclasses can change the answer by overriding
            // shouldShowStateView.
            return fragment.shouldShowStateView(view);
        }
    }
}
