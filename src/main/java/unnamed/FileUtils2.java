/*
 * Kotlin-style file helpers: recursive deletion over a bottom-up tree walk, splitting a name from
 * its extension, joining paths, and reading or writing a whole file as UTF-8. writeText passes the
 * string to writeEncoded, which encodes short strings in one call and longer ones in fixed-size
 * chunks. readText and writeText close their stream on both the normal and the failing path.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;

public abstract class FileUtils2 extends PathUtils {
    public static final boolean deleteRecursively(File file) {
        boolean deleted;
        // Bottom-up order visits children before their directory, so each directory is already
        // empty when its own delete runs.
        FileTreeWalk walk = new FileTreeWalk(file, FileWalkDirection.BOTTOM_UP);
        IteratorBase iterator = new FileTreeWalkIterator(walk);
        boolean allDeleted = true;
        while (true) {
            if (iterator.hasNext()) {
                File child = (File) iterator.next();
                // An entry counts as removed if delete succeeds or it no longer exists afterwards.
                // Failures do not stop the walk; they only make the result false.
                if (!child.delete() && child.exists()) {
                    deleted = false;
                } else {
                    deleted = true;
                }
                if (allDeleted && deleted) {
                    allDeleted = true;
                } else {
                    allDeleted = false;
                }
            } else {
                return allDeleted;
            }
        }
    }

    // Throws the given throwable without it having to be declared.
    @SuppressWarnings("unchecked")
    private static final <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        throw (T) th;
    }

    public static final String getExtension(File file) {
        String name = file.getName();
        // Uses the last dot, so "archive.tar.gz" gives "gz" and a name with no dot, such as
        // "README", gives an empty string.
        int lastDot = StringsKt.lastIndexOf(name, '.', 0, 6);
        if (lastDot == -1) {
            return "";
        }
        return name.substring(lastDot + 1, name.length());
    }

    public static final String getNameWithoutExtension(File file) {
        String name = file.getName();
        // Cuts at the last dot, so "archive.tar.gz" gives "archive.tar".
        return StringsKt.substringBeforeLast(name, ".");
    }

    public static final String readText(File file) {
        try {
            Charset charset = Charsets.UTF_8;
            InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(file), charset);
            String rawText;
            try {
                rawText = TextStreamsKt.readText(inputStreamReader);
            } catch (Throwable e) {
                try {
                    throw e;
                } finally {
                    // Closes the reader with the original exception, so a failure in close cannot
                    // hide the read failure.
                    CloseableKt.closeFinally(inputStreamReader, e);
                }
            }
            inputStreamReader.close();
            return rawText;
        } catch (Throwable thrown) {
            // Checked exceptions such as IOException escape through here without a throws clause.
            throw rethrowUnchecked(thrown);
        }
    }

    public static final File resolveFile(File file, File file2) {
        String path = file2.getPath();
        // A child path that has a root is returned unchanged and the base is ignored.
        if (PathUtils.getRootLength(path) > 0) {
            return file2;
        }
        String string = file.toString();
        // A separator is inserted only if the base is non-empty and does not already end with one.
        // For example, "/data" plus "a.txt" gives "/data/a.txt", "/data/" gives the same, and an
        // empty base gives "a.txt".
        if (string.length() != 0) {
            char separator = File.separatorChar;
            if (!StringsKt.endsWithChar(string, separator)) {
                return new File(string + separator + file2);
            }
        }
        return new File(string + file2);
    }

    public static final File resolveFileName(File file, String str) {
        return resolveFile(file, new File(str));
    }

    public static final void writeEncoded(FileOutputStream fileOutputStream, String str, Charset charset) throws IOException {
        // Strings under 16384 chars are encoded in one getBytes call. Malformed input is then
        // handled by getBytes, not by the REPLACE encoder below.
        if (str.length() < 16384) {
            byte[] bytes = str.getBytes(charset);
            fileOutputStream.write(bytes);
            return;
        }
        CharsetEncoder encoder = charset.newEncoder().onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
        CharBuffer charBuffer = CharBuffer.allocate(8192);
        // The byte buffer holds 8192 chars at the encoder's worst-case bytes per char, so one
        // chunk always fits and the encoder never reports overflow.
        ByteBuffer byteBuffer = ByteBuffer.allocate(8192 * (int) Math.ceil(encoder.maxBytesPerChar()));
        // Number of characters carried over from the previous chunk.
        int carried = 0;
        int start = 0;
        while (start < str.length()) {
            // Each chunk reads up to 8192 chars, minus the slot taken by any char carried over at
            // index 0.
            int chunk = Math.min(8192 - carried, str.length() - start);
            int end = start + chunk;
            char[] chars = charBuffer.array();
            str.getChars(start, end, chars, carried);
            ((Buffer) charBuffer).limit(chunk + carried);
            // carried is set to 1 in advance and reset to 0 below once the encoder has consumed
            // the whole chunk.
            carried = 1;
            // endOfInput is true only for the last chunk. Before that, the encoder may hold back a
            // trailing char it cannot encode yet, such as the first half of a surrogate pair.
            if (!encoder.encode(charBuffer, byteBuffer, end == str.length()).isUnderflow()) {
                AnnotationErrorLogger.fail("Check failed.");
                break;
            }
            fileOutputStream.write(byteBuffer.array(), 0, byteBuffer.position());
            if (charBuffer.position() != charBuffer.limit()) {
                // Moves the single leftover char to index 0, where the next chunk's chars are
                // placed after it.
                charBuffer.put(0, charBuffer.get());
            } else {
                carried = 0;
            }
            ((Buffer) charBuffer).clear();
            ((Buffer) byteBuffer).clear();
            start = end;
        }
    }

    public static final void writeText(File file, String str) throws IOException {
        Charset charset = Charsets.UTF_8;
        // Opening the stream truncates any existing file before writing.
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        try {
            writeEncoded(fileOutputStream, str, charset);
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                CloseableKt.closeFinally(fileOutputStream, e);
            }
        }
        fileOutputStream.close();
    }
}
