/*
 * A HashMap whose values are recycled whenever the map lets go of them. This happens on put with
 * an existing key, on remove, on putAll through put, and on clear. The typed accessors delegate to
 * the untyped ones, which return HashMap's own views.
 */
package com.pspdfkit.internal.views.page.handler.utils;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import com.pspdfkit.internal.utilities.recycler.Recyclable;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class RecycleHashMap<K, V extends Recyclable> extends HashMap<K, V> {
    public static final int $stable = 8;

    @Override
    public void clear() {
        Collection<V> values = values();
        // Values are recycled before super.clear, while they are still reachable.
        for (V recyclable : values) {
            recyclable.recycle();
        }
        super.clear();
    }

    public boolean containsValue(@RecentlyNullable Recyclable recyclable) {
        return super.containsValue((Object) recyclable);
    }

    @Override
    public final boolean containsValue(@RecentlyNullable Object value) {
        // Values that are not Recyclable can never be stored, so they report false without a
        // lookup.
        if (value instanceof Recyclable) {
            return containsValue((Recyclable) value);
        }
        return false;
    }

    @Override
    @RecentlyNonNull
    public final Set<Map.Entry<K, V>> entrySet() {
        // Removing through these views or their iterators does not recycle, since only put, remove
        // and clear are overridden.
        return (Set<Map.Entry<K, V>>) (Set) getEntries();
    }

    @RecentlyNonNull
    public Set<Map.Entry<Object, Recyclable>> getEntries() {
        return (Set<Map.Entry<Object, Recyclable>>) (Set) super.entrySet();
    }

    @RecentlyNonNull
    public Set<Object> getKeys() {
        return (Set<Object>) super.keySet();
    }

    public int getSize() {
        return super.size();
    }

    @RecentlyNonNull
    public Collection<Recyclable> getValues() {
        return (Collection<Recyclable>) (Collection) super.values();
    }

    @Override
    @RecentlyNonNull
    public final Set<K> keySet() {
        return (Set<K>) getKeys();
    }

    @Override
    public V put(K key, V value) {
        // The previous value is recycled before it is returned to the caller. Putting the instance
        // already stored under the key recycles it even though it stays mapped.
        Recyclable recyclable = (Recyclable) super.put(key, value);
        if (recyclable != null) {
            recyclable.recycle();
        }
        return (V) recyclable;
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        for (Map.Entry<? extends K, ? extends V> entry : map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public V remove(Object key) {
        Recyclable recyclable = (Recyclable) super.remove(key);
        if (recyclable != null) {
            recyclable.recycle();
        }
        return (V) recyclable;
    }

    @Override
    public final int size() {
        return getSize();
    }

    @Override
    @RecentlyNonNull
    public final Collection<V> values() {
        return (Collection<V>) (Collection) getValues();
    }

    public boolean remove(@RecentlyNullable Object key, @RecentlyNullable Recyclable recyclable) {
        return super.remove(key, (Object) recyclable);
    }

    @Override
    public final boolean remove(@RecentlyNullable Object key, @RecentlyNullable Object value) {
        if (value instanceof Recyclable) {
            return remove(key, (Recyclable) value);
        }
        return false;
    }
}
