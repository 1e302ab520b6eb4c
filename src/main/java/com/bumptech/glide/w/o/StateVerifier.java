package com.bumptech.glide.w.o;

import androidx.annotation.NonNull;

/**
 * Checks that an object has not been released back to its pool while still in use.
 */
public abstract class StateVerifier {
    /**
     * Compile-time switch read by newInstance; true costs an exception allocation on every release
     * but reports where the object was released.
     */
    private static final boolean DEBUG = false;

    /**
     * A convenience factory method for creating a new {@link StateVerifier}.
     */
    @NonNull
    public static StateVerifier newInstance() {
        if (DEBUG) {
            return new DebugStateVerifier();
        } else {
            return new DefaultStateVerifier();
        }
    }

    /**
     * Private so only the two nested verifiers can extend this class.
     */
    private StateVerifier() { }

    /**
     * Sets whether or not the object this StateVerifier verifies if recycled or not.
     *
     * @param isRecycled {@code true} if this object should be considered recycled and
     *                   {@link #throwIfRecycled()} to throw a
     *                   {@link IllegalStateException}, and {@code false} otherwise.
     */
    abstract void setRecycled(boolean isRecycled);

    /**
     * Throws an {@link IllegalStateException} if {@link #setRecycled(boolean)} was called with
     * {@code true} and {@code true} was not passed to subsequent calls to
     * {@link #setRecycled(boolean)}.
     */
    public abstract void throwIfRecycled();

    private static class DefaultStateVerifier extends StateVerifier {
        /**
         * Volatile so a release on one thread is seen by throwIfRecycled on another.
         */
        private volatile boolean isReleased;

        DefaultStateVerifier() { }

        @Override
        public void setRecycled(boolean isRecycled) {
            isReleased = isRecycled;
        }

        @Override
        public void throwIfRecycled() {
            if (isReleased) {
                throw new IllegalStateException("Already released");
            }
        }
    }

    private static class DebugStateVerifier extends StateVerifier {
        private volatile RuntimeException recycledAtStackTraceException;

        DebugStateVerifier() { }

        @Override
        void setRecycled(boolean isRecycled) {
            if (isRecycled) {
                // Created at release time to capture the releasing stack; it becomes the cause of
                // the later IllegalStateException.
                recycledAtStackTraceException = new RuntimeException("Released");
            } else {
                recycledAtStackTraceException = null;
            }
        }

        @Override
        public void throwIfRecycled() {
            if (recycledAtStackTraceException != null) {
                throw new IllegalStateException("Already released", recycledAtStackTraceException);
            }
        }
    }
}
