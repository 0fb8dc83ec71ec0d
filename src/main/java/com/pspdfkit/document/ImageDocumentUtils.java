package com.pspdfkit.document;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;

import java.util.Locale;

/** Tells images that {@link ImageDocumentLoader} opens (JPEG, PNG) from other files. */
public final class ImageDocumentUtils {
    private ImageDocumentUtils() {}

    /** Whether the Uri names a JPEG or PNG image, by its content type or else its file extension. */
    public static boolean isImageUri(@NonNull Context context, @NonNull Uri uri) {
        String type = null;
        try {
            type = context.getContentResolver().getType(uri);
        } catch (RuntimeException ignored) {
            // A provider that can't be asked leaves the extension to decide.
        }
        if (type == null) {
            String path = uri.getLastPathSegment();
            int dot = path == null ? -1 : path.lastIndexOf('.');
            String extension = dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.ROOT);
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (type == null && (extension.equals("jpg") || extension.equals("jpeg") || extension.equals("png"))) {
                type = extension.equals("png") ? "image/png" : "image/jpeg";
            }
        }
        return "image/jpeg".equals(type) || "image/png".equals(type);
    }
}
