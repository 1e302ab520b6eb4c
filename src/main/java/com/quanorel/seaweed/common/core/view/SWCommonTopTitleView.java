/*
 * Title bar holding a title and a subtitle TextView inflated from view_common_top_title. initView
 * reads the optional ttv_titleText and ttv_subtitleText attributes, showing the subtitle only when
 * its text is non-empty. The setters update the text later, and the CharSequence subtitle setter
 * keeps the visibility in line with the content.
 */
package com.quanorel.seaweed.common.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.annotation.StringRes;

import com.quanorel.seaweed.common.R;

/**
 *  标题栏
 */
public class SWCommonTopTitleView extends RelativeLayout {

    private TextView titleView;
    private TextView subtitleView;

    public SWCommonTopTitleView(Context context) {
        super(context);
        initView(context, null, 0, 0);
    }

    public SWCommonTopTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0, 0);
    }

    public SWCommonTopTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SWCommonTopTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        //inflate XML
        LayoutInflater.from(context).inflate(R.layout.view_common_top_title, this,true);
        // The layout was inflated with attachToRoot true, so both text views are found among this
        // view's children.
        titleView = findViewById(R.id.common_top_title_title_text);
        subtitleView = findViewById(R.id.common_top_title_subtitle_text);

        //set attr
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CommonTopTitleView);

            //set content
            String titleText = ta.getString(R.styleable.CommonTopTitleView_ttv_titleText);
            String subtitleText = ta.getString(R.styleable.CommonTopTitleView_ttv_subtitleText);
            // In the layout editor nothing is applied, so the subtitle keeps the visibility from
            // the layout file.
            if (!isInEditMode()) {
                if (!TextUtils.isEmpty(titleText)) {
                    titleView.setText(titleText);
                }
                if (!TextUtils.isEmpty(subtitleText)) {
                    subtitleView.setText(subtitleText);
                    subtitleView.setVisibility(View.VISIBLE);
                } else {
                    // A view declared in XML without a subtitle hides it. A view built in code
                    // without attrs keeps the layout's default visibility instead.
                    subtitleView.setVisibility(View.GONE);
                }
            }
            ta.recycle();
        }
    }

    /**
     * 设置子标题
     * @param subtitleText 子标题
     */
    public void setSubtitleText(CharSequence subtitleText) {
        subtitleView.setText(subtitleText);

        // Null or empty text hides the subtitle with GONE, so it takes no space; any other text
        // shows it.
        if (TextUtils.isEmpty(subtitleText)) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置主标题
     * @param titleText 主标题
     */
    public void setTitleText(CharSequence titleText) {
        titleView.setText(titleText);
    }

    /**
     * 设置主标题
     * @param resId 主标题
     */
    public void setTitleText(@StringRes int resId) {
        titleView.setText(resId);
    }

    /**
     * 设置子标题
     * @param resId 子标题
     */
    public void setSubtitleText(@StringRes int resId) {
        subtitleView.setText(resId);
        // The resource variant always shows the subtitle, even when the string resource is empty.
        subtitleView.setVisibility(View.VISIBLE);
    }
}
