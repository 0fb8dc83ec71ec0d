/*
 * Helpers for the page disk cache: formatting byte counts as megabytes, writing bitmaps as lossy
 * WebP at quality 95, and reading files back as mutable bitmaps.
 */
package com.pspdfkit.internal.bitmaps;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.io.File;
import java.io.OutputStream;
import java.util.Arrays;

public final class PageDiskCacheKt {
    private static final String CACHE_SUBDIR = "page-disk-cache";
    private static final String LOG_TAG = "Nutri.PageDiskCache";
    private static final int WEBP_QUALITY = 95;

    static final String mb(long bytes) {
        // Divides by 1048576 and keeps two decimals, so 1572864 becomes "1.50 MB". The default
        // locale decides the decimal separator.
        return String.format("%.2f MB", Arrays.copyOf(new Object[]{Double.valueOf(((double) bytes) / 1048576.0d)}, 1));
    }

    static final boolean encodeWebp(Bitmap bitmap, OutputStream out) {
        Bitmap.CompressFormat compressFormat;
        // From API 30, WEBP_LOSSY names lossy WebP explicitly; older releases only offer the plain
        // WEBP format.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            compressFormat = Bitmap.CompressFormat.WEBP_LOSSY;
        } else {
            compressFormat = Bitmap.CompressFormat.WEBP;
        }
        // Returns whatever compress reports, which is false when encoding fails.
        return bitmap.compress(compressFormat, WEBP_QUALITY, out);
    }

    static final Bitmap decodeBitmap(File file) {
        String path = file.getAbsolutePath();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A mutable result lets the decoded bitmap be drawn into or modified later. decodeFile
        // returns null when the file cannot be decoded.
        opts.inMutable = true;
        return BitmapFactory.decodeFile(path, opts);
    }
}
