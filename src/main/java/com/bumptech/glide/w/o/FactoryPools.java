package com.bumptech.glide.w.o;

import android.util.Log;

import androidx.annotation.NonNull;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility classes for creating commonly used {@link Pools.Pool Pool} implementations.
 */
public final class FactoryPools {
    /**
     * Capacity used by threadSafeList() when no size is given.
     */
    private static final int DEFAULT_POOL_SIZE = 20;
    private static final String TAG = "FactoryPools";

    /**
     * A Pool that creates and resets items on the calling thread.
     *
     * @param <T> The type of item the pool will hold.
     */
    private static final class FactoryPool<T> implements Pools.Pool<T> {
        /**
         * Backing pool that only stores instances; this wrapper adds creation on a miss,
         * recycled-flag tracking and resetting.
         */
        private final Pools.Pool<T> pool;
        private final Factory<T> factory;
        private final Resetter<T> resetter;

        FactoryPool(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            // A null from the backing pool means it had nothing to hand out, so a fresh instance
            // is built on the calling thread.
            T result = pool.acquire();
            if (result == null) {
                result = factory.create();

                if (Log.isLoggable(TAG, Log.VERBOSE)) {
                    String message = "Created new " + result.getClass();
                }
            }
            // The flag is cleared for new and reused instances alike, so throwIfRecycled passes
            // while the caller holds the item.
            if (result instanceof Poolable) {
                ((Poolable) result).getVerifier().setRecycled(false /*isRecycled*/);
            }
            return result;
        }

        @Override
        public boolean release(@NonNull T instance) {
            // Marked recycled before reset and before storing, so any later use through a stale
            // reference fails in throwIfRecycled.
            if (instance instanceof Poolable) {
                ((Poolable) instance).getVerifier().setRecycled(true /*isRecycled*/);
            }
            // Reset runs even if the backing pool then declines the instance; the returned flag is
            // the backing pool's answer.
            resetter.reset(instance);
            return pool.release(instance);
        }
    }

    /** Interface for objects that allow the use of {@link StateVerifier}s for debugging. */
    public interface Poolable {

        /**
         * Returns the {@link StateVerifier} for this object.
         */
        @NonNull
        StateVerifier getVerifier();
    }

    /**
     * Called when an item is returned to the pool allowing the creator to reset any state
     * if necessary.
     *
     * @param <T> The type of object used by this reset.
     */
    public interface Resetter<T> {
        /**
         * Reset the given object to be used again.
         *
         * @param object The object to reset.
         */
        void reset(@NonNull T object);
    }

    /**
     * An empty {@link Resetter} that performs no operations.
     */
    private static final Resetter<Object> EMPTY_RESETTER =
            new Resetter<Object>() {
                @Override
                public void reset(@NonNull Object object) {
                    // Do nothing.
                }
            };

    /**
     * Factory for producing new instances of a given type for a {@link Pools.Pool
     * Pool}.
     *
     * @param <T> The type of item that will be created by this factory.
     */
    public interface Factory<T> {
        /**
         * Returns a new instance of the appropriate type.
         */
        T create();
    }

    /**
     * Restricted to Poolable types, so every instance from these pools carries a verifier.
     */
    @NonNull
    private static <T extends Poolable> Pools.Pool<T> withEmptyResetter(
            @NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory) {
        return create(pool, factory, FactoryPools.<T>emptyResetter());
    }

    @NonNull
    private static <T> Pools.Pool<T> create(
            @NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
        return new FactoryPool<>(pool, factory, resetter);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    private static <T> Resetter<T> emptyResetter() {
        // The cast holds because the shared resetter never touches its argument, so one instance
        // serves every T.
        return (Resetter<T>) EMPTY_RESETTER;
    }

    /**
     * A pool backed by {@link Pools.SynchronizedPool} that creates new instances if necessary.
     *
     * @param <T> The type of object this pool will hold.
     */
    @NonNull
    public static <T extends Poolable> Pools.Pool<T> threadSafe(
            int size,
            @NonNull Factory<T> factory) {
        return withEmptyResetter(new Pools.SynchronizedPool<T>(size), factory);
    }

    /**
     * A pool backed by {@link Pools.SimplePool} that creates new instances if necessary.
     *
     * @param <T> The type of object this pool will hold.
     */
    @NonNull
    public static <T extends Poolable> Pools.Pool<T> simple(
            int size,
            @NonNull Factory<T> factory) {
        return withEmptyResetter(new Pools.SimplePool<T>(size), factory);
    }

    /**
     * A pool of lists that are cleared when they are released.
     *
     * @param <T> The type of list this pool will hold.
     */
    @NonNull
    public static <T> Pools.Pool<List<T>> threadSafeList() {
        return threadSafeList(DEFAULT_POOL_SIZE);
    }

    /**
     * A pool of lists that are cleared when they are released.
     *
     * @param size The maximum number of lists to hold.
     * @param <T> The type of list this pool will hold.
     */
    @NonNull
    public static <T> Pools.Pool<List<T>> threadSafeList(int size) {
        // The factory always creates an ArrayList and the resetter clears it on release, so an
        // acquired list is empty; clear() keeps the backing array, so a reused list keeps its
        // grown capacity.
        return create(
                new Pools.SynchronizedPool<List<T>>(size),
                new Factory<List<T>>() {
                    @NonNull
                    @Override
                    public List<T> create() {
                        return new ArrayList<T>();
                    }
                },
                new Resetter<List<T>>() {
                    @Override
                    public void reset(@NonNull List<T> object) {
                        object.clear();
                    }
                });
    }

    /**
     * Static helpers only; no instances.
     */
    private FactoryPools() {}
}
