/*
 * Wraps a byte and compares and prints it as an unsigned value from 0 to 255, while equality and
 * hashing use the raw signed byte.
 */
package unnamed;

public final class UnsignedByte implements Comparable {

    public final byte value;

    @Override
    public final int compareTo(Object object) {
        // Masking with 255 maps negative bytes to their unsigned values, so byte -1 becomes 255
        // and sorts after 127.
        return IntUtil.compare(this.value & 255, ((UnsignedByte) object).value & 255);
    }

    @Override
    public final boolean equals(Object object) {
        return (object instanceof UnsignedByte) && this.value == ((UnsignedByte) object).value;
    }

    @Override
    public final int hashCode() {
        return Byte.hashCode(this.value);
    }

    public final String toString() {
        // For example, (byte) -128 prints as 128.
        return String.valueOf(this.value & 255);
    }

    public UnsignedByte(byte value) {
        this.value = value;
    }
}
