/*
 * Wraps a whole byte array as a ByteSequence, reading, hashing, copying and writing it directly
 * from that array. Slices are SlicedByteSequence objects built from the same array reference plus
 * an offset and length. Equality dispatches on the other sequence's type, comparing arrays
 * outright, comparing against a slice's window, or asking the other sequence to compare itself.
 */
package unnamed;

import com.google.android.gms.internal.play_billing.zzfv;

import java.util.Arrays;

public final class ByteArrayString extends ByteSequence {
    /**
     * Held by reference as passed in, so later writes to the array show through every read; size()
     * is always its full length.
     */
    public final byte[] bytes;

    public ByteArrayString(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public final byte byteAt(int index) {
        return this.bytes[index];
    }

    @Override
    public final int partialHash(int hash, int length) {
        // Hashes bytes 0 to length-1, continuing from the given hash value.
        return ByteHashing.hashRange(hash, this.bytes, 0, length);
    }

    @Override
    public final int size() {
        return this.bytes.length;
    }

    // The slice covers bytes begin to end-1 of the array
    @Override
    public final ByteSequence substring(int begin, int end) {
        // checkRange validates begin and end against the array length and yields end - begin. An
        // empty range returns the shared EMPTY. Example: begin 2, end 5 gives a 3-byte slice
        // starting at index 2.
        int length = ByteSequence.checkRange(begin, end, this.bytes.length);
        return length == 0 ? ByteSequence.EMPTY : new SlicedByteSequence(this.bytes, begin, length);
    }

    @Override
    public final void copyTo(byte[] dest, int length) {
        // Copies the first length bytes to the start of dest. System.arraycopy throws
        // IndexOutOfBoundsException if either array is shorter than length.
        System.arraycopy(this.bytes, 0, dest, 0, length);
    }

    @Override
    public final void writeTo(ByteOutput output) throws zzfv {
        byte[] bytes = this.bytes;
        output.write(bytes, 0, bytes.length);
    }

    @Override
    public final boolean equalsRange(ByteSequence other) {
        if (other instanceof ByteArrayString) {
            // Two whole arrays match only when their lengths and every byte are equal.
            return Arrays.equals(this.bytes, ((ByteArrayString) other).bytes);
        }
        if (!(other instanceof SlicedByteSequence)) {
            // Any sequence type other than the two array-backed ones is asked to compare itself
            // against this one.
            return other.equalsRange(this);
        }
        SlicedByteSequence slice = (SlicedByteSequence) other;
        int otherLength = slice.length;
        int length = this.bytes.length;
        if (length > otherLength) {
            throw new IllegalArgumentException("Length too large: " + length + size());
        }
        if (length <= otherLength) {
            if (other instanceof ByteArrayString) {
                return ByteSequence.rangeEquals(0, 0, length, this.bytes, ((ByteArrayString) other).bytes);
            }
            if (other instanceof SlicedByteSequence) {
                byte[] left = this.bytes;
                byte[] right = slice.bytes;
                // Passes start 0 for this array and the slice's offset for its backing array, over
                // this array's full length.
                return ByteSequence.rangeEquals(0, slice.offset, length, left, right);
            }
            return other.substring(0, length).equals(substring(0, length));
        }
        Failures.fail(MessageFormatter.format(length, "Ran off end of other: 0, ", otherLength, ", "));
        return false;
    }
}
