/*
 * Keeps a bounded stack of reset objects for reuse. get hands out the most recently recycled
 * object, or builds a new one through the creator when the pool is empty. recycle resets an object
 * and stores it. Both methods guard the pool with its own monitor.
 */
package com.pspdfkit.internal.utilities.recycler;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;


public class Recycler<T extends Recyclable> {

    public interface RecyclableItemCreator<T> {
        T create();
    }

    private final int maxNumberOfRecycledItems;
    private final Deque<T> pool;

    public Recycler(int maxNumberOfRecycledItems) {
        if (maxNumberOfRecycledItems < 0) {
            throw new IllegalArgumentException("maxNumberOfRecycledItems must be >= 0");
        }
        this.maxNumberOfRecycledItems = maxNumberOfRecycledItems;
        pool = new ArrayDeque<>(maxNumberOfRecycledItems);
    }

    public T get(final RecyclableItemCreator<T> creator) {
        synchronized (pool) {
            if (!pool.isEmpty()) {
                return pool.pop();
            }
        }
        // The creator runs outside the lock, so slow construction does not block other callers.
        return creator.create();
    }

    public void recycle(final T recyclable) {
        synchronized (pool) {
            Iterator<T> iterator = pool.iterator();
            while (iterator.hasNext()) {
                // Compares by identity, so equal but distinct objects are still pooled separately.
                if (iterator.next() == recyclable) {
                    // Don't allow to recycle the same object twice.
                    return;
                }
            }
            recyclable.recycle();
            pool.push(recyclable);
            // When the pool is already full, this pops the item just pushed. With a limit of zero,
            // items are reset and then dropped.
            while (pool.size() > maxNumberOfRecycledItems) {
                pool.pop();
            }
        }
    }
}
