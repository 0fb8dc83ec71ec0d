/*
 * Builds a MapSnapshot from an open-addressed int-keyed table. It walks the metadata words group
 * by group and copies each full slot into a key list and a builder, converting the slot's item
 * through the mapper. It then adds key 0 and the source's own key when the table lacks them, and
 * sorts the key list.
 */
package unnamed;

import java.util.Arrays;

public final class IntObjectMapSnapshot implements SnapshotFactory {
    public final MapSource source;

    public IntObjectMapSnapshot(MapSource mapSource) {
        this.source = mapSource;
    }

    @Override // unnamed.SnapshotFactory
    public final MapSnapshot buildSnapshot(Mapper mapper) {
        MapSource mapSource = this.source;
        MapStorage mapStorage = mapSource.table;
        // A capacity of size + 2 leaves room for every stored key plus the two keys that may be
        // added below.
        GrowableIntList intList = new GrowableIntList(mapStorage.size + 2);
        IntObjectMapBuilder intObjectMapBuilder = new IntObjectMapBuilder(mapStorage.size);
        int[] keys = mapStorage.keys;
        Object[] values = mapStorage.values;
        long[] metadata = mapStorage.metadata;
        // Each metadata long covers eight slots (index is group * 8 + slot); with fewer than two
        // words, nothing is scanned.
        int lastGroup = metadata.length - 2;
        if (lastGroup >= 0) {
            int group = 0;
            while (true) {
                long word = metadata[group];
                // groups holding only empty or deleted slots are skipped
                if ((((~word) << 7) & word & (-9187201950435737472L)) == -9187201950435737472L) {
                    if (group == lastGroup) {
                        break;
                    } else {
                        group++;
                    }
                } else {
                    // Every group but the last scans eight slots, and the last scans seven. For
                    // group 0 with lastGroup 1, ~(0 - 1) is 0, giving 8; at group == lastGroup, ~0
                    // is -1, whose top bit gives 7.
                    int slotCount = 8 - ((~(group - lastGroup)) >>> 31);
                    for (int slot = 0; slot < slotCount; slot++) {
                        // A slot is full when its low metadata byte is below 128, and the word
                        // shifts right by eight after each slot to bring the next byte down.
                        if (((word & 255) < 128 ? 1 : 0) != 0) {
                            int index = (group << 3) + slot;
                            int key = keys[index];
                            Slot entry = (Slot) values[index];
                            intList.add(key);
                            intObjectMapBuilder.put(key, new MapEntry((MappedValue) mapper.keyMapper.invoke(entry.item), entry.value));
                        }
                        word >>= 8;
                    }
                    if (slotCount != 8) {
                        break;
                    } else if (group == lastGroup) {
                        break;
                    } else {
                        group++;
                    }
                }
            }
        }
        // Key 0 is listed even without a stored entry; the existing keys are copied one place
        // right to make room at index 0.
        if (!mapStorage.isOccupied(0)) {
            int size = intList.size;
            if (size < 0) {
                Checks.reportIndexError("Index must be between 0 and size");
                return null;
            }
            // insert 0 at the front
            intList.ensureCapacity(size + 1);
            int[] content = intList.content;
            int count = intList.size;
            if (count != 0) {
                ArrayCopies.copyInto(1, 0, content, content, count);
            }
            content[0] = 0;
            intList.size++;
        }
        if (!mapStorage.isOccupied(mapSource.key)) {
            intList.add(mapSource.key);
        }
        int size = intList.size;
        if (size != 0) {
            int[] content = intList.content;
            // Sorting moves the prepended 0 and the appended source key into ascending order with
            // the rest.
            Arrays.sort(content, 0, size);
        }
        return new MapSnapshot(intList, intObjectMapBuilder, mapSource.key, SnapshotDefaults.DEFAULT);
    }
}
