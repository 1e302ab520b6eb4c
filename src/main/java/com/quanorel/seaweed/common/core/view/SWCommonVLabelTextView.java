/*
 * Vertical label-and-value pair inflated from view_common_v_label_text into a FrameLayout.
 * initView applies optional XML attributes: label, value and hint text, their colors, a right
 * drawable on the value, and whether the value is enabled. It then sets the selector background.
 * Callers read the trimmed value with getValueText and can attach or remove TextWatchers on the
 * value view.
 */
package com.quanorel.seaweed.common.core.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.RequiresApi;
import androidx.annotation.StringRes;

import com.quanorel.seaweed.common.R;

/**
 * Description: 竖向布局的Label,TextView
 */
public class SWCommonVLabelTextView extends FrameLayout {
    /**
     * Both are cached from the inflated layout in initView and used by every setter.
     */
    private TextView labelView;
    private TextView valueView;

    public SWCommonVLabelTextView(Context context) {
        super(context);
        initView(context, null, 0, 0);
    }

    public SWCommonVLabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0, 0);
    }

    public SWCommonVLabelTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SWCommonVLabelTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * init base component view
     */
    private void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        //inflate XML
        LayoutInflater.from(context).inflate(R.layout.view_common_v_label_text, this,true);
        // The layout was inflated with attachToRoot true, so findViewById on this view reaches
        // both children.
        labelView = findViewById(R.id.common_v_label_text_label);
        valueView = findViewById(R.id.common_v_label_text_value);

        //set attr
        if(attrs != null){
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CommonVLabelTextView);
            //set content
            String labelText = ta.getString(R.styleable.CommonVLabelTextView_ltv_labelText);
            String valueText = ta.getString(R.styleable.CommonVLabelTextView_ltv_valueText);
            String valueHintText = ta.getString(R.styleable.CommonVLabelTextView_ltv_valueHintText);
            ColorStateList labelTextColor = ta.getColorStateList(R.styleable.CommonVLabelTextView_ltv_labelTextColor);
            ColorStateList valueTextColor = ta.getColorStateList(R.styleable.CommonVLabelTextView_ltv_valueTextColor);
            ColorStateList valueHintTextColor = ta.getColorStateList(R.styleable.CommonVLabelTextView_ltv_valueHintTextColor);
            Drawable rightDrawable = ta.getDrawable(R.styleable.CommonVLabelTextView_ltv_valueRightDrawable);
            // The value view stays enabled when ltv_valueTextEnable is absent.
            boolean valueTextEnable = ta.getBoolean(R.styleable.CommonVLabelTextView_ltv_valueTextEnable,true);
            // In the layout editor none of the attributes is applied, not even the enabled flag.
            if(!isInEditMode()){
                if(!TextUtils.isEmpty(labelText)){
                    // Text attributes go through the public setters, and only non-empty strings
                    // are applied, so the layout's own text stays otherwise.
                    setLabelText(labelText);
                }
                if(!TextUtils.isEmpty(valueText)){
                    setValueText(valueText);
                }
                if(!TextUtils.isEmpty(valueHintText)){
                    setValueHint(valueHintText);
                }
                if(labelTextColor!=null){
                    labelView.setTextColor(labelTextColor);
                }
                if(valueTextColor!=null){
                    valueView.setTextColor(valueTextColor);
                }
                if(valueHintTextColor!=null){
                    valueView.setHintTextColor(valueHintTextColor);
                }
                if(rightDrawable!=null){
                    // The drawable sits at the right of the value, sized to its intrinsic bounds,
                    // and replaces any compound drawables already there.
                    valueView.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
                }
                // Runs for every view declared in XML outside edit mode; a view built in code
                // keeps the layout's enabled state.
                valueView.setEnabled(valueTextEnable);
            }
            ta.recycle();
        }

        // Runs after super has applied the XML attributes and whether or not attrs exist, so it
        // replaces any android:background given in XML.
        setBackgroundResource(R.drawable.bg_common_label_selector);
    }

    /**
     * 添加value输入变化监听
     * @param watcher 监听对象
     */
    public void addValueTextWatcher(TextWatcher watcher) {
        valueView.addTextChangedListener(watcher);
    }
    /**
     * 获取输入值
     * @return 去空格的字符串
     */
    public String getValueText() {
        // Leading and trailing whitespace is removed, e.g. "  12 " becomes "12". An empty value
        // gives an empty string.
        return valueView.getText().toString().trim();
    }

    /**
     * 移除value输入变化监听
     * @param watcher 监听对象
     */
    public void removeValueTextWatcher(TextWatcher watcher) {
        valueView.removeTextChangedListener(watcher);
    }

    /**
     * 设置lable字体
     * @param charSequence
     */
    public void setLabelText(CharSequence charSequence) {
        labelView.setText(charSequence);
    }
    public CharSequence getLabelText() {
        return labelView.getText();
    }
    /**
     * 设置lable字体color
     * @param color
     */
    public void setLabelTextColor(@ColorInt int color) {
        labelView.setTextColor(color);
    }
    /**
     * 设置lable字体color
     * @param colorStateList
     */
    public void setLabelTextColor(ColorStateList colorStateList) {
        labelView.setTextColor(colorStateList);
    }
    /**
     * 设置value右侧图标
     * @param resId
     */
    public void setRightDrawable(@DrawableRes int resId) {
        // A 0 for the other sides means no drawable there, and a resId of 0 removes the right
        // drawable.
        valueView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }
    /**
     * 设置lable字体
     * @param resId
     */
    public void setLabelText(@StringRes int resId) {
        labelView.setText(resId);
    }
    /**
     * 设置value提示字体
     * @param charSequence
     */
    public void setValueHint(CharSequence charSequence) {
        valueView.setHint(charSequence);
    }

    /**
     * 设置value字体
     * @param charSequence
     */
    public void setValueText(String charSequence) {
        // Takes a String, so a String argument picks this overload and an int picks the
        // string-resource overload below.
        valueView.setText(charSequence);
    }
    /**
     * 设置value字体color
     * @param color
     */
    public void setValueTextColor(@ColorInt int color) {
        valueView.setTextColor(color);
    }
    /**
     * 设置value字体color
     * @param colorStateList
     */
    public void setValueTextColor(ColorStateList colorStateList) {
        valueView.setTextColor(colorStateList);
    }
    /**
     * 设置value提示字体
     * @param resId 资源ID
     */
    public void setValueHint(@StringRes int resId) {
        valueView.setHint(resId);
    }
    /**
     * 设置value字体
     * @param resId 资源ID
     */
    public void setValueText(@StringRes int resId) {
        valueView.setText(resId);
    }
}
