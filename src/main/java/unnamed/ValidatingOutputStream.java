/*
 * Wraps an output stream and checks a list of pending entries after each write. Every write
 * reaches the wrapped stream before the check, so bytes are already sent when a write throws.
 * Writes throw whenever the list is non-empty. Close closes the wrapped stream only when every
 * entry is null. Throwables are rethrown unchanged through sneakyThrow, without being declared.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

public final class ValidatingOutputStream extends WrappingOutputStream {
    public static final int DEFAULT_FLAGS;
    public final ArrayList pending;

    static {
        DEFAULT_FLAGS = 0;
    }

    public ValidatingOutputStream(OutputStream out, ArrayList pending) {
        super(out);
        this.pending = pending;
    }

    @Override
    public final void close() {
        try {
            Iterator iterator = this.pending.iterator();

            // Null entries are skipped; the first non-null entry fails the close.
            Object o;
            do {
                if (!iterator.hasNext()) {
                    super.close();
                    return;
                }

                o = iterator.next();
            } while(o == null);

            // A non-null entry makes close throw, and the wrapped stream is left open.
            ExceptionThrower.throwClassCast();
            return;
        } catch (Throwable thrown) {
            // Checked and unchecked throwables alike pass through unchanged, so close needs no
            // throws clause.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void write(int b) throws IOException {
        // The byte is written before the check, so a call that throws has still sent it.
        out.write(b);
        Iterator iterator = this.pending.iterator();
        if (iterator.hasNext()) {
            throw Hashing.leftoverError(iterator);
        }
    }

    @Override
    public final void write(byte[] b) {
        try {
            out.write(b);
            Iterator iterator = this.pending.iterator();
            if (!iterator.hasNext()) {
                return;
            }

            // With a non-empty list this write always throws: a NullPointerException when the
            // first entry is null, otherwise the class-cast error.
            if (iterator.next() == null) {
                int length = b.length;
                throw null;
            }

            ExceptionThrower.throwClassCast();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
        Iterator iterator = this.pending.iterator();
        // Same rule as the single-byte write: the range is written first, and then any entry in
        // the list causes a throw.
        if (iterator.hasNext()) {
            throw Hashing.leftoverError(iterator);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
