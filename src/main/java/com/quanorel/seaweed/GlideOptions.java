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
    // Built lazily on first use. The factory that owns each field returns the same object on every
    // later call, while the other factories build a new instance per call.
    private static GlideOptions cachedFitCenterTransform;
    private static GlideOptions cachedCenterInsideTransform;
    private static GlideOptions cachedCenterCropTransform;
    private static GlideOptions cachedNoTransformation;
    private static GlideOptions noAnimationOptions;
    private static GlideOptions noTransitionOptions;

    @NonNull
    @CheckResult
    public static GlideOptions sizeMultiplierOf(
            @FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return new GlideOptions().F0(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    public static GlideOptions errorOf(@Nullable Drawable errorDrawable) {
        return new GlideOptions().y(errorDrawable);
    }

    @NonNull
    @CheckResult
    public static GlideOptions errorOf(@DrawableRes int errorId) {
        return new GlideOptions().x(errorId);
    }

    @NonNull
    @CheckResult
    public static GlideOptions placeholderOf(@Nullable Drawable drawable) {
        return new GlideOptions().x0(drawable);
    }

    @NonNull
    @CheckResult
    public static GlideOptions placeholderOf(@DrawableRes int placeholderId) {
        return new GlideOptions().w0(placeholderId);
    }

    @NonNull
    @CheckResult
    public static GlideOptions priorityOf(@NonNull Priority priority) {
        return new GlideOptions().y0(priority);
    }

    @NonNull
    @CheckResult
    public static GlideOptions signatureOf(@NonNull com.bumptech.glide.load.Key signature) {
        return new GlideOptions().E0(signature);
    }

    @NonNull
    @CheckResult
    public static GlideOptions centerCropTransform() {
        if (cachedCenterCropTransform == null) {
            cachedCenterCropTransform =
                    new GlideOptions().B().d();
        }
        return cachedCenterCropTransform;
    }

    @NonNull
    @CheckResult
    public static GlideOptions fitCenterTransform() {
        if (cachedFitCenterTransform == null) {
            cachedFitCenterTransform =
                    new GlideOptions().s().d();
        }
        return cachedFitCenterTransform;
    }

    @NonNull
    @CheckResult
    public static GlideOptions centerInsideTransform() {
        if (cachedCenterInsideTransform == null) {
            cachedCenterInsideTransform =
                    new GlideOptions().t().d();
        }
        return cachedCenterInsideTransform;
    }

    @NonNull
    @CheckResult
    public static GlideOptions bitmapTransform(@NonNull com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        return new GlideOptions().J0(transformation);
    }

    @NonNull
    @CheckResult
    public static GlideOptions noTransformation() {
        if (cachedNoTransformation == null) {
            cachedNoTransformation = new GlideOptions().j().d();
        }
        return cachedNoTransformation;
    }

    @NonNull
    @CheckResult
    public static <T> GlideOptions option(
            @NonNull com.bumptech.glide.load.Option<T> option, @NonNull T value) {
        return new GlideOptions().D0(option, value);
    }

    @NonNull
    @CheckResult
    public static GlideOptions decodeTypeOf(@NonNull Class<?> clazz) {
        return new GlideOptions().m(clazz);
    }

    @NonNull
    @CheckResult
    public static GlideOptions formatOf(@NonNull DecodeFormat format) {
        return new GlideOptions().C(format);
    }

    @NonNull
    @CheckResult
    public static GlideOptions frameOf(@IntRange(from = 0) long value) {
        return new GlideOptions().D(value);
    }

    @NonNull
    @CheckResult
    public static GlideOptions diskCacheStrategyOf(
            @NonNull com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
        return new GlideOptions().r(diskCacheStrategy);
    }

    @NonNull
    @CheckResult
    public static GlideOptions timeoutOf(@IntRange(from = 0) int value) {
        return new GlideOptions().I0(value);
    }

    @NonNull
    @CheckResult
    public static GlideOptions encodeQualityOf(@IntRange(from = 0, to = 100) int value) {
        return new GlideOptions().w(value);
    }

    @NonNull
    @CheckResult
    public static GlideOptions encodeFormatOf(@NonNull Bitmap.CompressFormat format) {
        return new GlideOptions().v(format);
    }

    @NonNull
    @CheckResult
    public static GlideOptions skipMemoryCacheOf(boolean skipMemoryCache) {
        return new GlideOptions().G0(skipMemoryCache);
    }

    @NonNull
    @CheckResult
    public static GlideOptions overrideOf(@IntRange(from = 0) int size) {
        return new GlideOptions().u0(size);
    }

    @NonNull
    @CheckResult
    public static GlideOptions overrideOf(@IntRange(from = 0) int width, @IntRange(from = 0) int height) {
        return new GlideOptions().v0(width, height);
    }

    @NonNull
    @CheckResult
    public static GlideOptions downsampleOf(@NonNull DownsampleStrategy strategy) {
        return new GlideOptions().u(strategy);
    }

    @SuppressWarnings({"NullableProblems", "CheckResult"})
    @NonNull
    @CheckResult
    public static GlideOptions noAnimation() {
        if (noAnimationOptions == null) {
            noAnimationOptions = new GlideOptions().k().d();
        }
        return noAnimationOptions;
    }

    @SuppressWarnings({"NullableProblems", "CheckResult"})
    @NonNull
    @CheckResult
    public static GlideOptions withNoTransition() {
        if (noTransitionOptions == null) {
            noTransitionOptions = new GlideOptions().e().d();
        }
        return noTransitionOptions;
    }

    // The cast relies on the inherited clone() producing an object of the same runtime class.
    @Override
    @CheckResult
    public GlideOptions clone() {
        return (GlideOptions) super.clone();
    }

    // Each override below only narrows the inherited return type so chained calls keep
    // GlideOptions. Each cast holds as long as the inherited method returns this object or a copy
    // of it.
    @Override
    @NonNull
    @CheckResult
    public GlideOptions F0(
            @FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (GlideOptions) super.F0(sizeMultiplier);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions m(@NonNull Class<?> resultClass) {
        return (GlideOptions) super.m(resultClass);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions H0(@Nullable Resources.Theme theme) {
        return (GlideOptions) super.H0(theme);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions p() {
        return (GlideOptions) super.p();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions I0(@IntRange(from = 0) int timeout) {
        return (GlideOptions) super.I0(timeout);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions r(
            @NonNull com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        return (GlideOptions) super.r(strategy);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions J0(@NonNull com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        return (GlideOptions) super.J0(transformation);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions s() {
        return (GlideOptions) super.s();
    }

    @Override
    @NonNull
    @CheckResult
    public <T> GlideOptions M0(
            @NonNull Class<T> resourceClass, @NonNull com.bumptech.glide.load.Transformation<T> transformation) {
        return (GlideOptions) super.M0(resourceClass, transformation);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions t() {
        return (GlideOptions) super.t();
    }

    // final because Java allows @SafeVarargs on an instance method only if it is final or private.
    @Override
    @SafeVarargs
    @NonNull
    @CheckResult
    public final GlideOptions O0(@NonNull com.bumptech.glide.load.Transformation<Bitmap>... transformations) {
        return (GlideOptions) super.O0(transformations);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions u(@NonNull DownsampleStrategy downsampleStrategy) {
        return (GlideOptions) super.u(downsampleStrategy);
    }

    // final for the same @SafeVarargs rule.
    @Override
    @Deprecated
    @SafeVarargs
    @NonNull
    @CheckResult
    public final GlideOptions P0(@NonNull com.bumptech.glide.load.Transformation<Bitmap>... transformations) {
        return (GlideOptions) super.P0(transformations);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions Q0(boolean flag) {
        return (GlideOptions) super.Q0(flag);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions v(@NonNull Bitmap.CompressFormat format) {
        return (GlideOptions) super.v(format);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions R0(boolean flag) {
        return (GlideOptions) super.R0(flag);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions w(@IntRange(from = 0, to = 100) int quality) {
        return (GlideOptions) super.w(quality);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions x(@DrawableRes int errorId) {
        return (GlideOptions) super.x(errorId);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions y(@Nullable Drawable errorDrawable) {
        return (GlideOptions) super.y(errorDrawable);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions z(@DrawableRes int resourceId) {
        return (GlideOptions) super.z(resourceId);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions A(@Nullable Drawable drawable) {
        return (GlideOptions) super.A(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions B() {
        return (GlideOptions) super.B();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions C(@NonNull DecodeFormat decodeFormat) {
        return (GlideOptions) super.C(decodeFormat);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions D(@IntRange(from = 0) long frameTimeMicros) {
        return (GlideOptions) super.D(frameTimeMicros);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions G0(boolean skipMemoryCache) {
        return (GlideOptions) super.G0(skipMemoryCache);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions l0(boolean onlyRetrieveFromCache) {
        return (GlideOptions) super.l0(onlyRetrieveFromCache);
    }

    // Unlike its neighbours this lacks @CheckResult, so ignoring its result draws no lint warning.
    @Override
    @NonNull
    public GlideOptions k0() {
        return (GlideOptions) super.k0();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions m0() {
        return (GlideOptions) super.m0();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions n0() {
        return (GlideOptions) super.n0();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions o0() {
        return (GlideOptions) super.o0();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions p0() {
        return (GlideOptions) super.p0();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions r0(@NonNull com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        return (GlideOptions) super.r0(transformation);
    }

    @Override
    @NonNull
    @CheckResult
    public <T> GlideOptions t0(
            @NonNull Class<T> resourceClass, @NonNull com.bumptech.glide.load.Transformation<T> transformation) {
        return (GlideOptions) super.t0(resourceClass, transformation);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions u0(int size) {
        return (GlideOptions) super.u0(size);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions v0(int width, int height) {
        return (GlideOptions) super.v0(width, height);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions w0(@DrawableRes int resourceId) {
        return (GlideOptions) super.w0(resourceId);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions x0(@Nullable Drawable drawable) {
        return (GlideOptions) super.x0(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions y0(@NonNull Priority priority) {
        return (GlideOptions) super.y0(priority);
    }

    @Override
    @NonNull
    @CheckResult
    public <T> GlideOptions D0(
            @NonNull com.bumptech.glide.load.Option<T> option, @NonNull T value) {
        return (GlideOptions) super.D0(option, value);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions E0(
            @NonNull com.bumptech.glide.load.Key signature) {
        return (GlideOptions) super.E0(signature);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions j() {
        return (GlideOptions) super.j();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions e() {
        return (GlideOptions) super.e();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions k() {
        return (GlideOptions) super.k();
    }

    // Also without @CheckResult. The caching factories above call it last on the instances they
    // keep.
    @Override
    @NonNull
    public GlideOptions d() {
        return (GlideOptions) super.d();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions b(@NonNull com.bumptech.glide.request.BaseRequestOptions<?> options) {
        return (GlideOptions) super.b(options);
    }
}
