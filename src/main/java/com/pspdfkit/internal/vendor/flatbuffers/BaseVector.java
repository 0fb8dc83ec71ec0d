package com.pspdfkit.internal.vendor.flatbuffers;

import java.nio.ByteBuffer;

/**
 * Base for accessing a length-prefixed vector inside a FlatBuffer.
 */
public class BaseVector {
    private int vector;
    private int length;
    private int element_size;
    protected ByteBuffer bb;

    /**
     * Byte offset of element j; for example, vector 100, element size 4 and j 3 give 112. It is
     * not checked against length.
     */
    public int __element(int j) {
        return vector + j * element_size;
    }

    public void __reset(int _vector, int _element_size, ByteBuffer _bb) {
        bb = _bb;
        if (bb != null) {
            vector = _vector;
            // The element count is a 32-bit int stored in the four bytes just before the vector
            // start.
            length = bb.getInt(vector - 4);
            element_size = _element_size;
        } else {
            // A null buffer leaves an empty vector of length 0.
            vector = 0;
            length = 0;
            element_size = 0;
        }
    }

    public void reset() {
        __reset(0, 0, null);
    }

    public int __vector() {
        return vector;
    }

    /**
     * The number of elements in the vector.
     *
     * @return The number of elements in the vector.
     */
    public int length() {
        return length;
    }
}
