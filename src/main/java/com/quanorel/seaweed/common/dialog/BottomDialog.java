/*
 * Bottom-sheet dialog that shows an optional title, then either a message or a list of items with
 * an optional footer label, and up to three buttons. Builder collects texts and listeners, and
 * create copies them into a new dialog. Nothing is laid out until onCreate runs when the dialog is
 * first shown. Button, footer and item taps all go through this dialog's onClick and onItemClick.
 * These call the matching listener with a which code and then dismiss, unless
 * setDismissOnClick(false) was called. A touch released above the content area also dismisses
 * while cancelable is set.
 */
package com.quanorel.seaweed.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quanorel.seaweed.common.R;
import com.quanorel.seaweed.device.AppUtils;

import androidx.core.view.MotionEventCompat;

public class BottomDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * which value passed for footer-label taps. Integer.MIN_VALUE cannot match an item position (0
     * or more) or Dialog's BUTTON_POSITIVE, BUTTON_NEGATIVE and BUTTON_NEUTRAL (-1, -2, -3).
     */
    public static final int WHICH_BOTTOM_LABEL = Integer.MIN_VALUE;

    /**
     * Builder's value, applied again in onCreate and read by onTouchEvent. The constructor always
     * starts the Dialog as cancelable.
     */
    private boolean cancelable;

    private CharSequence message;

    private CharSequence negativeText;

    private CharSequence neutralText;

    private CharSequence positiveText;

    private CharSequence title;

    private String tag;

    private OnClickListener negativeListener;

    private OnClickListener neutralListener;

    private OnClickListener positiveListener;

    private OnClickListener itemListener;

    private OnClickListener bottomLabelListener;

    private CharSequence bottomLabelText;

    /**
     * A non-null array switches onCreate from the message view to a list, and item positions index
     * into this array.
     */
    private CharSequence[] items;

    private OnCancelListener cancelListener;

    private OnKeyListener keyListener;

    private OnDismissListener dismissListener;

    /**
     * Found in onCreate. onTouchEvent compares the touch y with its top.
     */
    private View contentView;

    /**
     * Read on every click, so changing it after show still takes effect. The builder does not copy
     * it, so new dialogs start with true.
     */
    private boolean dismissOnClick = true;

    /**
     * Each setter stores a value and returns the builder for chaining. *Res setters resolve the
     * resource immediately through the builder's context.
     */
    public static class Builder {

        private final Context context;

        private OnCancelListener cancelListener;

        private OnDismissListener dismissListener;

        private OnKeyListener keyListener;

        private OnClickListener negativeListener;

        private OnClickListener neutralListener;

        private OnClickListener positiveListener;

        private OnClickListener itemListener;

        private OnClickListener bottomLabelListener;

        private String bottomLabelText;

        private CharSequence message;

        private CharSequence negativeText;

        private CharSequence neutralText;

        private CharSequence positiveText;

        private CharSequence title;

        private CharSequence[] items;

        /**
         * Defaults to true, and reset restores that.
         */
        private boolean cancelable = true;

        private String tag;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Each call makes a new dialog from the current values and leaves the builder unchanged,
         * so it can be called again.
         */
        public BottomDialog create() {
            BottomDialog dialog = new BottomDialog(context);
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
            dialog.bottomLabelText = bottomLabelText;
            dialog.bottomLabelListener = bottomLabelListener;
            dialog.tag = tag;
            return dialog;
        }

        /**
         * Returns every field to its default (cancelable true, everything else null) but keeps the
         * context, so one builder can build an unrelated dialog.
         */
        public void reset() {
            this.title = null;
            this.message = null;
            this.itemListener = null;
            this.cancelListener = null;
            this.dismissListener = null;
            this.items = null;
            this.neutralListener = null;
            this.positiveListener = null;
            this.negativeListener = null;
            this.negativeText = null;
            this.positiveText = null;
            this.neutralText = null;
            this.cancelable = true;
            this.keyListener = null;
            this.bottomLabelText = null;
            this.bottomLabelListener = null;
            this.tag = null;
        }

        /**
         * Returns the shown dialog so the caller can dismiss it or change setDismissOnClick.
         */
        public BottomDialog show() {
            BottomDialog dialog = create();
            dialog.show();
            return dialog;
        }

        /**
         * The label appears only as a list footer, so without items it is never shown.
         */
        public Builder setBottomLabel(String label, OnClickListener listener) {
            this.bottomLabelText = label;
            this.bottomLabelListener = listener;
            return this;
        }

        public Builder setBottomLabelRes(int resId, OnClickListener listener) {
            // Uses getString, which drops styled spans, unlike the getText calls in the other *Res
            // setters.
            this.bottomLabelText = context.getString(resId);
            this.bottomLabelListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * The listener receives the tapped item's position as which.
         */
        public Builder setItems(CharSequence[] items, OnClickListener listener) {
            this.items = items;
            this.itemListener = listener;
            return this;
        }

        public Builder setItemsRes(int itemsId, OnClickListener listener) {
            // Loads a string-array resource. An unknown id throws Resources.NotFoundException
            // here, not at show time.
            this.items = context.getResources().getTextArray(itemsId);
            this.itemListener = listener;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessageRes(int messageId) {
            this.message = context.getText(messageId);
            return this;
        }

        /**
         * The button is shown only when the text is non-empty, so a listener given with empty text
         * never fires.
         */
        public Builder setNegative(CharSequence negativeText, OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeRes(int negativeTextId, OnClickListener listener) {
            this.negativeText = context.getText(negativeTextId);
            this.negativeListener = listener;
            return this;
        }

        public Builder setNeutral(CharSequence neutralText, OnClickListener listener) {
            this.neutralText = neutralText;
            this.neutralListener = listener;
            return this;
        }

        public Builder setNeutralRes(int neutralTextId, OnClickListener listener) {
            this.neutralText = context.getText(neutralTextId);
            this.neutralListener = listener;
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder setOnKeyListener(OnKeyListener listener) {
            this.keyListener = listener;
            return this;
        }

        public Builder setPositive(CharSequence positiveText, OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveRes(int positiveTextId, OnClickListener listener) {
            this.positiveText = context.getText(positiveTextId);
            this.positiveListener = listener;
            return this;
        }

        /**
         * Stores a free-form label that create copies to the dialog and getTag returns. It returns
         * nothing, so it cannot be chained.
         */
        public void setTag(String tag) {
            this.tag = tag;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitleRes(int titleId) {
            this.title = context.getText(titleId);
            return this;
        }
    }

    protected BottomDialog(Context context) {
        this(context, true, null);
    }

    protected BottomDialog(Context context, int theme) {
        this(context, true, null);
    }

    /**
     * Uses the dialog_bottom theme. Outside-touch cancelling is turned on here, and the builder's
     * cancelable is applied again in onCreate.
     */
    protected BottomDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, R.style.dialog_bottom);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Window can be null before the dialog is attached, so styling is skipped then.
     */
    private void applyStatusBarStyle() {
        if (getWindow() == null) {
            return;
        }
        // API 21 and up lay the content out behind a transparent status bar. API 19 and 20 fall
        // back to a translucent status flag, and older versions keep the default bar.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (android.os.Build.VERSION.SDK_INT >= 19) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
    }

    @Override
    public void onClick(View v) {
        // Button ids come from the dialog_bottom layout and the footer id from view_dialog_footer.
        // Each tap is matched to its listener and which code.
        int id = v.getId();
        if (id == R.id.btn_positive) {
            if (positiveListener != null) {
                positiveListener.onClick(this, BUTTON_POSITIVE);
            }
        } else if (id == R.id.btn_negative) {
            if (negativeListener != null) {
                negativeListener.onClick(this, BUTTON_NEGATIVE);
            }
        } else if (id == R.id.btn_neutral) {
            if (neutralListener != null) {
                neutralListener.onClick(this, BUTTON_NEUTRAL);
            }
        } else if (id == R.id.bottom_label) {
            if (bottomLabelListener != null) {
                bottomLabelListener.onClick(this, WHICH_BOTTOM_LABEL);
            }
        }
        // Runs even when no listener is set, so a visible button always closes the dialog unless
        // dismissOnClick is false.
        if (dismissOnClick) dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusBarStyle();
        // The layout must be set before any findViewById below, or those calls return null.
        setContentView(R.layout.dialog_bottom);
        contentView = findViewById(R.id.dialog_content);
        TextView titleText = findViewById(R.id.title_text);
        // TextUtils.isEmpty treats null and "" alike, so the title row is hidden for both.
        if (!TextUtils.isEmpty(title)) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
        } else {
            titleText.setVisibility(View.GONE);
        }
        // Without items, only the message is filled in. With items, the content layout is emptied
        // and replaced by a ListView, so the message view is removed.
        if (this.items == null) {
            TextView messageText = findViewById(R.id.content_message);
            messageText.setText(this.message);
        } else {
            LinearLayout layout = findViewById(R.id.content);
            layout.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ListView listView = new ListView(getContext());
            listView.setCacheColorHint(Color.TRANSPARENT);
            Resources resource = getContext().getResources();
            listView.setFooterDividersEnabled(false);
            listView.setDivider(resource.getDrawable(R.drawable.divider_bottom_dialog_gray));
            // The divider is half a dp, converted to pixels for the current density.
            listView.setDividerHeight(AppUtils.dipToPx(0.5f));
            Drawable selector = resource.getDrawable(R.drawable.bg_list_selector);
            if (selector != null) {
                listView.setSelector(selector);
            }
            // The footer is built only in the list branch. Its label gets this dialog as click
            // listener and reports WHICH_BOTTOM_LABEL.
            if (!TextUtils.isEmpty(bottomLabelText)) {
                View commonFooterView = LayoutInflater.from(getContext()).inflate(R.layout.view_dialog_footer, null);
                TextView bottomLabel = commonFooterView.findViewById(R.id.bottom_label);
                bottomLabel.setOnClickListener(this);
                bottomLabel.setText(bottomLabelText);
                // Added before setAdapter, which ListView required for footers before API 19.
                listView.addFooterView(commonFooterView);
            }
            // Taps on the footer row can also arrive here. With 3 items the footer sits at
            // position 3 and fails the range check in onItemClick.
            listView.setOnItemClickListener(this);
            layout.addView(listView, params);
            DialogItemAdapter adapter = new DialogItemAdapter(getContext(), items);
            listView.setAdapter(adapter);
        }
        // The panel starts hidden and any button with text makes it visible. For example, only
        // positiveText set leaves the panel shown with the negative and neutral buttons gone.
        View buttonPanel = findViewById(R.id.buttons);
        buttonPanel.setVisibility(View.GONE);
        Button negative = findViewById(R.id.btn_negative);
        if (TextUtils.isEmpty(negativeText)) {
            negative.setVisibility(View.GONE);
        } else {
            buttonPanel.setVisibility(View.VISIBLE);
            negative.setVisibility(View.VISIBLE);
            negative.setText(negativeText);
            negative.setOnClickListener(this);
        }

        Button positive = findViewById(R.id.btn_positive);
        if (TextUtils.isEmpty(positiveText)) {
            positive.setVisibility(View.GONE);
        } else {
            buttonPanel.setVisibility(View.VISIBLE);
            positive.setVisibility(View.VISIBLE);
            positive.setText(positiveText);
            positive.setOnClickListener(this);
        }
        Button neutral = findViewById(R.id.btn_neutral);
        if (TextUtils.isEmpty(neutralText)) {
            neutral.setVisibility(View.GONE);
        } else {
            buttonPanel.setVisibility(View.VISIBLE);
            neutral.setVisibility(View.VISIBLE);
            neutral.setText(neutralText);
            neutral.setOnClickListener(this);
        }
        // Applies the builder's listeners to the Dialog. A null listener is skipped rather than
        // set.
        if (this.cancelListener != null) {
            setOnCancelListener(this.cancelListener);
        }
        setCancelable(cancelable);
        if (this.keyListener != null) {
            setOnKeyListener(this.keyListener);
        }
        if (this.dismissListener != null) {
            setOnDismissListener(this.dismissListener);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The range check keeps footer and header positions away from itemListener. For example,
        // with items of length 3, position 3 is ignored but the dialog still dismisses below.
        if (position >= 0 && position < items.length && itemListener != null) {
            itemListener.onClick(this, position);
        }
        if (dismissOnClick) dismiss();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The masked action drops the pointer index, so ACTION_UP compares correctly in
        // multi-touch events.
        int action = MotionEventCompat.getActionMasked(event);
        int y = (int) event.getY();
        // 点击内容区域上方的空白处时关闭
        if (action == MotionEvent.ACTION_UP) {
            // This calls dismiss, not cancel, so the OnCancelListener is not notified for this
            // tap.
            if (y < contentView.getTop() && cancelable) {
                dismiss();
            }
        }
        // The event still goes to Dialog, which handles its own outside-touch cancelling.
        return super.onTouchEvent(event);
    }

    /**
     * Returns the dialog's array itself, so the caller can map a which value back to its text.
     */
    public CharSequence[] getItems() {
        return items;
    }

    public String getTag() {
        return tag;
    }

    public void setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
