/*
 * Typed builder for Glide request options. Every instance method delegates to RequestOptions and
 * narrows the result to GlideOptions, so a chain keeps returning this type. The static factories
 * start from a new instance and apply one setting. The narrowing casts hold because the superclass
 * returns either the same object or a clone, and cloning keeps the runtime class. Six factories
 * keep a shared instance that is built on first use with autoClone, so later changes to it act on
 * a copy and leave the cached value unchanged.
 */
package com.quanorel.seaweed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * Application-specific {@link com.bumptech.glide.request.RequestOptions} whose methods return
 * {@code GlideOptions}. The static factories of frequently used option sets cache their locked
 * instances.
 */
@SuppressWarnings({"unused",  "deprecation", "EmptyMethod", "CheckResult"})
public final class GlideOptions extends com.bumptech.glide.request.RequestOptions
        implements Cloneable {
    // The shared instances for the parameterless factories. Each stays null until its factory
    // first runs and is then returned on every later call.
    private static GlideOptions cachedFitCenterTransform;
    private static GlideOptions cachedCenterInsideTransform;
    private static GlideOptions cachedCenterCropTransform;
    private static GlideOptions cachedNoTransformation;
    private static GlideOptions noAnimationOptions;
    private static GlideOptions cachedCircleCropTransform;

    // Factories without a cache build a new GlideOptions on every call, so the caller owns the
    // result. For example, sizeMultiplierOf(0.5f) returns a fresh object with only the multiplier
    // set. The annotation limits the value to 0.0 through 1.0.
    @NonNull
    @CheckResult
    public static GlideOptions sizeMultiplierOf(
            @FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return new GlideOptions().sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    public static GlideOptions errorOf(@Nullable Drawable errorDrawable) {
        // Sets the image shown when a load fails, given here as a drawable object.
        return new GlideOptions().error(errorDrawable);
    }

    @NonNull
    @CheckResult
    public static GlideOptions errorOf(@DrawableRes int errorId) {
        // The same error setting given as a drawable resource id, as the annotation expects.
        return new GlideOptions().error(errorId);
    }

    @NonNull
    @CheckResult
    public static GlideOptions placeholderOf(@Nullable Drawable drawable) {
        // Sets the image shown while the load is still running.
        return new GlideOptions().placeholder(drawable);
    }

    @NonNull
    @CheckResult
    public static GlideOptions placeholderOf(@DrawableRes int placeholderId) {
        return new GlideOptions().placeholder(placeholderId);
    }

    @NonNull
    @CheckResult
    public static GlideOptions priorityOf(@NonNull Priority priority) {
        // The priority orders this request against other pending loads.
        return new GlideOptions().priority(priority);
    }

    @NonNull
    @CheckResult
    public static GlideOptions signatureOf(@NonNull com.bumptech.glide.load.Key signature) {
        // The signature becomes part of the cache key, so changing it makes cached results for the
        // same model miss.
        return new GlideOptions().signature(signature);
    }

    @NonNull
    @CheckResult
    public static GlideOptions centerCropTransform() {
        // The first call builds the center-crop options and locks them. Later calls return that
        // same object. Because autoClone is on, adding another option to it yields a copy and
        // leaves the cache unchanged.
        if (cachedCenterCropTransform == null) {
            cachedCenterCropTransform =
                    new GlideOptions().centerCrop().autoClone();
        }
        return cachedCenterCropTransform;
    }

    @NonNull
    @CheckResult
    public static GlideOptions fitCenterTransform() {
        // Same lazy, shared and auto-cloned pattern as centerCropTransform, here for fit center.
        if (cachedFitCenterTransform == null) {
            cachedFitCenterTransform =
                    new GlideOptions().fitCenter().autoClone();
        }
        return cachedFitCenterTransform;
    }

    @NonNull
    @CheckResult
    public static GlideOptions centerInsideTransform() {
        // Same shared pattern, here for center inside.
        if (cachedCenterInsideTransform == null) {
            cachedCenterInsideTransform =
                    new GlideOptions().centerInside().autoClone();
        }
        return cachedCenterInsideTransform;
    }

    @NonNull
    @CheckResult
    public static GlideOptions bitmapTransform(@NonNull com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        // Not cached, because the transformation comes from the caller and each call needs its own
        // options.
        return new GlideOptions().transform(transformation);
    }

    @NonNull
    @CheckResult
    public static GlideOptions noTransformation() {
        // Shared options that turn off transformations, built once with autoClone like the other
        // cached factories.
        if (cachedNoTransformation == null) {
            cachedNoTransformation = new GlideOptions().dontTransform().autoClone();
        }
        return cachedNoTransformation;
    }

    @NonNull
    @CheckResult
    public static <T> GlideOptions option(
            @NonNull com.bumptech.glide.load.Option<T> option, @NonNull T value) {
        // The type parameter ties the value to the option's declared type at compile time.
        return new GlideOptions().set(option, value);
    }

    @NonNull
    @CheckResult
    public static GlideOptions decodeTypeOf(@NonNull Class<?> clazz) {
        // Names the resource class the load should decode into.
        return new GlideOptions().decode(clazz);
    }

    @NonNull
    @CheckResult
    public static GlideOptions formatOf(@NonNull DecodeFormat format) {
        return new GlideOptions().format(format);
    }

    @NonNull
    @CheckResult
    public static GlideOptions frameOf(@IntRange(from = 0) long value) {
        // The value is a frame time in microseconds, as the instance method's parameter name
        // shows, and the annotation requires 0 or more.
        return new GlideOptions().frame(value);
    }

    @NonNull
    @CheckResult
    public static GlideOptions diskCacheStrategyOf(
            @NonNull com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
        return new GlideOptions().diskCacheStrategy(diskCacheStrategy);
    }

    @NonNull
    @CheckResult
    public static GlideOptions timeoutOf(@IntRange(from = 0) int value) {
        // The annotation requires a value of 0 or more.
        return new GlideOptions().timeout(value);
    }

    @NonNull
    @CheckResult
    public static GlideOptions encodeQualityOf(@IntRange(from = 0, to = 100) int value) {
        // The encode quality must be 0 through 100, per the annotation.
        return new GlideOptions().encodeQuality(value);
    }

    @NonNull
    @CheckResult
    public static GlideOptions encodeFormatOf(@NonNull Bitmap.CompressFormat format) {
        return new GlideOptions().encodeFormat(format);
    }

    @NonNull
    @CheckResult
    public static GlideOptions skipMemoryCacheOf(boolean skipMemoryCache) {
        return new GlideOptions().skipMemoryCache(skipMemoryCache);
    }

    @NonNull
    @CheckResult
    public static GlideOptions overrideOf(@IntRange(from = 0) int size) {
        // A single size is used for both width and height, so overrideOf(200) asks for 200 by 200.
        return new GlideOptions().override(size);
    }

    @NonNull
    @CheckResult
    public static GlideOptions overrideOf(@IntRange(from = 0) int width, @IntRange(from = 0) int height) {
        // Width and height are set separately; the annotations require each to be 0 or more.
        return new GlideOptions().override(width, height);
    }

    @NonNull
    @CheckResult
    public static GlideOptions downsampleOf(@NonNull DownsampleStrategy strategy) {
        return new GlideOptions().downsample(strategy);
    }

    @SuppressWarnings({"NullableProblems", "CheckResult"})
    @NonNull
    @CheckResult
    public static GlideOptions noAnimation() {
        // Shared options with animation turned off, built on the first call and reused afterwards.
        if (noAnimationOptions == null) {
            noAnimationOptions = new GlideOptions().dontAnimate().autoClone();
        }
        return noAnimationOptions;
    }

    @SuppressWarnings({"NullableProblems", "CheckResult"})
    @NonNull
    @CheckResult
    public static GlideOptions circleCropTransform() {
        // Shared circle-crop options; the same lazy, auto-cloned pattern as the other cached
        // factories.
        if (cachedCircleCropTransform == null) {
            cachedCircleCropTransform = new GlideOptions().circleCrop().autoClone();
        }
        return cachedCircleCropTransform;
    }

    @Override
    @CheckResult
    public GlideOptions clone() {
        // The clone keeps the runtime class, so the cast to GlideOptions holds.
        return (GlideOptions) super.clone();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions sizeMultiplier(
            @FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // This and the overrides below call the superclass and cast the result. Their only effect
        // is the narrower return type, which lets a chain keep using GlideOptions methods such as
        // the static-style settings.
        return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions decode(@NonNull Class<?> resultClass) {
        return (GlideOptions) super.decode(resultClass);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions theme(@Nullable Resources.Theme theme) {
        // The theme is used when drawable resources for this request are loaded.
        return (GlideOptions) super.theme(theme);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions disallowHardwareConfig() {
        return (GlideOptions) super.disallowHardwareConfig();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions timeout(@IntRange(from = 0) int timeout) {
        return (GlideOptions) super.timeout(timeout);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions diskCacheStrategy(
            @NonNull com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        return (GlideOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions transform(@NonNull com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        // Applies one Bitmap transformation to decoded images.
        return (GlideOptions) super.transform(transformation);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions fitCenter() {
        return (GlideOptions) super.fitCenter();
    }

    @Override
    @NonNull
    @CheckResult
    public <T> GlideOptions transform(
            @NonNull Class<T> resourceClass, @NonNull com.bumptech.glide.load.Transformation<T> transformation) {
        // Registers the transformation for the given resource class only.
        return (GlideOptions) super.transform(resourceClass, transformation);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions centerInside() {
        return (GlideOptions) super.centerInside();
    }

    @Override
    @SafeVarargs
    @NonNull
    @CheckResult
    public final GlideOptions transform(@NonNull com.bumptech.glide.load.Transformation<Bitmap>... transformations) {
        // Java allows @SafeVarargs only on methods that cannot be overridden, which is why this
        // override is final.
        return (GlideOptions) super.transform(transformations);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        return (GlideOptions) super.downsample(downsampleStrategy);
    }

    @Override
    @Deprecated
    @SafeVarargs
    @NonNull
    @CheckResult
    public final GlideOptions transforms(@NonNull com.bumptech.glide.load.Transformation<Bitmap>... transformations) {
        // Deprecated twin of the varargs transform above; it is final for the same @SafeVarargs
        // reason.
        return (GlideOptions) super.transforms(transformations);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions useAnimationPool(boolean flag) {
        return (GlideOptions) super.useAnimationPool(flag);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (GlideOptions) super.encodeFormat(format);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (GlideOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions encodeQuality(@IntRange(from = 0, to = 100) int quality) {
        // The quality is limited to 0 through 100 by the annotation.
        return (GlideOptions) super.encodeQuality(quality);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions error(@DrawableRes int errorId) {
        return (GlideOptions) super.error(errorId);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions error(@Nullable Drawable errorDrawable) {
        return (GlideOptions) super.error(errorDrawable);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions fallback(@DrawableRes int resourceId) {
        return (GlideOptions) super.fallback(resourceId);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions fallback(@Nullable Drawable drawable) {
        // The fallback image is shown when the model to load is null, unlike the error image.
        return (GlideOptions) super.fallback(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions centerCrop() {
        return (GlideOptions) super.centerCrop();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions format(@NonNull DecodeFormat decodeFormat) {
        return (GlideOptions) super.format(decodeFormat);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions frame(@IntRange(from = 0) long frameTimeMicros) {
        return (GlideOptions) super.frame(frameTimeMicros);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions skipMemoryCache(boolean skipMemoryCache) {
        return (GlideOptions) super.skipMemoryCache(skipMemoryCache);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        // When true, the load fails instead of fetching from the source if the resource is not
        // cached.
        return (GlideOptions) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    @Override
    @NonNull
    public GlideOptions lock() {
        // After lock, further changes are refused unless auto-cloning is on. There is no
        // @CheckResult because the same object comes back.
        return (GlideOptions) super.lock();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions optionalCenterCrop() {
        // Optional variants apply the transformation only to resource types that have one and skip
        // others without error.
        return (GlideOptions) super.optionalCenterCrop();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions optionalCenterInside() {
        return (GlideOptions) super.optionalCenterInside();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions optionalCircleCrop() {
        return (GlideOptions) super.optionalCircleCrop();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions optionalFitCenter() {
        return (GlideOptions) super.optionalFitCenter();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions optionalTransform(@NonNull com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        return (GlideOptions) super.optionalTransform(transformation);
    }

    @Override
    @NonNull
    @CheckResult
    public <T> GlideOptions optionalTransform(
            @NonNull Class<T> resourceClass, @NonNull com.bumptech.glide.load.Transformation<T> transformation) {
        return (GlideOptions) super.optionalTransform(resourceClass, transformation);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions override(int size) {
        // As with overrideOf, one value sets both dimensions.
        return (GlideOptions) super.override(size);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions override(int width, int height) {
        return (GlideOptions) super.override(width, height);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions placeholder(@DrawableRes int resourceId) {
        return (GlideOptions) super.placeholder(resourceId);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions placeholder(@Nullable Drawable drawable) {
        return (GlideOptions) super.placeholder(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions priority(@NonNull Priority priority) {
        return (GlideOptions) super.priority(priority);
    }

    @Override
    @NonNull
    @CheckResult
    public <T> GlideOptions set(
            @NonNull com.bumptech.glide.load.Option<T> option, @NonNull T value) {
        // Stores a typed option value that decoders and encoders can read.
        return (GlideOptions) super.set(option, value);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions signature(
            @NonNull com.bumptech.glide.load.Key signature) {
        return (GlideOptions) super.signature(signature);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions dontTransform() {
        // Removes any transformation set earlier on these options.
        return (GlideOptions) super.dontTransform();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions circleCrop() {
        return (GlideOptions) super.circleCrop();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions dontAnimate() {
        return (GlideOptions) super.dontAnimate();
    }

    @Override
    @NonNull
    public GlideOptions autoClone() {
        // Locks the options and turns on copy-on-change, which the cached factories depend on so
        // that shared instances stay fixed.
        return (GlideOptions) super.autoClone();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions apply(@NonNull com.bumptech.glide.request.BaseRequestOptions<?> options) {
        // Merges the settings from the other options into this one and returns the result as
        // GlideOptions.
        return (GlideOptions) super.apply(options);
    }
}
