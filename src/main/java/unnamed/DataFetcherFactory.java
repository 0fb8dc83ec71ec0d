/*
 * Builds a rewinder for data of the kind picked by the type byte and reports that kind's class.
 * Type 0 means ByteBuffer, type 1 means any object, and anything else means ParcelFileDescriptor.
 */
package unnamed;

import android.os.ParcelFileDescriptor;

import java.nio.ByteBuffer;

public final class DataFetcherFactory implements RewinderFactory {
    public final byte type;

    public DataFetcherFactory(byte type) {
        this.type = type;
    }

    @Override
    public final DataRewinder build(Object data) {
        // The casts in cases 0 and default throw ClassCastException if the data is not of the kind
        // the type byte names.
        switch (type) {
            case 0:
                ByteBuffer byteBuffer = (ByteBuffer) data;
                return new ByteBufferRewinder(byteBuffer);
            case 1:
                return new DefaultRewinder(data);
            default:
                ParcelFileDescriptor parcelFileDescriptor = (ParcelFileDescriptor) data;
                return new com.bumptech.glide.load.data.a(parcelFileDescriptor);
        }
    }

    @Override
    public final Class getDataClass() {
        switch (type) {
            case 0:
                return ByteBuffer.class;
            case 1:
                // Type 1 accepts any object, so it reports no data class, and this call always
                // throws for it.
                throw new UnsupportedOperationException("Not implemented");
            default:
                return ParcelFileDescriptor.class;
        }
    }
}
