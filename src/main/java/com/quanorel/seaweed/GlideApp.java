/*
 * Static facade over the Glide singleton. Each method forwards to the Glide static method of the
 * same name. The with overloads cast the returned request manager to GlideRequests, and that cast
 * succeeds only when the manager Glide hands back is a GlideRequests; otherwise a
 * ClassCastException is thrown. Call initGlide or setGlide before the first getGlide or with call
 * to control how the singleton is built. tearDown releases it so that the next access can build a
 * new one.
 */
package com.quanorel.seaweed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.FragmentActivity;

import java.io.File;

/**
 * GlideApp bridge to the static Glide API.
 *
 * <p>The static methods on {@code Glide} are exposed as static methods on {@code GlideApp},
 * with requests returned as {@link GlideRequests}.
 */
public final class GlideApp {

    /**
     * The private constructor blocks instances, so the class is used only through its static
     * methods.
     */
    private GlideApp() {};

    /**
     * @see com.bumptech.glide.Glide#init(Context, com.bumptech.glide.GlideBuilder)
     */
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void initGlide(@NonNull Context context, @NonNull com.bumptech.glide.GlideBuilder builder) {
        // Builds the singleton from the given context and builder, and is marked for test use.
        com.bumptech.glide.Glide.init(context, builder);
    }

    /**
     * @see com.bumptech.glide.Glide#tearDown()
     */
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void tearDown() {
        // Releases the current singleton so a later get or with call starts from scratch.
        com.bumptech.glide.Glide.tearDown();
    }

    /**
     * @see com.bumptech.glide.Glide#init(com.bumptech.glide.Glide)
     * @deprecated Use {@link com.bumptech.glide.Glide#init(Context, com.bumptech.glide.GlideBuilder)}
     * and {@link com.bumptech.glide.Glide#tearDown()} instead.
     */
    @Deprecated
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void setGlide(com.bumptech.glide.Glide glide) {
        // Installs an already built Glide instance as the singleton. This deprecated path is kept
        // beside initGlide.
        com.bumptech.glide.Glide.init(glide);
    }

    /**
     * @see com.bumptech.glide.Glide#get(Context)
     */
    @NonNull
    public static com.bumptech.glide.Glide getGlide(@NonNull Context context) {
        // Glide.get creates the singleton on its first call and returns the same instance
        // afterwards.
        return com.bumptech.glide.Glide.get(context);
    }

    /**
     * @see com.bumptech.glide.Glide#with(FragmentActivity)
     */
    @NonNull
    public static GlideRequests with(@NonNull FragmentActivity activity) {
        // Requests made here follow the FragmentActivity's lifecycle, pausing and clearing with
        // it.
        return (GlideRequests) com.bumptech.glide.Glide.with(activity);
    }

    /**
     * @see com.bumptech.glide.Glide#with(View)
     */
    @NonNull
    public static GlideRequests with(@NonNull View view) {
        // Glide scopes the requests to the fragment or activity that holds the view.
        return (GlideRequests) com.bumptech.glide.Glide.with(view);
    }

    /**
     * @see com.bumptech.glide.Glide#with(Fragment)
     */
    @Deprecated
    @NonNull
    public static GlideRequests with(@NonNull Fragment fragment) {
        // Deprecated overload for platform fragments; the androidx Fragment overload below is the
        // other route.
        return (GlideRequests) com.bumptech.glide.Glide.with(fragment);
    }

    /**
     * @see com.bumptech.glide.Glide#with(Activity)
     */
    @NonNull
    public static GlideRequests with(@NonNull Activity activity) {
        return (GlideRequests) com.bumptech.glide.Glide.with(activity);
    }

    /**
     * @see com.bumptech.glide.Glide#with(Context)
     */
    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        // With an application context, the requests follow the application's lifetime rather than
        // a screen's.
        return (GlideRequests) com.bumptech.glide.Glide.with(context);
    }

    /**
     * @see com.bumptech.glide.Glide#with(androidx.fragment.app.Fragment)
     */
    @NonNull
    public static GlideRequests with(@NonNull androidx.fragment.app.Fragment fragment) {
        return (GlideRequests) com.bumptech.glide.Glide.with(fragment);
    }

    /**
     * @see com.bumptech.glide.Glide#getPhotoCacheDir(Context)
     */
    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context) {
        // May return null, as the annotation allows, when no cache directory is available.
        return com.bumptech.glide.Glide.getPhotoCacheDir(context);
    }

    /**
     * @see com.bumptech.glide.Glide#getPhotoCacheDir(Context, String)
     */
    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context, @NonNull String cacheName) {
        // The same lookup as above, but for a named subdirectory of the cache.
        return com.bumptech.glide.Glide.getPhotoCacheDir(context, cacheName);
    }
}
