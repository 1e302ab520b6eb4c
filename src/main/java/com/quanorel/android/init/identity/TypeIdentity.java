package com.quanorel.android.init.identity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 类型统一的唯一id分发系统
 * A mixin for type identity, allowing unique identity in an enum style.
 */
public abstract class TypeIdentity {
    /**
     * addAndGet makes the first id 1, so it never collides with the -1 sentinel in cachedId.
     */
    private static final AtomicInteger idCounter = new AtomicInteger();
    public static final Map<Class<? extends TypeIdentity>, Integer> idByClass = new HashMap<>();
    private int cachedId = -1;

    /**
     * Gets the id for a subclass of TypeIdentity.  Do not call
     * this with anything but the exact class's token.
     */
    public static synchronized int idFor(Class<? extends TypeIdentity> type) {
        // Ids are assigned in the order classes are first requested, so one class may get
        // different numbers in different runs.
        Integer id = idByClass.get(type);
        if (id == null) {
            id = idCounter.addAndGet(1);
            idByClass.put(type, id);
        }
        return id;
    }

    /**
     * Gets the class-specific unique id for this instance
     */
    public final int getId() {
        // getClass gives the runtime class, so a subclass instance gets the subclass's own id.
        if (cachedId < 0) {
            cachedId = idFor(getClass());
        }
        return cachedId;
    }

}
