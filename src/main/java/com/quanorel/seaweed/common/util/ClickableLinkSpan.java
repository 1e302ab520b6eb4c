/*
 * Clickable text span that paints its text in the app's primary color, underlined only when asked,
 * and passes clicks to an optional listener set at construction or later.
 */
package com.quanorel.seaweed.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.quanorel.seaweed.common.R;

public class ClickableLinkSpan extends ClickableSpan
{

	/**
	 * 点击回调
	 */
	private OnSpanClickListener listener;
	private boolean underlined = false;
	private final int linkColor;

	/**
	 * 创建一个ClickableLinkSpan类
	 * 
	 * @param listener 点击事件回调函数
	 */
	public ClickableLinkSpan(Context context, OnSpanClickListener listener)
	{
		this(context);
		this.underlined = false;
		this.listener = listener;
	}
	
	/**
	 * The color is read once here, so an existing span keeps it even if resources change later.
	 */
	private ClickableLinkSpan(Context context){
		super();
		Resources resources = context.getResources();
		this.linkColor = resources.getColor(R.color.colorPrimary);
	}
	
	public void setListener(OnSpanClickListener listener) {
		this.listener = listener;
	}
	
	public void setUnderlined(boolean underlined) {
		this.underlined = underlined;
	}
		
    @Override
	public void onClick(@NonNull View widget)
	{
		if(listener!=null){
			listener.onSpanClick();
		}
	}

	public interface OnSpanClickListener
	{
		void onSpanClick();
	}

    /**
     * Runs each time the span's text is drawn, so setUnderlined takes effect on the next redraw.
     */
    @Override
    public void updateDrawState(@NonNull TextPaint ds)
    {
    	/**
    	 * 文字颜色为主题色
    	 */
        ds.setColor(linkColor);
        ds.setUnderlineText(underlined);
    }

}
