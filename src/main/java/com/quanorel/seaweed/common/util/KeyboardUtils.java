/*
 * Shows, hides or toggles the soft keyboard through the system InputMethodManager, working from an
 * activity's focused view, a given view or a context.
 */
package com.quanorel.seaweed.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 键盘收起
 */
public class KeyboardUtils {

    /**
     * 键盘收起--activity
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();

        // With no focused view there is no window token to hide against, so nothing happens.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 键盘收起--view
     */
    public static void hideKeyboardForView(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive skips the call when no input method is in use; the token used is that of the
        // window the view belongs to.
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    /**
     * 键盘弹出/收起
     *
     * @param context 上下文
     */
    public static void toggleKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * 自动弹出键盘--view
     *
     * @param view          获取焦点的view
     */
    public static void showKeyboard(View view) {
        // Focus is taken first so the input method has a target when showSoftInput runs.
        view.setFocusable(true);
        view.requestFocus();

        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            inputMethodManager.showSoftInput(view, 0);
        }
    }
}
