/*
 * Wraps the button from view_bottom_button in a LinearLayout. Each constructor runs initView,
 * which inflates the layout, caches the button and applies the optional button_name attribute, and
 * the public setters forward to that cached button.
 */
package com.quanorel.seaweed.common.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;
import androidx.annotation.StringRes;

import com.quanorel.seaweed.common.R;

/**
 * Description:  底部悬浮按钮
 */
public class SWCommonBottomButton extends LinearLayout {
    /**
     * Set in initView from R.id.btn_bottom; every setter dereferences it.
     */
    private Button button;
    public SWCommonBottomButton(Context context) {
        super(context);
        initView(context, null, 0, 0);
    }

    public SWCommonBottomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0, 0);
    }

    public SWCommonBottomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SWCommonBottomButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initView(Context context,  AttributeSet attrs, int defStyleAttr, int defStyleRes){
        //inflate XML
        LayoutInflater.from(context).inflate(R.layout.view_bottom_button, this,true);
        // The layout was inflated with attachToRoot true, so its views are children of this view
        // and findViewById here reaches the button.
        button = findViewById(R.id.btn_bottom);

        //set attr
        if(attrs != null){
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CommonBottomButton);
            //set content
            String buttonName = ta.getString(R.styleable.CommonBottomButton_button_name);
            // The XML name is applied only outside the layout editor and only when non-empty, so
            // otherwise the text from the inflated layout stays.
            if(!isInEditMode() && !TextUtils.isEmpty(buttonName)){
                button.setText(buttonName);
            }
            // Recycled once its values have been read.
            ta.recycle();
        }
    }

    /**
     * 设置按钮是否可用
     * @param enable
     */
    public void setButtonEnable(boolean enable) {
        button.setEnabled(enable);
    }
    /**
     * 修改按钮文字
     * @param buttonName
     */
    public void setButtonName(CharSequence buttonName) {
        button.setText(buttonName);
    }
    /**
     * 按钮点击事件
     * @param onClickListener
     */
    public void setButtonOnClickListener(View.OnClickListener onClickListener) {
        button.setOnClickListener(onClickListener);
    }
    /**
     * 修改按钮文字
     * @param resId
     */
    public void setButtonName(@StringRes int resId) {
        button.setText(resId);
    }
}
