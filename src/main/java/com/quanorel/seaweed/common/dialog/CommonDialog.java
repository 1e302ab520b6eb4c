/*
 * Builds an alert-style dialog with an optional title, a body that is either a message plus image
 * or a clickable item list, and up to three buttons. Builder collects the settings, and build
 * copies them into the dialog's private fields. Nothing is inflated until onCreate runs on first
 * show. It creates the content views and button layout from those fields and only then applies the
 * cancel, dismiss and key listeners. Button and item clicks go to the stored listeners, and a
 * release outside the root layout dismisses the dialog when it is cancelable.
 */
package com.quanorel.seaweed.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import com.quanorel.seaweed.common.R;

public class CommonDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView                      titleView;
    private TextView                      messageView;
    private LinearLayout                  contentLayout;
    private RelativeLayout                rootLayout;
    private CharSequence                  title;
    private CharSequence                  message;
    private Bitmap                        image;
    private CharSequence[]                items;
    private CharSequence                  positiveText;
    private CharSequence                  negativeText;
    private CharSequence                  neutralText;
    private DialogInterface.OnCancelListener cancelListener;
    private DialogInterface.OnDismissListener dismissListener;
    private DialogInterface.OnClickListener   itemListener;
    private DialogInterface.OnClickListener   positiveListener;
    private DialogInterface.OnClickListener   negativeListener;
    private DialogInterface.OnClickListener   neutralListener;
    private DialogInterface.OnKeyListener     keyListener;
    /**
     * Only Builder.build writes this field. setCancelable is not overridden here, so a direct call
     * changes Dialog's own behavior but not the outside-release check in onTouchEvent.
     */
    private boolean                       cancelable;
    private Object                        tag;

    public CommonDialog(Context context) {
        super(context, R.style.dialog_center);
    }

    public CommonDialog(Context context, int themeResId) {
        super(context, R.style.dialog_center);
    }

    protected CommonDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, R.style.dialog_center);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
    }

    /**
     * A set listener replaces the default dismiss, so the dialog stays open unless the listener
     * closes it itself. With no listener, the button just dismisses.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_positive) {
            if (positiveListener != null) {
                positiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            } else {
                dismiss();
            }
        } else if (id == R.id.btn_negative) {
            if (negativeListener != null) {
                negativeListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            } else {
                dismiss();
            }
        } else if (id == R.id.btn_neutral) {
            if (neutralListener != null) {
                neutralListener.onClick(this, DialogInterface.BUTTON_NEUTRAL);
            } else {
                dismiss();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_common);
        rootLayout = findViewById(R.id.root_content);

        // An empty or null title hides both the title text and the vLine view.
        titleView = findViewById(R.id.title_text);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
            findViewById(R.id.vLine).setVisibility(View.GONE);
        }

        contentLayout = findViewById(R.id.content);

        // Items take precedence: when an item array is set, message and image are ignored and only
        // the list is added.
        if (items == null) {
            if (!TextUtils.isEmpty(message)) {
                // messageView exists only when this branch runs, so a later setMessage cannot show
                // text on a dialog created without a message or with items.
                messageView = new TextView(getContext());
                messageView.setGravity(Gravity.CENTER_HORIZONTAL);
                messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                messageView.setTextColor(Color.parseColor("#212121"));

                // Adds 4sp of extra line spacing, converted to pixels for this display, on top of
                // the normal line height.
                float spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 4, getMetrics());
                messageView.setLineSpacing(spacing, 1.0f);
                messageView.setText(message);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = 28;
                params.gravity = Gravity.CENTER_HORIZONTAL;
                contentLayout.addView(messageView, params);
            }

            // An image can appear together with a message, and it is added below it.
            if (image != null) {
                ImageView imageView = new ImageView(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_HORIZONTAL;

                // This is 160dp in pixels, so at density 2 it is 320.
                int minWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, getMetrics());
                int width = image.getWidth();

                // scale small images up to the minimum width, keeping the aspect ratio
                if (width < minWidth) {
                    // The integer math multiplies before dividing. For example, a 100x50 bitmap
                    // with minWidth 320 gets a minimum height of 50*320/100 = 160. Bitmaps at
                    // least minWidth wide get no minimum size.
                    imageView.setMinimumHeight(image.getHeight() * minWidth / width);
                    imageView.setMinimumWidth(minWidth);
                }
                imageView.setImageBitmap(image);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                contentLayout.addView(imageView, params);
            }

        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            ListView list = new ListView(getContext());

            // Row clicks go to onItemClick, which forwards the row position to itemListener.
            list.setOnItemClickListener(CommonDialog.this);
            list.setCacheColorHint(Color.TRANSPARENT);

            Resources res = getContext().getResources();
            list.setDividerHeight(dp(1));
            // If the selector is null, the ListView keeps its default selector.
            Drawable selector = res.getDrawable(R.drawable.bg_list_selector);
            if (selector != null) {
                list.setSelector(selector);
            }

            contentLayout.addView(list, params);
            DialogItemAdapter adapter = new DialogItemAdapter(getContext(), items);
            list.setAdapter(adapter);
        }

        // These flags record which buttons have text, and they drive the background and divider
        // choice below.
        boolean leftVisible = false;
        boolean rightVisible = false;
        boolean middleVisible = false;

        View buttons = findViewById(R.id.buttons);
        // The button bar starts hidden and is shown by whichever of the three texts is non-empty.
        // With no button text at all it stays gone.
        buttons.setVisibility(View.GONE);
        Button negativeButton = findViewById(R.id.btn_negative);

        if (TextUtils.isEmpty(negativeText)) {
            leftVisible = false;
            negativeButton.setVisibility(View.GONE);
        } else {
            leftVisible = true;
            buttons.setVisibility(View.VISIBLE);
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(negativeText);
            // Clicks on all three buttons route to onClick, which tells them apart by view id.
            negativeButton.setOnClickListener(this);
        }

        Button positiveButton = findViewById(R.id.btn_positive);
        if (TextUtils.isEmpty(positiveText)) {
            rightVisible = false;
            positiveButton.setVisibility(View.GONE);

        } else {
            rightVisible = true;
            buttons.setVisibility(View.VISIBLE);
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(positiveText);
            positiveButton.setOnClickListener(this);
        }

        Button neutralButton = findViewById(R.id.btn_neutral);
        if (TextUtils.isEmpty(neutralText)) {
            middleVisible = false;
            neutralButton.setVisibility(View.GONE);
        } else {
            middleVisible = true;
            buttons.setVisibility(View.VISIBLE);
            neutralButton.setVisibility(View.VISIBLE);
            neutralButton.setText(neutralText);
            neutralButton.setOnClickListener(this);
        }

        // With three buttons, positive takes the left background, neutral the middle and negative
        // the right, and both dividers are shown. With two buttons, the first present in the order
        // positive, neutral, negative takes the left background and the other takes the right,
        // with positive_divider shown and neutral_divider hidden. A single button gets
        // bg_common_btn_normal with white text and no dividers. With no buttons, nothing here is
        // changed.
        View rightDivider = findViewById(R.id.positive_divider);
        View middleDivider = findViewById(R.id.neutral_divider);

        // pick button backgrounds and dividers depending on which buttons are shown
        if (rightVisible) {
            if (leftVisible) {
                if (middleVisible) {
                    positiveButton.setBackgroundResource(R.drawable.bg_dialog_left_button);
                    rightDivider.setVisibility(View.VISIBLE);
                    negativeButton.setBackgroundResource(R.drawable.bg_dialog_right_button);
                    middleDivider.setVisibility(View.VISIBLE);
                    neutralButton.setBackgroundResource(R.drawable.bg_dialog_middle_button);
                } else {
                    positiveButton.setBackgroundResource(R.drawable.bg_dialog_left_button);
                    rightDivider.setVisibility(View.VISIBLE);
                    middleDivider.setVisibility(View.GONE);
                    negativeButton.setBackgroundResource(R.drawable.bg_dialog_right_button);
                }
            } else {
                if (middleVisible) {
                    positiveButton.setBackgroundResource(R.drawable.bg_dialog_left_button);
                    rightDivider.setVisibility(View.VISIBLE);
                    middleDivider.setVisibility(View.GONE);
                    neutralButton.setBackgroundResource(R.drawable.bg_dialog_right_button);
                } else {
                    middleDivider.setVisibility(View.GONE);
                    rightDivider.setVisibility(View.GONE);
                    positiveButton.setBackgroundResource(R.drawable.bg_common_btn_normal);
                    positiveButton.setTextColor(Color.parseColor("#ffffff"));
                }
            }
        } else {
            if (leftVisible) {
                if (middleVisible) {
                    neutralButton.setBackgroundResource(R.drawable.bg_dialog_left_button);
                    rightDivider.setVisibility(View.VISIBLE);
                    middleDivider.setVisibility(View.GONE);
                    negativeButton.setBackgroundResource(R.drawable.bg_dialog_right_button);
                } else {
                    negativeButton.setBackgroundResource(R.drawable.bg_common_btn_normal);
                    negativeButton.setTextColor(Color.parseColor("#ffffff"));
                    middleDivider.setVisibility(View.GONE);
                    rightDivider.setVisibility(View.GONE);
                }
            } else {
                if (middleVisible) {
                    neutralButton.setBackgroundResource(R.drawable.bg_common_btn_normal);
                    neutralButton.setTextColor(Color.parseColor("#ffffff"));
                    middleDivider.setVisibility(View.GONE);
                    rightDivider.setVisibility(View.GONE);
                }
            }
        }

        // Listeners and the cancel flag are applied here rather than in build, so they take effect
        // once show first creates the dialog.
        setOnCancelListener(cancelListener);
        setOnDismissListener(dismissListener);
        setCancelable(cancelable);
        setOnKeyListener(keyListener);
        // Requests a fresh layout pass after the content views and buttons were added and
        // configured.
        getWindow().getDecorView().requestLayout();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (itemListener != null) {
            itemListener.onClick(this, position);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = MotionEventCompat.getActionMasked(event);
        if (action == MotionEvent.ACTION_UP) {
            int y = (int) event.getY();
            int x = (int) event.getX();

            // dismiss a cancelable dialog when released outside its content
            boolean outside = x < rootLayout.getLeft() || x > rootLayout.getRight() || y < rootLayout.getTop() || y > rootLayout.getBottom();
            if (outside) {
                if (cancelable) {
                    dismiss();
                }
            }
        }
        // Always falls through to Dialog's handling after the outside-release check.
        return super.onTouchEvent(event);
    }

    /**
     * rootLayout is set only in onCreate, so this throws until the dialog has been created,
     * normally by show. The view is appended below any message, image or list and fills the width.
     */
    public void addView(View view) {
        if (rootLayout == null) {
            throw new IllegalStateException("you must call onCreate before addView");
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayout.addView(view, params);
    }

    public void addView(View view, LinearLayout.LayoutParams params) {
        if (rootLayout == null) {
            throw new IllegalStateException("you must call onCreate before addView");
        }
        contentLayout.addView(view, params);
    }

    /**
     * Resolves the string now and stores it so onCreate can apply it. After onCreate it only
     * changes the text, so a title hidden at creation for being empty stays hidden.
     */
    @Override
    public void setTitle(int titleId) {
        title = getContext().getString(titleId);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Returns the object set by Builder.setTag. The dialog itself never reads it.
     */
    public Object getTag() {
        return tag;
    }

    /**
     * Uses getString, so any styling in the resource is dropped, unlike Builder.setMessage(int),
     * which uses getText.
     */
    public void setMessage(int resId) {
        message = getContext().getString(resId);
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    /**
     * If messageView was never created, this only stores the value. onCreate reads it if the
     * dialog has not been created yet.
     */
    public void setMessage(CharSequence message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    /**
     * Converts dp to pixels, rounding to the nearest whole pixel: 1dp at density 2.75 gives
     * (int)(2.75 + 0.5) = 3.
     */
    private int dp(float dp) {
        float d = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * d + 0.5f);
    }

    /**
     * Does the reverse of dp, converting pixels to dp with rounding: 300px at density 2 gives 150.
     */
    private int px(float px) {
        float d = getContext().getResources().getDisplayMetrics().density;
        return (int) (px / d + 0.5f);
    }

    private DisplayMetrics getMetrics() {
        return getContext().getResources().getDisplayMetrics();
    }

    /**
     * A fluent builder where each setter returns this. build or show can be called more than once,
     * and each call produces a new dialog from the current settings.
     */
    public static class Builder {
        private final Context              context;
        private CharSequence               title;
        private CharSequence               message;
        private Bitmap                     image;
        private CharSequence[]             items;
        private CharSequence               positiveText;
        private CharSequence               negativeText;
        private CharSequence               neutralText;
        private DialogInterface.OnCancelListener  cancelListener;
        private DialogInterface.OnDismissListener dismissListener;
        private DialogInterface.OnKeyListener     keyListener;
        private DialogInterface.OnClickListener   itemListener;
        private DialogInterface.OnClickListener   positiveListener;
        private DialogInterface.OnClickListener   negativeListener;
        private DialogInterface.OnClickListener   neutralListener;
        /**
         * Defaults to true, so a fresh Builder makes a dialog that closes on back and on an
         * outside release.
         */
        private boolean                        cancelable = true;
        private Object                         tag;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Copies every setting into a new dialog without showing it. The item array, bitmap and
         * listeners are shared by reference, not copied.
         */
        public CommonDialog build() {
            CommonDialog dialog = createDialog(context);
            dialog.itemListener = itemListener;
            dialog.cancelListener = cancelListener;
            dialog.dismissListener = dismissListener;
            dialog.title = title;
            dialog.message = message;
            dialog.itemListener = itemListener;
            dialog.items = items;
            dialog.neutralListener = neutralListener;
            dialog.positiveListener = positiveListener;
            dialog.negativeListener = negativeListener;

            dialog.negativeText = negativeText;
            dialog.positiveText = positiveText;
            dialog.neutralText = neutralText;

            dialog.cancelable = cancelable;
            dialog.keyListener = keyListener;
            dialog.image = image;
            dialog.tag = tag;
            return dialog;
        }

        /**
         * A hook for subclasses to supply a CommonDialog subclass. build fills in its fields
         * either way.
         */
        protected CommonDialog createDialog(Context context) {
            return new CommonDialog(context);
        }

        /**
         * Clears every setting but leaves cancelable false, rather than the true a new Builder
         * starts with.
         */
        public void reset() {
            image = null;
            message = null;
            title = null;
            itemListener = null;
            cancelListener = null;
            dismissListener = null;
            items = null;
            neutralListener = null;
            positiveListener = null;
            negativeListener = null;
            negativeText = null;
            positiveText = null;
            neutralText = null;
            cancelable = false;
            keyListener = null;
            tag = null;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setImage(int resId) {
            // The bitmap is decoded right away. If the resource cannot be decoded, BitmapFactory
            // returns null and no image is shown.
            image = BitmapFactory.decodeResource(context.getResources(), resId);
            return this;
        }

        public Builder setImage(Bitmap bitmap) {
            this.image = bitmap;
            return this;
        }

        public Builder setItems(int itemsId, DialogInterface.OnClickListener itemListener) {
            // Reads a text array resource, and each entry becomes a list row. The row's index is
            // what itemListener receives.
            this.items = context.getResources().getTextArray(itemsId);
            this.itemListener = itemListener;
            return this;
        }

        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener itemListener) {
            this.items = items;
            this.itemListener = itemListener;
            return this;
        }

        public Builder setMessage(int messageId) {
            // getText keeps any styling from the string resource.
            this.message = context.getText(messageId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * A null listener is allowed, and the button then just dismisses the dialog.
         */
        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            this.positiveText = context.getText(textId);
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            this.negativeText = context.getText(textId);
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener listener) {
            this.keyListener = listener;
            return this;
        }

        public Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            this.neutralText = context.getText(textId);
            this.neutralListener = listener;
            return this;
        }

        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.neutralText = text;
            this.neutralListener = listener;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder setTitle(int titleId) {
            this.title = context.getText(titleId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * If the context is an Activity that is finishing, the dialog is built but not shown. Any
         * other context is always shown. The dialog is returned in both cases.
         */
        public CommonDialog show() {
            CommonDialog dialog = build();
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    return dialog;
                }
            }
            dialog.show();
            return dialog;
        }

    }

}
