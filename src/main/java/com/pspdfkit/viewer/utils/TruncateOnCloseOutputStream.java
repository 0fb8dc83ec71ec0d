/*
 * Wraps a writable file descriptor as an output stream that truncates the file at the current
 * channel position when it is first closed. Writing shorter content over a longer file therefore
 * ends the file where the writes end.
 */
package com.pspdfkit.viewer.utils;

import android.os.ParcelFileDescriptor;

import java.io.IOException;

final class TruncateOnCloseOutputStream extends ParcelFileDescriptor.AutoCloseOutputStream {
    private final ParcelFileDescriptor descriptor;
    /**
     * Set on the first close, so a second close neither truncates again nor closes the descriptor
     * twice.
     */
    private boolean closed;

    public TruncateOnCloseOutputStream(ParcelFileDescriptor descriptor) {
        super(descriptor);
        this.descriptor = descriptor;
    }

    // Cuts off any leftover bytes of the previous content before closing.
    @Override
    public void close() throws IOException {
        if (!this.closed) {
            this.closed = true;

            try {
                // getStatSize returns -1 when the descriptor is not a regular file, such as a pipe
                // or socket, and truncation is skipped in that case.
                if (this.descriptor.getStatSize() >= 0L) {
                    this.getChannel().truncate(this.getChannel().position());
                }
            } finally {
                // Runs in finally so the descriptor is closed even when truncation throws.
                super.close();
            }
        }
    }
}
