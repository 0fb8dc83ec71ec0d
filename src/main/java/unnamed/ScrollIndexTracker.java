/*
 * Maps each item key to its list position and its cumulative start offset, and keeps those starts
 * consistent when one item's size changes. The constructor lays the items out end to end.
 * updateSize then resizes one entry and shifts the other entries that start at or after it.
 */
package unnamed;

import java.util.ArrayList;

public final class ScrollIndexTracker {

    public final ArrayList items;
    public final int startIndex;

    public final ArrayList ranges;
    public final MutableIntObjectMap indexMap;
    public int shift;
    public final LazyValue lazyIndex;

    public ScrollIndexTracker(int startIndex, ArrayList items) {
        this.items = items;
        this.startIndex = startIndex;
        // A negative start index is rejected here.
        if (startIndex < 0) {
            InlineChecks.illegalArgument("Invalid start index");
        }
        this.ranges = new ArrayList();

        MutableIntObjectMap indexMap = new MutableIntObjectMap();
        int size = items.size();

        int totalSize = 0;
        for (int i = 0; i < size; i++) {
            ItemRange item = (ItemRange)this.items.get(i);
            int k = item.key;
            int v = item.span;
            // Starts are running sums of spans, so spans 3, 5 and 2 give starts 0, 3 and 8. A
            // repeated key overwrites its earlier entry.
            indexMap.set(k, new IndexedRange(i, totalSize, v));
            totalSize += v;
        }

        this.indexMap = indexMap;
        IndexLambda value = new IndexLambda(this, (byte)1);
        lazyIndex = new LazyValue(value);
    }

    /**
     * Returns false for an unknown key and true otherwise, even when the size is unchanged.
     */
    public final boolean updateSize(int index, int size) {
        IntObjectMapBase map = this.indexMap;
        IndexedRange existingRange = (IndexedRange)map.get(index);
        if (existingRange != null) {
            int existingRangeStart = existingRange.start;
            // For example, resizing the entry at start 3 from 5 to 7 gives delta 2, which moves
            // the entry at start 8 to 10.
            int delta = size - existingRange.size;
            existingRange.size = size;
            if (delta != 0) {
                Object[] values = map.values;
                long[] metadata = map.metadata;
                // The metadata packs one control byte per slot and eight slots per long; the loop
                // walks groups 0 to last.
                int last = metadata.length - 2;
                if (last >= 0) {
                    // Shift the start of every later range by the size change.
                    int i = 0;
                    while (true) {
                        long group = metadata[i];
                        // The mask test passes when the group holds at least one full slot, so
                        // groups with only empty or deleted slots are skipped.
                        if ((~group << 7 & group & 0x8080808080808080L) != -9187201950435737472L) {
                            // This yields 8 slots for every group before last and 7 for the last
                            // group.
                            int slots = 8 - (~(i - last) >>> 31);
                            for (int j = 0; j < slots; j++) {
                                // A control byte below 128 marks a full slot, and its entry sits
                                // at the matching index in values.
                                if (((group & 255L) < 128L)) {
                                    Object element = values[(i << 3) + j];
                                    IndexedRange range = (IndexedRange)element;
                                    int start = range.start;
                                    // The resized entry keeps its own start. Other entries with an
                                    // equal start, such as zero-size neighbours, shift too.
                                    if (start >= existingRangeStart && range != existingRange) {
                                        int shifted = start + delta;
                                        // A shift that would make a start negative is skipped, so
                                        // that start stays as it was.
                                        if (shifted >= 0) {
                                            range.start = shifted;
                                        }
                                    }
                                }

                                group >>= 8;
                            }

                            if (slots != 8) {
                                return true;
                            }
                        }
                        if (i == last) {
                            return true;
                        }
                        i++;
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }
}
