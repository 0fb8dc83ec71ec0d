/*
 * A Writer that collects characters into lines and sends each non-empty line to the debug log
 * under the FragmentManager tag. Both close and flush emit any pending partial line.
 */
package unnamed;

import android.util.Log;

import java.io.Writer;

public final class LogWriter extends Writer {
    public final StringBuilder buffer = new StringBuilder(128);

    @Override
    public void close() {
        this.flushBuffer();
    }

    @Override
    public void flush() {
        this.flushBuffer();
    }

    @Override
    public void write(char[] buf, int offset, int count) {
        int i;
        for(i = 0; i < count; ++i) {
            char c = buf[offset + i];
            // Character 10 is the newline; it ends the line and is not kept. So writing "a\nb"
            // logs "a" and leaves "b" buffered.
            if (c == 10) {
                this.flushBuffer();
            } else {
                this.buffer.append(c);
            }
        }
    }

    public void flushBuffer() {
        // An empty buffer is skipped, so blank lines and repeated flushes log nothing.
        if (this.buffer.length() > 0) {
            Log.d("FragmentManager", this.buffer.toString());
            this.buffer.delete(0, this.buffer.length());
        }
    }
}
