package com.pspdfkit.internal.utilities;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Reading, writing and naming files given by their Uri (a file path or a content Uri). */
public final class FileUtils {
    private FileUtils() {}

    /** The last segment of the Uri's path without its extension ("report.pdf" gives "report"). */
    @Nullable
    public static String getFileNameWithoutExtension(@NonNull Uri uri) {
        String name = uri.getLastPathSegment();
        if (name == null) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * Keeps the access that the system granted to a content Uri (reading, and writing when asked)
     * after the app restarts; other Uris, and Uris granted without persistence, are left as they are.
     */
    public static void persistAndroidUriPermissions(@NonNull Context context, boolean write, @NonNull Uri uri) {
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return;
        }
        int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION | (write ? Intent.FLAG_GRANT_WRITE_URI_PERMISSION : 0);
        try {
            context.getContentResolver().takePersistableUriPermission(uri, flags);
        } catch (SecurityException ignored) {
            // Not granted as persistable: the access lasts as long as the grant.
        }
    }

    @NonNull
    public static InputStream openInputStream(@NonNull Context context, @NonNull Uri uri) throws IOException {
        if (isFile(uri)) {
            return new FileInputStream(uri.getPath());
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException("Could not open " + uri + " for reading.");
        }
        return in;
    }

    /** A stream that replaces the contents of the Uri; null when its provider gives none. */
    @Nullable
    public static OutputStream openOutputStreamForOverwrite(@NonNull Context context, @NonNull Uri uri) throws IOException {
        if (isFile(uri)) {
            return new FileOutputStream(new File(uri.getPath()), false);
        }
        return context.getContentResolver().openOutputStream(uri, "wt");
    }

    /** The app's cache folder of files that the SDK makes (a sound's WAV for its player), made if missing. */
    @NonNull
    public static File getNutrientCacheDirectory(@NonNull Context context) {
        File directory = new File(context.getCacheDir(), "nutrient");
        directory.mkdirs();
        return directory;
    }

    public static void copy(@NonNull InputStream in, @NonNull OutputStream out) throws IOException {
        byte[] buffer = new byte[65536];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        out.flush();
    }

    private static boolean isFile(@NonNull Uri uri) {
        return uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme());
    }
}
