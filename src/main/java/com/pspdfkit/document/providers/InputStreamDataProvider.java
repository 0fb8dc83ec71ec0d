/*
 * Gives the DataProvider's random-access read on top of a stream that can only go forward. Each
 * read opens a new stream, skips to the offset and fills a buffer, so implementers only have to
 * open the content from its start.
 */
package com.pspdfkit.document.providers;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

/** A data provider that reads its document from a stream that it opens anew for each read. */
public interface InputStreamDataProvider extends DataProvider {
    @NonNull InputStream openInputStream() throws Exception;

    @NonNull
    @Override
    default byte[] read(long size, long offset) {
        try (InputStream stream = openInputStream()) {
            long skipped = 0;
            while (skipped < offset) {
                long n = stream.skip(offset - skipped);
                // skip may return 0 before the end is reached. Reading one byte tells a stall from
                // the end of the stream, and at the end an offset past it yields an empty array.
                if (n <= 0) {
                    if (stream.read() < 0) return new byte[0];
                    n = 1;
                }
                skipped += n;
            }
            // The buffer is sized for the full request; the loop stops early only at the end of
            // the stream.
            byte[] buffer = new byte[(int) size];
            int read = 0;
            while (read < size) {
                int n = stream.read(buffer, read, (int) size - read);
                if (n < 0) break;
                read += n;
            }
            // A short read near the end is cut down: asking for 100 bytes with 40 left returns 40
            // bytes.
            if (read == size) return buffer;
            byte[] result = new byte[read];
            System.arraycopy(buffer, 0, result, 0, read);
            return result;
        } catch (Exception e) {
            throw new IllegalStateException("Could not read the document's data.", e);
        }
    }
}
