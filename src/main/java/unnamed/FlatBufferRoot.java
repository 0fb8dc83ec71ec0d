package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Reads the root table offset at the buffer's position, as the flatbuffer tables' getRootAs methods do. */
public final class FlatBufferRoot {
    private FlatBufferRoot() {}

    public static int readRootOffset(ByteBuffer bb, ByteOrder order) {
        return bb.order(order).getInt(bb.position());
    }

    public static int readOrderedInt(ByteBuffer bb, ByteOrder order) {
        return readRootOffset(bb, order);
    }

    public static int readInt(ByteBuffer bb, ByteOrder order) {
        return readRootOffset(bb, order);
    }

    public static int readOffset(ByteBuffer bb, ByteOrder order) {
        return readRootOffset(bb, order);
    }
}
