/*
 * Bidirectional list iterator over an aa4 whose elements sit in an array tree rooted at list.r
 * plus a tail array list.s. Indices below the last 32-element boundary are served by an o46
 * iterator; later ones are read from the tail at p minus leafIterator.q, and with no root
 * everything comes from the tail. Each call first compares expectedModCount with list.m() and
 * calls l2.a() on a mismatch; add, remove and set resynchronise that count and rebuild the o46 so
 * iteration can continue.
 */
package unnamed;

public final class PagedListIterator extends h1 {
    public final aa4 list;
    public int expectedModCount;
    public int lastReturned;
    public o46 leafIterator;

    public PagedListIterator(aa4 list, int index) {
        super(index, (byte) 0, list.t);

        this.list = list;
        this.expectedModCount = list.m();
        // -1 means nothing may be removed or set; remove and set throw IllegalStateException while
        // it holds.
        this.lastReturned = -1;
        this.initLeaf();
    }

    public final void checkForComodification() {
        if (expectedModCount != list.m())
            l2.a();
    }

    @Override
    public final void add(Object element) {
        checkForComodification();
        list.add(p, element);
        p++;
        refresh();
    }

    /**
     * After a structural change: reloads q, resyncs the count, and clears lastReturned so a second
     * remove or set without moving throws.
     */
    public final void refresh() {
        q = list.a();
        expectedModCount = list.m();
        lastReturned = -1;
        initLeaf();
    }

    public final void initLeaf() {
        aa4 list = this.list;
        Object[] root = list.r;
        if (root == null) {
            leafIterator = null;
            return;
        }

        // start index of the last 32-element block
        int lastLeafCutOff = (list.t - 1) & ~(int) 0x1f;

        // position root iterator at the leaf where we can start retrieving element
        int start = Math.min(p, lastLeafCutOff);

        int cutoffFromLevel = list.o / 5;
        // Serves both as the o46 level count and the minimum length of its buffer s; list.o of 10
        // gives 3.
        int rootShift = cutoffFromLevel + 1;

        o46 leafIterator = this.leafIterator;
        if (leafIterator == null) {
            this.leafIterator = new o46(root, start, lastLeafCutOff, rootShift);
        } else {
            leafIterator.p = start;
            leafIterator.q = lastLeafCutOff;
            leafIterator.r = rootShift;

            boolean firstIsLast;
            Object[] rootBuffer = leafIterator.s;
            if (rootBuffer.length < rootShift) {
                rootBuffer = new Object[rootShift];
                leafIterator.s = rootBuffer;
            }
            rootBuffer[0] = root;
            firstIsLast = (start == lastLeafCutOff);
            leafIterator.t = firstIsLast;
            // When start equals the cutoff, b receives start - 1 instead of start.
            leafIterator.b(start - (firstIsLast ? 1 : 0), 1);
        }
    }

    @Override
    public final Object next() {
        checkForComodification();
        if (hasNext()) {
            lastReturned = p;
            o46 leafIterator = this.leafIterator;
            Object[] tail;
            if (leafIterator == null) {
                tail = this.list.s;
                return tail[p++];
            }

            if (leafIterator.hasNext()) {
                p++;
                return leafIterator.next();
            } else {
                tail = this.list.s;
                // The tree is exhausted, so the tail is indexed relative to the cutoff stored in
                // q.
                return tail[p++ - leafIterator.q];
            }
        }

        l2.i();
        return null;
    }

    @Override
    public final Object previous() {
        checkForComodification();
        if (hasPrevious()) {
            lastReturned = p - 1;
            o46 leafIterator = this.leafIterator;
            Object[] tail;
            if (leafIterator == null) {
                tail = this.list.s;
                return tail[--p];
            }

            int leafFirstElement = leafIterator.q;
            // Positions past the cutoff are still in the tail; otherwise p steps back into the
            // tree.
            if (p > leafFirstElement) {
                tail = this.list.s;
                return tail[--p - leafFirstElement];
            } else {
                p--;
                return leafIterator.previous();
            }
        }

        l2.i();
        return null;
    }

    @Override
    public final void remove() {
        checkForComodification();
        int index = lastReturned;
        if (index != -1) {
            list.c(index);
            index = lastReturned;
            // Elements after the removed one shift left, so p moves back to it: after next()
            // returned index 4, p is 5 and becomes 4; after previous(), lastReturned equals p and
            // p stays.
            if (index < p)
                p = index;
            refresh();
        } else
            throw new IllegalStateException();
    }

    @Override
    public final void set(Object element) {
        checkForComodification();
        int index = lastReturned;
        if (index != -1) {
            list.set(index, element);
            // set keeps lastReturned, so it may repeat without moving; only the count and the o46
            // are refreshed.
            expectedModCount = list.m();
            initLeaf();
        } else
            throw new IllegalStateException();
    }
}
