/*
 * Presents a backing list in reverse order without copying it; every read and write goes to the
 * backing list through index arithmetic. Element indexes map i to size-1-i. Insertion and iterator
 * positions, which may equal size, map through reverseIndex to size-i.
 */
package unnamed;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

// Reversed view over a backing list.
public class ReversedListView extends AbstractList {
    public final List source;

    public ReversedListView(List src) {
        // Calling getClass makes a null list fail here with NullPointerException rather than on
        // first use.
        src.getClass();
        this.source = src;
    }

    public final int reverseIndex(int externalIndex) {
        int size = source.size();
        IndexChecks.checkPositionIndex(externalIndex, size);
        // For size 5, position 0 maps to 5, so add(0, x) appends to the backing list and x becomes
        // the first element of this view.
        return size - externalIndex;
    }

    @Override
    public final void add(int index, Object element) {
        int idx = reverseIndex(index);
        source.add(idx, element);
    }

    @Override
    public final void clear() {
        source.clear();
    }

    @Override
    public final Object get(int index) {
        List s = source;
        int size = s.size();
        IndexChecks.checkElementIndex(index, size);
        return s.get(size - 1 - index);
    }

    @Override
    public final Iterator iterator() {
        return listIterator();
    }

    @Override
    public final ListIterator listIterator(int index) {
        int ri = reverseIndex(index);
        return new ReversedListIterator(this, source.listIterator(ri));
    }

    @Override
    public final Object remove(int index) {
        List s = source;
        int size = s.size();
        IndexChecks.checkElementIndex(index, size);
        return s.remove(size - 1 - index);
    }

    @Override
    public final void removeRange(int fromIndex, int toIndex) {
        subList(fromIndex, toIndex).clear();
    }

    @Override
    public final Object set(int index, Object element) {
        List s = source;
        int size = s.size();
        IndexChecks.checkElementIndex(index, size);
        return s.set(size - 1 - index, element);
    }

    @Override
    public final int size() {
        return source.size();
    }

    @Override
    public final List subList(int fromIndex, int toIndex) {
        List s = source;
        int size = s.size();
        IndexChecks.checkRange(fromIndex, toIndex, size);
        // The bounds swap ends: with size 5, subList(1, 3) becomes source.subList(2, 4), and
        // reversing that gives view elements 1 and 2.
        int lo = reverseIndex(toIndex);
        int hi = reverseIndex(fromIndex);
        return new ReversedListView(s.subList(lo, hi));
    }
}
