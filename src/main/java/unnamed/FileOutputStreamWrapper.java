/*
 * An output stream that passes flush and every write overload on to a wrapped FileOutputStream but
 * ignores close. Closing this wrapper therefore leaves the file stream open, and whoever holds
 * that stream must close it.
 */
package unnamed;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class FileOutputStreamWrapper extends OutputStream {

    public final FileOutputStream stream;

    public FileOutputStreamWrapper(FileOutputStream fileOutputStream) {
        this.stream = fileOutputStream;
    }

    @Override
    public final void close() {
        // Do nothing.
    }

    @Override
    public final void flush() throws IOException {
        stream.flush();
    }

    @Override
    public final void write(int i) throws IOException {
        stream.write(i);
    }

    @Override
    public final void write(byte[] bArr) throws IOException {
        // Throws NullPointerException for a null array before anything reaches the file stream;
        // the three-argument write does the same.
        bArr.getClass();
        stream.write(bArr);
    }

    @Override
    public final void write(byte[] bArr, int i, int i2) throws IOException {
        bArr.getClass();
        stream.write(bArr, i, i2);
    }
}
