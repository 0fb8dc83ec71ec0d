/*
 * Presents the range from offset up to offset plus size of a BaseList as a fixed-size list. Each
 * index is range-checked and shifted by offset before reading the base list. Nested sublists are
 * built directly on the base list, not on this view.
 */
package unnamed;

import java.util.List;

public final class SubListView2 extends AbstractListView implements ListLike {
    public final BaseList list;
    public final int offset;
    public final int size;

    public SubListView2(BaseList list, int i, int i2) {
        super(0);
        this.list = list;
        this.offset = i;
        // The bounds are checked against the base list before size is computed, so an invalid
        // range throws instead of producing a negative size.
        IndexChecks.checkRange(i, i2, list.getSize());
        this.size = i2 - i;
    }

    @Override
    public final int getSize() {
        return this.size;
    }

    @Override
    public final Object get(int i) {
        IndexChecks.checkIndex(i, this.size);
        return this.list.get(i + this.offset);
    }

    @Override
    public final List subList(int i, int i2) {
        IndexChecks.checkRange(i, i2, this.size);
        BaseList baseList = this.list;
        int i3 = this.offset;
        // For example, with offset 2, subList(1, 3) creates a view over base indices 3 to 5.
        return new SubListView2(baseList, i + i3, i3 + i2);
    }
}
