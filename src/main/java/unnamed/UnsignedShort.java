/*
 * Wraps a short whose ordering and text treat it as unsigned 16-bit, while equality and hashing
 * use the raw bits.
 */
package unnamed;

// Boxes a short that is read as an unsigned 16-bit value.
public final class UnsignedShort implements Comparable {
    public final short value;

    public UnsignedShort(short value) {
        this.value = value;
    }

    @Override
    public int compareTo(Object other) {
        short that = ((UnsignedShort) other).value;
        UnsignedShort self = this;
        // Masking with 65535 lifts negatives into the upper range: (short) -1 compares as 65535,
        // above 1, and toString prints it as 65535.
        return IntUtil.compare(self.value & 65535, that & 65535);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof UnsignedShort) {
            short that = ((UnsignedShort) obj).value;
            if (this.value == that) return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Short.hashCode(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value & 65535);
    }
}
