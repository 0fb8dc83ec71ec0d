/*
 * Reuses objects through a deque. getObject takes from the front, or asks the creator for a new
 * object when the deque is empty. Returned objects go to the back, and the deque is then trimmed
 * from the front down to itemLimit, so the oldest returns are dropped first.
 */
package com.pspdfkit.internal.utilities;

import java.util.ArrayDeque;
import java.util.Collection;

public final class ObjectPool<T> {
    public static final int $stable = 8;
    private final ObjectCreator<T> creator;
    private final int itemLimit;
    private final ArrayDeque<T> pool;

    public interface ObjectCreator<T> {
        T create();
    }

    public ObjectPool(ObjectCreator<T> creator, int itemLimit) {
        creator.getClass();
        this.creator = creator;
        this.itemLimit = itemLimit;
        this.pool = new ArrayDeque<>();
    }

    private final void trimToSize() {
        while (this.pool.size() > this.itemLimit) {
            this.pool.pop();
        }
    }

    public final T getObject() {
        if (this.pool.isEmpty()) {
            return this.creator.create();
        }
        return this.pool.pop();
    }

    public final void returnObject(T item) {
        // ArrayDeque rejects null, so returning null throws NullPointerException.
        this.pool.add(item);
        trimToSize();
    }

    public final void returnObjects(Collection<? extends T> collection) {
        collection.getClass();
        this.pool.addAll(collection);
        trimToSize();
    }
}
