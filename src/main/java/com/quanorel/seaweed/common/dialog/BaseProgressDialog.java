/*
 * Shows a modal progress dialog with an optional message line, always using the
 * base_dialog_progress style. The static showProgress overloads create the dialog, store the
 * message and cancel flag, and show it unless the Activity is finishing. onCreate then inflates
 * the layout and applies the stored message, and setMessage can change it later. The cancelable
 * field mirrors every setCancelable call so that onTouchEvent can dismiss the dialog on a release
 * outside the root view.
 */
package com.quanorel.seaweed.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import com.quanorel.seaweed.common.R;

public class BaseProgressDialog extends Dialog {
    private TextView messageView;
    private View     rootView;
    private String   message;
    private boolean  cancelable;

    public BaseProgressDialog(Context context) {
        super(context, R.style.base_dialog_progress);
    }

    public BaseProgressDialog(Context context, int themeResId) {
        super(context, R.style.base_dialog_progress);
    }

    protected BaseProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, R.style.base_dialog_progress);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
    }

    /**
     * Uses no message and makes the dialog cancelable, then shows it at once.
     */
    public static BaseProgressDialog showProgress(Activity activity) {
        return showProgress(activity, null);
    }

    public static BaseProgressDialog showProgress(Activity activity, String message) {
        return showProgress(activity, message, true);
    }

    /**
     * If the Activity is finishing, the dialog is returned unshown, without the message or cancel
     * flag applied, so callers get a non-null result either way.
     */
    public static BaseProgressDialog showProgress(Activity activity, String message, boolean cancelable) {
        BaseProgressDialog dialog = new BaseProgressDialog(activity);
        if (activity.isFinishing()) {
            return dialog;
        }
        dialog.message = message;
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    /**
     * Before onCreate messageView is null, so only the field is set and onCreate applies it later.
     * After onCreate a null or empty message hides the view instead of showing blank text.
     */
    public void setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            if (!TextUtils.isEmpty(message)) {
                messageView.setText(message);
                messageView.setVisibility(View.VISIBLE);
            } else {
                messageView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_base_progress);
        messageView = findViewById(R.id.message);
        rootView = findViewById(R.id.root);
        if (!TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = MotionEventCompat.getActionMasked(event);
        if (action == MotionEvent.ACTION_UP) {
            int y = (int) event.getY();
            int x = (int) event.getX();

            // dismiss a cancelable dialog when released outside its content
            boolean outside = x < rootView.getLeft() || x > rootView.getRight() || y < rootView.getTop() || y > rootView.getBottom();
            if (outside) {
                if (cancelable) {
                    dismiss();
                }
            }
        }
        // The event always goes on to Dialog's own handling, whether or not it dismissed the
        // dialog here.
        return super.onTouchEvent(event);
    }

    /**
     * Overridden so the private cancelable field tracks the flag given to Dialog, because
     * onTouchEvent reads that field to decide on an outside dismiss.
     */
    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        cancelable = flag;
    }

}
