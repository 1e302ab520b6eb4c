/*
 * Finds listener methods by reflection at register time and files them under their parameter
 * type's event id; post later delivers each event on the main thread to the methods filed under
 * its id. Every access to the table holds its lock, so any thread may register, unregister or
 * post.
 */
package com.quanorel.android.init.identity;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide event bus. A registered listener receives every posted event whose class is the
 * parameter type of one of its one-argument methods; delivery runs on the main thread.
 */
public class ListenerManager {
    private static final String TAG = "ListenerManager";
    private static final ListenerManager INSTANCE = new ListenerManager();

    /** event id (TypeIdentity.idFor of the parameter type) : subscribed methods */
    private final SparseArray<List<Subscriber>> subscribers = new SparseArray<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ListenerManager getInstance() {
        return INSTANCE;
    }

    public <T extends TypeIdentity> void register(T listener) {
        // Walks up from the listener's class and stops at BaseEventHandler, TypeIdentity or
        // Object, so only the classes below those add methods.
        for (Class<?> c = listener.getClass(); c != BaseEventHandler.class && c != TypeIdentity.class
                && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Class<?>[] types = method.getParameterTypes();
                // A method of any name or visibility qualifies, which is why setAccessible
                // follows; static methods are skipped because they have no target.
                if (types.length != 1 || !TypeIdentity.class.isAssignableFrom(types[0])
                        || method.isSynthetic() || Modifier.isStatic(method.getModifiers())) {
                    continue;
                }
                method.setAccessible(true);
                int id = TypeIdentity.idFor(types[0].asSubclass(TypeIdentity.class));
                synchronized (subscribers) {
                    List<Subscriber> list = subscribers.get(id);
                    if (list == null) {
                        list = new ArrayList<>();
                        subscribers.put(id, list);
                    }
                    // There is no duplicate check: registering a listener twice, or an override
                    // found in two walked classes, adds two entries and doubles each delivery.
                    list.add(new Subscriber(listener, method));
                }
            }
        }
    }

    public <T extends TypeIdentity> void unregister(T listener) {
        synchronized (subscribers) {
            for (int i = 0; i < subscribers.size(); i++) {
                List<Subscriber> list = subscribers.valueAt(i);
                // Goes backwards so that a removal does not shift an unchecked entry. Targets
                // match by identity, and lists that become empty stay in the table.
                for (int j = list.size() - 1; j >= 0; j--) {
                    if (list.get(j).target == listener) list.remove(j);
                }
            }
        }
    }

    /**
     * Hands the event to the main thread; the subscribers are looked up there, so a listener
     * unregistered in the meantime gets nothing.
     */
    public void post(final TypeIdentity event) {
        mainHandler.post(() -> deliver(event));
    }

    private void deliver(TypeIdentity event) {
        List<Subscriber> targets;
        synchronized (subscribers) {
            List<Subscriber> list = subscribers.get(event.getId());
            if (list == null) return;
            // Copies under the lock and invokes outside it, so a handler may register or
            // unregister during delivery without changing this pass.
            targets = new ArrayList<>(list);
        }
        for (Subscriber subscriber : targets) {
            try {
                subscriber.method.invoke(subscriber.target, event);
            } catch (IllegalAccessException e) {
                Log.e(TAG, "deliver " + event.getClass().getName() + " error", e);
            } catch (InvocationTargetException e) {
                // An exception thrown by a handler is rethrown on the main thread, so the
                // remaining handlers of this event are skipped.
                throw new RuntimeException(e.getCause());
            }
        }
    }

    private static class Subscriber {
        final Object target;
        final Method method;

        Subscriber(Object target, Method method) {
            this.target = target;
            this.method = method;
        }
    }
}
