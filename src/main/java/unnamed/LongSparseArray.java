/*
 * Maps long keys to objects with two parallel arrays kept sorted by key and searched by binary
 * search over the first mSize slots. delete only puts the DELETED marker in a slot and sets
 * mGarbage. indexOfKey, keyAt, valueAt, size and a put into full arrays later compact them,
 * sliding live entries down and nulling freed value slots, so index positions are stable only
 * after compaction.
 */
package unnamed;

import java.util.Arrays;

public final class LongSparseArray implements Cloneable {
	/**
	 * Parallel to mKeys; a slot holds DeletedMarker.DELETED after delete until compaction.
	 */
	public Object[] mValues;
	public boolean mGarbage = false;
	public long[] mKeys;
	/**
	 * Count of used slots, deleted ones included until compaction; only mKeys[0..mSize) is sorted
	 * and searched.
	 */
	public int mSize;

	public LongSparseArray(Object marker) {
		// Capacity 10 is 80 bytes, which rounds up to 116, so both arrays get 14 slots.
		this(10);
	}

	public LongSparseArray(int initialCapacity) {
		if (initialCapacity == 0) {
			mKeys = SparseArrayHelper.EMPTY_LONGS;
			mValues = SparseArrayHelper.EMPTY_OBJECTS;
		} else {
			// Round the byte size up to the next (2^n - 12) bucket.
			int bytes = initialCapacity * 8;
			for (int bits = 4; bits < 32; bits++) {
				int ideal = (1 << bits) - 12;
				if (bytes <= ideal) {
					bytes = ideal;
					break;
				}
			}
			initialCapacity = bytes / 8;
			mKeys = new long[initialCapacity];
			mValues = new Object[initialCapacity];
		}
	}

	/**
	 * Nulls the values so they can be collected; keys stay in place because mSize 0 hides them.
	 */
	public final void clear() {
		int n = mSize;
		Object[] values = mValues;
		for (int i = 0; i < n; i++) {
			values[i] = null;
		}

		mSize = 0;
		mGarbage = false;
	}

	/**
	 * A negative search result means the key is absent; a DELETED slot also reads as absent.
	 */
	public final Object get(long key) {
		int i = SparseArrayHelper.binarySearch(mKeys, mSize, key);
		if (i < 0 || ((mValues[i] == DeletedMarker.DELETED))) {
			return null;
		}
		return mValues[i];
	}

	/**
	 * Compacts first so the returned index matches keyAt and valueAt; a negative result is the
	 * bitwise complement of the insertion point.
	 */
	public final int indexOfKey(long key) {
		if (mGarbage) {
			int n = mSize;
			int o = 0;
			long[] keys = mKeys;
			Object[] values = mValues;
			for (int i = 0; i < n; i++) {
				Object val = values[i];
				if (val != DeletedMarker.DELETED) {
					if (i != o) {
						keys[o] = keys[i];
						values[o] = val;
						values[i] = null;
					}
					o++;
				}
			}
			mGarbage = false;
			mSize = o;
		}
		return SparseArrayHelper.binarySearch(mKeys, mSize, key);
	}

	@Override
	public final Object clone() throws CloneNotSupportedException {
		LongSparseArray clone;
		clone = (LongSparseArray) super.clone();
		// Copies both arrays so the clone's later puts and deletes don't change this instance; the
		// stored values are shared.
		clone.mKeys = mKeys.clone();
		clone.mValues = mValues.clone();
		return clone;
	}

	public final long keyAt(int index) {
		if (index < 0 || index >= mSize) {
			AnnotationErrorLogger.error(TextUtil.concat(index, "Expected index to be within 0..size()-1, but was "));
			return 0;
		}
		if (mGarbage) {
			int n = mSize;
			int o = 0;
			long[] keys = mKeys;
			Object[] values = mValues;
			for (int i = 0; i < n; i++) {
				Object val = values[i];
				if (val != DeletedMarker.DELETED) {
					if (i != o) {
						keys[o] = keys[i];
						values[o] = val;
						values[i] = null;
					}
					o++;
				}
			}

			mGarbage = false;
			mSize = o;
		}
		return mKeys[index];
	}

	public final void put(long key, Object value) {
		int i = SparseArrayHelper.binarySearch(mKeys, mSize, key);
		if (i >= 0) {
			mValues[i] = value;
			return;
		}
		// Turns the negative search result back into the insertion point, e.g. -3 becomes 2.
		i = ~i;
		Object deleted_marker = DeletedMarker.DELETED;
		// A deleted slot at the insertion point can take the key without shifting, because key
		// order still holds.
		if (i < mSize && mValues[i] == deleted_marker) {
			mKeys[i] = key;
			mValues[i] = value;
			return;
		}
		// Compaction is tried before growing; it moves entries, so the insertion point is searched
		// again.
		if (mGarbage && mSize >= mKeys.length) {
			Object[] values;
			int n = mSize;
			int o = 0;
			long[] keys = mKeys;
			values = mValues;
			for (int j = 0; j < n; j++) {
				Object val = values[j];
				if (val != deleted_marker) {
					if (j != o) {
						keys[o] = keys[j];
						values[o] = val;
						values[j] = null;
					}
					o++;
				}
			}
			mGarbage = false;
			mSize = o;
			i = ~SparseArrayHelper.binarySearch(mKeys, mSize, key);
		}
		// Example: 14 full slots need 120 bytes, which rounds up to 244, giving 30 slots.
		if (mSize >= mKeys.length) {
			// Round the byte size up to the next (2^n - 12) bucket.
			int bytes = (mSize + 1) * 8;
			for (int bits = 4; bits < 32; bits++) {
				int ideal = (1 << bits) - 12;
				if (bytes <= ideal) {
					bytes = ideal;
					break;
				}
			}
			int n = bytes / 8;
			mKeys = Arrays.copyOf(mKeys, n);
			mValues = Arrays.copyOf(mValues, n);
		}
		// Moves the tail up one slot so that position i is free; skipped when appending at the
		// end.
		if (mSize - i != 0) {
			ArrayToListKt.copyLongRange(mKeys, mKeys, i + 1, i, mSize);
			ArrayToListKt.copyObjectRange(i + 1, i, mSize, mValues, mValues);
		}
		mKeys[i] = key;
		mValues[i] = value;
		mSize++;
	}

	/**
	 * The slot keeps its key, so a later put of the same key finds it and overwrites the marker.
	 */
	public final void delete(long key) {
		int i = SparseArrayHelper.binarySearch(mKeys, mSize, key);
		if (i >= 0 && mValues[i] != DeletedMarker.DELETED) {
			mValues[i] = DeletedMarker.DELETED;
			mGarbage = true;
		}
	}

	public final int size() {
		if (mGarbage) {
			int n = mSize;
			int o = 0;
			long[] keys = mKeys;
			Object[] values = mValues;
			for (int i = 0; i < n; i++) {
				Object val = values[i];
				if (val != DeletedMarker.DELETED) {
					if (i != o) {
						keys[o] = keys[i];
						values[o] = val;
						values[i] = null;
					}
					o++;
				}
			}
			mGarbage = false;
			mSize = o;
		}
		return mSize;
	}

	public final Object valueAt(int index) {
		if (index < 0 || index >= mSize) {
			AnnotationErrorLogger.error(TextUtil.concat(index, "Expected index to be within 0..size()-1, but was "));
			return null;
		}
		if (mGarbage) {
			int n = mSize;
			int o = 0;
			long[] keys = mKeys;
			Object[] values = mValues;

			for (int i = 0; i < n; i++) {
				Object val = values[i];
				if (val != DeletedMarker.DELETED) {
					if (i != o) {
						keys[o] = keys[i];
						values[o] = val;
						values[i] = null;
					}

					o++;
				}
			}

			mGarbage = false;
			mSize = o;
		}
		return mValues[index];
	}

	@Override
	public final String toString() {
		// size() compacts here, so the loop's keyAt and valueAt calls don't move entries.
		if (size() <= 0) {
			return "{}";
		}
		StringBuilder buffer = new StringBuilder(mSize * 28);
		buffer.append('{');
		for (int i = 0; i < mSize; i++) {
			if (i > 0) {
				buffer.append(", ");
			}
			buffer.append(keyAt(i));
			buffer.append('=');
			Object val = valueAt(i);
			// A map stored inside itself is printed as a label, so toString doesn't recurse
			// without end.
			if (val != this) {
				buffer.append(val);
			} else {
				buffer.append("(this Map)");
			}
		}
		buffer.append('}');
		return buffer.toString();
	}
}
