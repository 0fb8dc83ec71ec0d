/*
 * Opens a content URI for writing so that the new content replaces the old one completely, instead
 * of leaving stale bytes past the end of what was written.
 */
package com.pspdfkit.viewer.utils;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.OutputStream;

public final class OverwriteOutputStreamKt {
    // Falls back to a truncating descriptor stream when the provider does not support the "wt" mode.
    public static final OutputStream openOutputStreamForOverwrite(ContentResolver contentResolver, Uri uri) throws FileNotFoundException {
        try {
            return contentResolver.openOutputStream(uri, "wt");
        } catch (Exception e) {
            // Only IllegalArgumentException, UnsupportedOperationException and
            // FileNotFoundException switch to the fallback; any other exception propagates
            // unchanged.
            if (!(e instanceof IllegalArgumentException) && !(e instanceof UnsupportedOperationException)
                    && !(e instanceof FileNotFoundException)) {
                throw e;
            }
            ParcelFileDescriptor descriptor = contentResolver.openFileDescriptor(uri, "w");
            // When the resolver returns no descriptor the method returns null, so callers must
            // handle a null stream.
            return descriptor != null ? new TruncateOnCloseOutputStream(descriptor) : null;
        }
    }
}
