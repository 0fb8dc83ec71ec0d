/*
 * Read-only Collection view over an int array whose elements are offered as UnsignedInt values.
 * Every mutating method throws UnsupportedOperationException; lookups unwrap UnsignedInt and
 * search the array with ar.D, size and emptiness follow the array length, and iteration, toArray
 * and toString all work from the same array.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

public final class UIntArrayCollection implements Collection, lu2 {
    /**
     * Kept as passed in with no copy made, so changes the owner makes to the array show in size,
     * contains and the other reads.
     */
    public final int[] storage;

    public UIntArrayCollection(int[] storage) {
        this.storage = storage;
    }

    public boolean add(Object obj) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public boolean addAll(Collection collection) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public void clear() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public boolean contains(Object obj) {
        // Anything that is not an UnsignedInt, including null or a plain Integer, is reported as
        // absent.
        if (!(obj instanceof UnsignedInt)) {
            return false;
        }
        return ar.D(((UnsignedInt) obj).o, this.storage);
    }

    public boolean containsAll(Collection collection) {
        // An empty argument returns true; otherwise the first element that is not an UnsignedInt
        // or not found returns false, e.g. with storage {1, 2}, asking for 2 and 3 stops at 3.
        if (!collection.isEmpty()) {
            for (Object next : collection) {
                if (next instanceof UnsignedInt && ar.D(((UnsignedInt) next).o, this.storage)) {
                    continue;
                }
                return false;
            }
        }
        return true;
    }

    public boolean equals(Object other) {
        // Arrays compare with Object.equals, that is by identity, so two wrappers are equal only
        // when they share one array instance; equal wrappers then also have equal content hashes.
        return other instanceof UIntArrayCollection ? this.storage.equals(((UIntArrayCollection) other).storage) : false;
    }

    public int hashCode() {
        return Arrays.hashCode(this.storage);
    }

    public boolean isEmpty() {
        return this.storage.length == 0;
    }

    public Iterator iterator() {
        // Hands the backing array to d1 with kind 4 for iteration.
        return new d1(this.storage, (byte) 4);
    }

    public boolean remove(Object obj) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public boolean removeAll(Collection collection) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public boolean retainAll(Collection collection) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public int size() {
        return this.storage.length;
    }

    public Object[] toArray() {
        // Both toArray forms delegate to dl4 with this collection, so they rely on size and
        // iterator above.
        return dl4.c(this);
    }

    public String toString() {
        return "UIntArray(storage=" + Arrays.toString(this.storage) + ")";
    }

    public Object[] toArray(Object[] array) {
        return dl4.d(this, array);
    }
}
