/*
 * Both calls go to the one ListenerManager. After unregister, events that were already posted but
 * not yet delivered no longer reach this handler.
 */
package com.quanorel.android.init.identity;

/**
 * Base of the screens' event handlers: after register(), each one-argument method of the subclass
 * receives the posted events of its parameter type, on the main thread.
 */
public abstract class BaseEventHandler extends TypeIdentity {

    public void register() {
        ListenerManager.getInstance().register(this);
    }

    public void unregister() {
        ListenerManager.getInstance().unregister(this);
    }
}
