/*
 * Loads images from URLs into ImageViews with Glide. The public load methods lead into
 * loadImageWithOptions or its drawable twin. These skip the call when the URL or view is null and
 * fall back to the application context. They also fall back to a lazily built shared
 * RequestOptions, and they layer a placeholder on a fresh copy so the shared defaults stay
 * unchanged. The remaining methods build RequestOptions with circle and square crop
 * transformations for callers to pass in.
 */
package com.quanorel.seaweed.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.quanorel.seaweed.common.R;
import com.quanorel.seaweed.device.AppUtils;

/**
 * 图片加载工具类
 */
public class ImageLoader {

    /**
     * 默认的加载图片的参数配置
     */
    private static RequestOptions DEFAULT_OPTIONS;

    /******************默认方法（有context，默认的placeholder）*****************/

    /**
     * 加载网络图片
     *
     * @param context   上下文
     * @param url       图片地址
     * @param imageView 待显示的ImageView
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        // The gray shape is passed as the placeholder, so it also becomes the error image.
        loadImageWithOptions(context, url, imageView, R.drawable.bg_shape_solid_gray, null);
    }

    /**
     * 加载网络图片
     *
     * @param context       上下文
     * @param url           图片地址
     * @param imageView     待显示的ImageView
     * @param placeholderId 占位图的资源ID
     */
    public static void loadImageWithPlaceholder(Context context, String url,
                                                ImageView imageView, int placeholderId) {
        loadImageWithOptions(context, url, imageView, placeholderId, null);
    }

    /**
     * 加载网络图片
     *
     * @param context       上下文
     * @param url           图片地址
     * @param imageView     待显示的ImageView
     * @param placeholderId 占位图的资源ID
     * @param options       加载图片的参数配置
     */
    public static void loadImageWithOptions(Context context, String url,
                                            ImageView imageView, int placeholderId,
                                            RequestOptions options) {
        // A null URL or ImageView makes the call a silent no-op; an empty URL still reaches Glide.
        if (url != null && imageView != null) {
            if (context == null) {
                // Without a caller context, the request is tied to the application lifecycle
                // instead of an activity or fragment.
                context = AppUtils.getContext();
            }

            if (options == null) {
                options = getDefaultOptions();
            }
            // A placeholder id of 0 keeps the placeholder and error images the options already
            // carry; any other id replaces both.
            if (placeholderId != 0) {
                options = withPlaceholder(options, placeholderId);
            }

            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(imageView);
        }
    }

    /**
     * 加载网络图片
     *
     * @param context     上下文
     * @param url         图片地址
     * @param imageView   待显示的ImageView
     * @param placeholder 占位图
     * @param options     加载图片的参数配置
     */
    public static void loadImageWithErrorDrawable(Context context, String url,
                                                  ImageView imageView, Drawable placeholder,
                                                  RequestOptions options) {
        if (url != null && imageView != null) {
            if (context == null) {
                context = AppUtils.getContext();
            }

            if (options == null) {
                options = getDefaultOptions();
            }
            // The same drawable serves as both loading and error image, replacing those in
            // options.
            if (placeholder != null) {
                options = withPlaceholderDrawable(options, placeholder);
            }

            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(imageView);
        }
    }

    /**
     * 加载网络图片 可自定义配置
     *
     * @param context   上下文
     * @param url       图片地址
     * @param imageView 待显示的ImageView
     * @param options   加载图片的参数配置
     */
    public static void loadImageWithCustomOptions(Context context, String url,
                                                  ImageView imageView, RequestOptions options) {
        // A nonzero placeholder is always passed, so the gray shape overrides any placeholder or
        // error image set in the custom options.
        loadImageWithOptions(context, url, imageView, R.drawable.bg_shape_solid_gray, options);
    }

    /******************无Context的加载方法*****************/

    /**
     * 加载网络图片，无Context
     *
     * @param url       图片地址
     * @param imageView 待显示的ImageView
     */
    public static void loadImageWithoutContext(String url, ImageView imageView) {
        // A null context makes loadImageWithOptions use the application context.
        loadImageWithOptions(null, url, imageView, R.drawable.bg_shape_solid_gray, null);
    }

    /**
     * 加载网络图片，无Context
     *
     * @param url           图片地址
     * @param imageView     待显示的ImageView
     * @param placeholderId 占位符资源ID
     */
    public static void loadImageWithPlaceholderNoContext(String url, ImageView imageView,
                                                         int placeholderId) {
        loadImageWithOptions(null, url, imageView, placeholderId, null);
    }

    /**
     * 加载网络图片，无Context
     *
     * @param url           图片地址
     * @param imageView     待显示的ImageView
     * @param placeholderId 占位符资源ID
     * @param options       加载参数
     */
    public static void loadImageWithPlaceholderAndOptions(String url, ImageView imageView,
                                                          int placeholderId,
                                                          RequestOptions options) {
        loadImageWithOptions(null, url, imageView, placeholderId, options);
    }

    /**
     * 组合两种图片变换的参数配置
     */
    public static RequestOptions createTransformOptions() {
        // Glide applies the two transformations in order: the circle crop first, then a square
        // crop of that result.
        MultiTransformation<Bitmap> bitmapTransform = new MultiTransformation<Bitmap>(
                new jp.wasabeef.glide.transformations.CropCircleTransformation(), new jp.wasabeef.glide.transformations.CropSquareTransformation());
        return new RequestOptions().transform(bitmapTransform);
    }

    /**
     * 单一图片变换的参数配置
     */
    public static RequestOptions createCircleCropOptions() {
        // bitmapTransform already returns options; applying them onto a new instance merges them
        // into a fresh object.
        RequestOptions options = new RequestOptions()
                .apply(RequestOptions.bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation()));
        return options;
    }

    /**
     * 获取默认值
     */
    private static RequestOptions getDefaultOptions() {
        // Built once on first use, then shared by every call that passes no options; it must stay
        // unmodified, which is why placeholders go through the copying helpers below.
        if (DEFAULT_OPTIONS == null) {
            // RESOURCE caches the decoded, transformed image on disk rather than the downloaded
            // bytes, and skipMemoryCache(false) keeps the memory cache on.
            DEFAULT_OPTIONS = new RequestOptions()
                    .placeholder(R.drawable.bg_shape_solid_gray)
                    .error(R.drawable.bg_shape_solid_gray)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        }
        return DEFAULT_OPTIONS;
    }

    /**
     * 加载图片placeholder
     *
     * @param options       基础参数配置
     * @param placeholderId placeholder的资源ID
     * @return 加载图片的参数
     */
    public static RequestOptions withPlaceholder(RequestOptions options,
                                                 int placeholderId) {
        // apply copies the given options into a new instance before placeholder and error are set,
        // so the argument, including the shared default, is left unchanged.
        return new RequestOptions()
                .apply(options)
                .placeholder(placeholderId)
                .error(placeholderId);
    }

    /**
     * 加载图片ErrorDrawable
     *
     * @param options     基础参数配置
     * @param placeholder placeholder
     * @return 加载图片的参数
     */
    public static RequestOptions withPlaceholderDrawable(RequestOptions options,
                                                         Drawable placeholder) {
        // Same copy-then-override pattern as withPlaceholder, with a Drawable in place of a
        // resource id.
        return new RequestOptions()
                .apply(options)
                .placeholder(placeholder)
                .error(placeholder);
    }
}
