/*
 * Keeps a duplicate-free, copy-on-write list of listeners behind an AtomicReference, so readers
 * always see a list that no later change alters. Each change reads the current list, builds a new
 * unmodifiable list from it, and swaps it in with compareAndSet. If another thread replaced the
 * list first, the change restarts from the newer list. After a change that actually took effect,
 * the optional change listener given at construction is called with this collection. get and
 * iterator return the list current at the time of the call.
 */
package com.pspdfkit.internal.utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class ListenerCollection<T> implements Iterable<T> {
    /**
     * Always holds an unmodifiable list that is replaced and never mutated, so a list read once
     * stays consistent for the caller.
     */
    private final AtomicReference<List<T>> collection;
    /**
     * May be null, in which case changes are not reported.
     */
    private final OnCollectionChangedListener<T> listener;

    public interface OnCollectionChangedListener<T> {
        void onCollectionChanged(ListenerCollection<T> listenerCollection);
    }

    public ListenerCollection() {
        this(null);
    }

    /**
     * Returns false and changes nothing if the listener is already present, checked with equals.
     * For list [a, b] and listener c, atFront gives [c, a, b]; otherwise it gives [a, b, c].
     */
    private boolean insert(T listener, boolean atFront) {
        retry:
        while (true) {
            List<T> list = this.collection.get();
            if (list.contains(listener)) {
                return false;
            }
            ArrayList updated = new ArrayList(list.size() + 1);
            if (atFront) {
                updated.add(listener);
                updated.addAll(list);
            } else {
                updated.addAll(list);
                updated.add(listener);
            }
            AtomicReference<List<T>> atomicReference = this.collection;
            List unmodifiableList = Collections.unmodifiableList(updated);
            // compareAndSet compares references. While the reference still equals the snapshot,
            // the swap is retried. Once another list is in place, the outer loop rebuilds from
            // that list so the concurrent change is not lost.
            while (!atomicReference.compareAndSet(list, unmodifiableList)) {
                if (atomicReference.get() != list) {
                    // The list was replaced concurrently, so start over with the new one.
                    continue retry;
                }
            }
            return true;
        }
    }

    private void notifyCollectionChanged() {
        OnCollectionChangedListener<T> onCollectionChangedListener = this.listener;
        if (onCollectionChangedListener != null) {
            onCollectionChangedListener.onCollectionChanged(this);
        }
    }

    /**
     * Null is rejected by the precondition. An existing listener is ignored and causes no
     * notification.
     */
    public void add(T listener) {
        Preconditions.requireArgumentNotNull(listener, "listener");
        if (insert(listener, false)) {
            notifyCollectionChanged();
        }
    }

    /**
     * Adds elements one at a time, so the change listener can fire once per newly added element,
     * and elements already present are skipped.
     */
    public void addAll(Iterable<? extends T> iterable) {
        Iterator<? extends T> it = iterable.iterator();
        while (it.hasNext()) {
            add(it.next());
        }
    }

    public void clear() {
        List<T> emptyList;
        retry:
        while (true) {
            List<T> list = this.collection.get();
            // An empty list needs no swap and triggers no notification.
            if (list.isEmpty()) {
                return;
            }
            AtomicReference<List<T>> atomicReference = this.collection;
            emptyList = Collections.emptyList();
            while (!atomicReference.compareAndSet(list, emptyList)) {
                if (atomicReference.get() != list) {
                    continue retry;
                }
            }
            // Notifies only after the swap succeeded, so the observer sees the new list.
            notifyCollectionChanged();
            return;
        }
    }

    /**
     * The returned list cannot be modified and stays as it was when later changes replace the
     * reference.
     */
    public List<T> get() {
        return this.collection.get();
    }

    public boolean isEmpty() {
        return this.collection.get().isEmpty();
    }

    public boolean isNotEmpty() {
        return !isEmpty();
    }

    /**
     * Iterates the list current at call time, so listeners may add or remove themselves during
     * iteration without a ConcurrentModificationException.
     */
    @Override // java.lang.Iterable
    public Iterator<T> iterator() {
        return this.collection.get().iterator();
    }

    public void remove(T listener) {
        List unmodifiableList;
        Preconditions.requireArgumentNotNull(listener, "listener");
        retry:
        while (true) {
            List<T> list = this.collection.get();
            // indexOf uses equals. If the listener is absent, this returns without swapping or
            // notifying.
            int index = list.indexOf(listener);
            if (index >= 0) {
                // Copies, then removes by index. For [a, b, c], removing b finds index 1 and gives
                // [a, c].
                ArrayList updated = new ArrayList(list);
                updated.remove(index);
                AtomicReference<List<T>> atomicReference = this.collection;
                unmodifiableList = Collections.unmodifiableList(updated);
                while (!atomicReference.compareAndSet(list, unmodifiableList)) {
                    if (atomicReference.get() != list) {
                        continue retry;
                    }
                }
                notifyCollectionChanged();
                return;
            }
            return;
        }
    }

    /**
     * Like add, but a new listener goes before existing ones. A listener already present keeps its
     * current position.
     */
    public void addFirst(T listener) {
        Preconditions.requireArgumentNotNull(listener, "listener");
        if (insert(listener, true)) {
            notifyCollectionChanged();
        }
    }

    public ListenerCollection(OnCollectionChangedListener<T> onCollectionChangedListener) {
        // Starts with an immutable empty list, so the reference is never null.
        this.collection = new AtomicReference<>(Collections.emptyList());
        this.listener = onCollectionChangedListener;
    }
}
