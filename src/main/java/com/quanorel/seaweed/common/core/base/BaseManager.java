/*
 * Gives subclasses three services: a store looked up by class, running a Runnable as a background
 * task, and posting an event. Several names share one path: getStore calls obtainDataProvider,
 * execute and runTask call runInBackground, and postResult calls postEvent, so changing the base
 * method changes all of them.
 */
package com.quanorel.seaweed.common.core.base;

import com.quanorel.android.init.InitController;
import com.quanorel.android.init.identity.ListenerManager;
import com.quanorel.android.init.identity.TypeIdentity;
import com.quanorel.android.init.storage.PreferenceStore;
import com.quanorel.android.init.task.NetThreadInvoker;
import com.quanorel.android.init.task.Task;

/**
 * Base of the app's managers: stores from the registry, work on the WorkHandler threads, results
 * posted to the registered event handlers.
 */
public abstract class BaseManager extends InitController {

    protected <T extends PreferenceStore> T obtainDataProvider(Class<T> storeType) {
        return getModule(storeType);
    }

    protected <T extends PreferenceStore> T getStore(Class<T> storeType) {
        return obtainDataProvider(storeType);
    }

    protected void runInBackground(Runnable work) {
        dispatchTask(new BackgroundTask(work));
    }

    protected void execute(Runnable work) {
        runInBackground(work);
    }

    protected void runTask(Runnable work) {
        runInBackground(work);
    }

    protected void postEvent(TypeIdentity event) {
        // Returns at once. Handlers receive the event later on the main thread, even when it was
        // posted from a background task.
        ListenerManager.getInstance().post(event);
    }

    protected void postResult(TypeIdentity result) {
        postEvent(result);
    }

    private static class BackgroundTask extends Task implements NetThreadInvoker {
        private final Runnable work;

        BackgroundTask(Runnable work) {
            // NetThreadInvoker.TYPE picks where dispatchTask runs the task. An exception from the
            // Runnable is not caught here.
            super(NetThreadInvoker.TYPE);
            this.work = work;
        }

        @Override
        public void invoke() {
            work.run();
        }
    }
}
