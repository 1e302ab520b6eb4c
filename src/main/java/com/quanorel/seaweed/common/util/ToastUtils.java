/*
 * Shows toasts from any thread by posting each request as a Message to one Handler bound to the
 * main looper, which builds and shows the toast there. The public static methods only queue plain
 * text or string-resource toasts. The handler also accepts custom toasts with an icon, carried as
 * a ToastContent in the message. Every toast uses the application context captured when the
 * handler is created.
 */
package com.quanorel.seaweed.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.quanorel.android.init.logging.AppLogger;
import com.quanorel.seaweed.common.R;
import com.quanorel.seaweed.device.AppUtils;

/**
 * Toast显示工具类
 */
public class ToastUtils
{
    /**
     * Created when the class is first loaded, so AppUtils.getContext() must already return a
     * context by the first ToastUtils call.
     */
    private static final ToastHandler TOAST_HANDLER = new ToastHandler();

    public static void showLongToastRes(int resId)
    {
        TOAST_HANDLER.enqueueToastRes(resId, Toast.LENGTH_LONG);
    }

    public static void showLongToast(String msg)
    {
        // Unlike showShortToast, this queues the text without an empty check.
        TOAST_HANDLER.enqueueToastText(msg, Toast.LENGTH_LONG);
    }

    public static void showShortToastRes(int resId)
    {
        TOAST_HANDLER.enqueueToastRes(resId, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(String msg)
    {
        // Null or empty text is dropped before it reaches the handler.
        if (!TextUtils.isEmpty(msg)) {
            TOAST_HANDLER.enqueueToastText(msg, Toast.LENGTH_SHORT);
        }
    }

    private static class ToastHandler extends Handler
    {
        /**
         * These codes tell handleMessage how a message is laid out: arg1 always holds the
         * duration, arg2 holds the string resource for MSG_SHOW_RES, and obj holds the text or
         * ToastContent for the other codes.
         */
        private final static int MSG_SHOW_TEXT = 0x2775;
        private final static int MSG_SHOW_RES = 0x2776;
        private static final int MSG_SHOW_CUSTOM = 0x2777;
        private final Context context;

        public ToastHandler()
        {
            // Binding to the main looper makes handleMessage, and so every Toast call, run on the
            // UI thread whatever thread queued the request.
            super(Looper.getMainLooper());
            this.context = AppUtils.getContext();
        }

        /**
         * 入队资源id，显示Toast
         *
         * @param resId    文本资源ID
         * @param duration Toast显示时长
         */
        public void enqueueToastRes(@StringRes int resId, int duration)
        {
            // obtainMessage takes a pooled Message already targeted at this handler, so
            // sendMessage delivers it back to handleMessage.
            Message message = obtainMessage(MSG_SHOW_RES);
            message.arg1 = duration;
            message.arg2 = resId;
            sendMessage(message);
        }

        /**
         * 入队，自定义Toast显示
         *
         * @param text     内容
         * @param duration Toast显示时长，Toast.LENGTH_SHORT或Toast.LENGTH_LONG
         * @param drawableRes 显示的图标资源ID
         */
        public void enqueueToastResWithIcon(@StringRes int text, int duration, @DrawableRes int drawableRes) {
            Message message = obtainMessage(MSG_SHOW_CUSTOM);
            // The string is resolved on the calling thread, before the message is posted.
            ToastContent content = new ToastContent(context.getString(text), drawableRes);
            message.arg1 = duration;
            message.obj = content;
            sendMessage(message);
        }

        /**
         * 入队文本，显示Toast
         *
         * @param text     内容
         * @param duration Toast显示时长
         */
        public void enqueueToastText(String text, int duration)
        {
            Message message = obtainMessage(MSG_SHOW_TEXT);
            message.obj = text;
            message.arg1 = duration;
            sendMessage(message);
        }

        /**
         * 入队，自定义Toast显示
         *
         * @param text     内容
         * @param duration Toast显示时长，Toast.LENGTH_SHORT或Toast.LENGTH_LONG
         * @param drawableRes 显示的图标资源ID
         */
        public void enqueueToastWithIcon(String text, int duration, @DrawableRes int drawableRes) {
            Message message = obtainMessage(MSG_SHOW_CUSTOM);
            ToastContent content = new ToastContent(text, drawableRes);
            message.arg1 = duration;
            message.obj = content;
            sendMessage(message);
        }

        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == MSG_SHOW_TEXT) {
                Toast.makeText(context, (String) msg.obj, msg.arg1).show();
            }
            else if (msg.what == MSG_SHOW_RES) {
                // A resource id of 0 or below is logged instead of shown.
                if (msg.arg2 > 0) {
                    Toast.makeText(context, msg.arg2, msg.arg1).show();
                }
                else {
                    AppLogger.error("toast content is zeor!");
                }
            } else if (msg.what == MSG_SHOW_CUSTOM) {
                // Custom messages without content are logged and dropped.
                if (msg.obj == null) {
                    AppLogger.error("toast content is null!");
                    return;
                }

                ToastContent toastContent = (ToastContent) msg.obj;

                // The layout is inflated without a parent; its image and text views receive the
                // icon and text, and the toast is centered on screen.
                View toastView = LayoutInflater.from(context).inflate(R.layout.view_toast, null);
                ImageView icon = toastView.findViewById(R.id.toast_image);
                icon.setImageResource(toastContent.iconRes);
                TextView textView = toastView.findViewById(R.id.toast_text);
                textView.setText(toastContent.text);

                Toast toast = new Toast(context);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(msg.arg1);
                toast.setView(toastView);
                toast.show();
            }
        }
    }

    private static class ToastContent {

        public String text;
        public int iconRes;

        /**
         * 构造函数
         *
         * @param text Toast的内容
         * @param iconRes 图片
         */
        public ToastContent(String text, int iconRes) {
            this.text = text;
            this.iconRes = iconRes;
        }
    }
}
