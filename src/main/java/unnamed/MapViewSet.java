/*
 * An entry-set view whose contents live in a backing store chosen by kind. Kinds 1, 2 and 3 wrap
 * three key-value stores. For these kinds, add, remove and contains work on whole key-value pairs
 * and write straight through to the store. Kind 0 wraps a group and any other kind wraps an entry
 * array. For kind 0 and other kinds only size() and iterator() have their own code, and every
 * other operation falls back to the AbstractSet or AbstractCollection default.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

// Entry-set view over one of several backing stores; kind selects the store.
public class MapViewSet extends AbstractSet {
    /**
     * 0 is a MapGroup, 1 a SortedMapStore, 2 an IndexedMapStore, 3 a HashMapStore, and any other
     * value an EntryArrayStore.
     */
    public final byte kind;
    public final Object source;

    public MapViewSet(Object obj, byte b) {
        this.kind = b;
        this.source = obj;
    }

    @Override // java.util.AbstractCollection, java.util.AbstractCollection, java.util.Collection, java.util.AbstractSet, java.util.Set
    public boolean add(Object obj) {
        boolean contains;
        boolean z = false;
        Object obj2 = this.source;
        switch (this.kind) {
            case 1:
                // The argument must be a Map.Entry whose key is Comparable, or a cast throws.
                Map.Entry entry = (Map.Entry) obj;
                // The pair is stored only when the exact key-value pair is absent. For example,
                // with {a=1}, add(a=2) finds no match, replaces the value to give {a=2}, and
                // returns true.
                contains = contains(entry);
                if (!contains) {
                    SortedMapStore sortedMapStore = (SortedMapStore) obj2;
                    sortedMapStore.putEntry((Comparable) entry.getKey(), entry.getValue());
                    z = true;
                    return z;
                }
                return false;
            case 2:
                Map.Entry entry2 = (Map.Entry) obj;
                contains = contains(entry2);
                if (!contains) {
                    IndexedMapStore indexedMapStore = (IndexedMapStore) obj2;
                    indexedMapStore.putEntry((Comparable) entry2.getKey(), entry2.getValue());
                    z = true;
                    return z;
                }
                return false;
            case 3:
                Map.Entry entry3 = (Map.Entry) obj;
                contains = contains(entry3);
                if (!contains) {
                    HashMapStore hashMapStore = (HashMapStore) obj2;
                    hashMapStore.putEntry((Comparable) entry3.getKey(), entry3.getValue());
                    z = true;
                    return z;
                }
                return false;
            default:
                // AbstractCollection.add throws UnsupportedOperationException, so the views for
                // kind 0 and other kinds cannot have elements added.
                return super.add(obj);
        }
    }

    @Override // java.util.AbstractSet, java.util.AbstractCollection, java.util.Collection, java.util.Set
    public void clear() {
        byte b = this.kind;
        Object obj = this.source;
        switch (b) {
            case 1:
                SortedMapStore sortedMapStore = (SortedMapStore) obj;
                sortedMapStore.clear();
                return;
            case 2:
                IndexedMapStore indexedMapStore = (IndexedMapStore) obj;
                indexedMapStore.clear();
                return;
            case 3:
                HashMapStore hashMapStore = (HashMapStore) obj;
                hashMapStore.clear();
                return;
            default:
                super.clear();
                return;
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection, java.util.AbstractSet, java.util.Set
    public boolean contains(Object obj) {
        Object obj2;
        Object obj3;
        Object key;
        Object obj4;
        Map.Entry entry;
        boolean z2 = true;
        Object obj5 = this.source;
        switch (this.kind) {
            case 1:
                Map.Entry entry2 = (Map.Entry) obj;
                Object key2 = entry2.getKey();
                SortedMapStore sortedMapStore = (SortedMapStore) obj5;
                // The stored value for the entry's key is compared with the entry's value, first
                // by identity and then with equals on the stored value.
                obj2 = sortedMapStore.get(key2);
                obj3 = entry2.getValue();
                if (obj2 != obj3) {
                    if (obj2 == null) {
                        z2 = false;
                    } else {
                        z2 = obj2.equals(obj3);
                    }
                }
                return z2;
            case 2:
                Map.Entry entry3 = (Map.Entry) obj;
                Object key3 = entry3.getKey();
                IndexedMapStore indexedMapStore = (IndexedMapStore) obj5;
                obj2 = indexedMapStore.get(key3);
                obj3 = entry3.getValue();
                if (obj2 != obj3) {
                    if (obj2 == null) {
                        z2 = false;
                    } else {
                        z2 = obj2.equals(obj3);
                    }
                }
                return z2;
            case 3:
                HashMapStore hashMapStore = (HashMapStore) obj5;
                entry = (Map.Entry) obj;
                key = entry.getKey();
                obj4 = hashMapStore.get(key);
                obj3 = entry.getValue();
                if (obj4 != obj3 && (obj4 == null || !obj4.equals(obj3))) {
                    z2 = false;
                }
                return z2;
            default:
                // AbstractCollection.contains is a linear scan using this view's iterator.
                return super.contains(obj);
        }
    }

    @Override // java.util.AbstractCollection, java.util.AbstractSet, java.util.Collection, java.util.Set, java.lang.Iterable
    public Iterator iterator() {
        byte b = this.kind;
        Object obj = this.source;
        switch (b) {
            case 0:
                // Kinds 1, 2 and 3 map to store codes 0, 1 and 2 on MapStoreIterator, one lower
                // than the view's kind. Any other kind iterates through a SetViewIterator over
                // this view with code 2.
                return new GroupIterator((MapGroup) obj);
            case 1:
                return new MapStoreIterator((SortedMapStore) obj, (byte) 0);
            case 2:
                return new MapStoreIterator((IndexedMapStore) obj, (byte) 1);
            case 3:
                return new MapStoreIterator((HashMapStore) obj, (byte) 2);
            default:
                return new SetViewIterator(this, (byte) 2);
        }
    }

    @Override // java.util.AbstractCollection, java.util.AbstractSet, java.util.Collection, java.util.Set
    public boolean remove(Object obj) {
        boolean contains;
        boolean z = false;
        Object obj2 = this.source;
        switch (this.kind) {
            case 1:
                Map.Entry entry = (Map.Entry) obj;
                // Removal needs the exact pair. For example, remove(a=2) on {a=1} returns false
                // and leaves the store unchanged.
                contains = contains(entry);
                if (contains) {
                    SortedMapStore sortedMapStore = (SortedMapStore) obj2;
                    sortedMapStore.remove(entry.getKey());
                    z = true;
                    return z;
                }
                return false;
            case 2:
                Map.Entry entry2 = (Map.Entry) obj;
                contains = contains(entry2);
                if (contains) {
                    IndexedMapStore indexedMapStore = (IndexedMapStore) obj2;
                    indexedMapStore.remove(entry2.getKey());
                    z = true;
                    return z;
                }
                return false;
            case 3:
                Map.Entry entry3 = (Map.Entry) obj;
                contains = contains(entry3);
                if (contains) {
                    HashMapStore hashMapStore = (HashMapStore) obj2;
                    hashMapStore.remove(entry3.getKey());
                    z = true;
                    return z;
                }
                return false;
            default:
                return super.remove(obj);
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection, java.util.AbstractSet, java.util.Set
    public final int size() {
        byte b = this.kind;
        Object obj = this.source;
        switch (b) {
            case 0:
                // Kind 0 and the default kind read a size field directly, while the three stores
                // are asked through size().
                return ((MapGroup) obj).size;
            case 1:
                SortedMapStore sortedMapStore = (SortedMapStore) obj;
                return sortedMapStore.size();
            case 2:
                IndexedMapStore indexedMapStore = (IndexedMapStore) obj;
                return indexedMapStore.size();
            case 3:
                HashMapStore hashMapStore = (HashMapStore) obj;
                return hashMapStore.size();
            default:
                return ((EntryArrayStore) obj).size;
        }
    }
}
