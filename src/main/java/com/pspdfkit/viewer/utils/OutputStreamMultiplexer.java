/*
 * Fans one output stream out to a list of registered streams, forwarding every write, flush and
 * close to each of them in the order they were added. A failing target does not stop the call from
 * reaching the targets after it, so one broken stream cannot starve the others. Targets must be
 * registered with addStream before writing, because a stream added later never sees bytes already
 * written.
 */
package com.pspdfkit.viewer.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class OutputStreamMultiplexer extends OutputStream {
    public static final int $stable = 8;
    /**
     * The list order decides the order targets receive each call; addStream keeps duplicates out,
     * and close does not empty the list.
     */
    private final List<OutputStream> streams = new ArrayList<>();

    public final void addStream(OutputStream stream) {
        // contains compares with equals, so registering the same stream twice keeps a single entry
        // and that stream receives each byte once, not twice.
        if (!this.streams.contains(stream)) {
            this.streams.add(stream);
        }
    }

    // Each operation is applied to every stream; the last IOException is rethrown afterwards.
    @Override
    public void close() throws IOException {
        IOException thrownError = null;
        for (OutputStream stream : this.streams) {
            try {
                stream.close();
            } catch (IOException thrown) {
                thrownError = thrown;
            }
        }
        // Only the IOException from the latest failing target survives; earlier ones are dropped.
        // With no targets registered, each method returns without doing anything.
        if (thrownError != null) {
            throw thrownError;
        }
    }

    @Override
    public void flush() throws IOException {
        IOException thrownError = null;
        for (OutputStream stream : this.streams) {
            try {
                stream.flush();
            } catch (IOException thrown) {
                thrownError = thrown;
            }
        }
        if (thrownError != null) {
            throw thrownError;
        }
    }

    @Override
    public void write(int b) throws IOException {
        IOException thrownError = null;
        for (OutputStream stream : this.streams) {
            try {
                stream.write(b);
            } catch (IOException thrown) {
                thrownError = thrown;
            }
        }
        if (thrownError != null) {
            throw thrownError;
        }
    }

    @Override
    public void write(byte[] b) throws IOException {
        IOException thrownError = null;
        // The whole array is forwarded through write(byte[]) rather than converted to an offset
        // call, so each target handles it with its own overload.
        for (OutputStream stream : this.streams) {
            try {
                stream.write(b);
            } catch (IOException thrown) {
                thrownError = thrown;
            }
        }
        if (thrownError != null) {
            throw thrownError;
        }
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        IOException thrownError = null;
        for (OutputStream stream : this.streams) {
            try {
                stream.write(b, off, len);
            } catch (IOException thrown) {
                thrownError = thrown;
            }
        }
        if (thrownError != null) {
            throw thrownError;
        }
    }
}
