/*
 * Adapts a seekable input stream to MediaDataSource, so platform media code can read from it by
 * byte position. readAt remembers the position after each read and seeks only when a request does
 * not continue from it, so sequential reads skip seeking. The size is reported as unknown (-1),
 * and close does nothing.
 */
package unnamed;

import android.media.MediaDataSource;

import java.io.IOException;
import java.io.InputStream;

public final class InputStreamMediaDataSource extends MediaDataSource {
    public final SeekableInputStream stream;
    // Current read position in the stream, or -1 after a failed read.
    public long position = 0;

    @Override
    public final void close() {
    }

    @Override
    public final long getSize() {
        return -1L;
    }

    public InputStreamMediaDataSource(SeekableInputStream source) {
        this.stream = source;
    }

    @Override
    public final int readAt(long requestedPosition, byte[] buffer, int offset, int size) {
        InputStream inputStream = this.stream.inputStream;
        // A zero-length request returns 0 before the stream is touched.
        if (size == 0) {
            return 0;
        }
        try {
            if (requestedPosition < 0) {
                return -1;
            }
            long currentPosition = this.position;
            if (currentPosition != requestedPosition) {
                // A jump at or past the current position plus the available bytes is treated as
                // the end of the stream. For example, at position 100 with 50 bytes available, a
                // request at 150 returns -1. When the position is -1 after a failure, this check
                // is skipped and a seek is attempted.
                if (currentPosition >= 0 && requestedPosition >= currentPosition + inputStream.available()) {
                    return -1;
                }
                this.stream.seek(requestedPosition);
                this.position = requestedPosition;
            }
            // The read is capped at the number of bytes available without blocking.
            int available = size > inputStream.available() ? inputStream.available() : size;
            int read = this.stream.read(buffer, offset, available);
            if (read >= 0) {
                this.position += read;
                return read;
            }
        } catch (IOException ignored) {
        }
        // This point is reached on an IOException or a negative read count. Setting the position
        // to -1 forces a seek on the next call.
        this.position = -1L;
        return -1;
    }
}
