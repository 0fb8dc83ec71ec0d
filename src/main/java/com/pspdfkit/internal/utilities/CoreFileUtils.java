package com.pspdfkit.internal.utilities;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.pspdfkit.document.DocumentSource;
import com.pspdfkit.document.providers.DataProvider;

import java.io.File;

public final class CoreFileUtils {
    private CoreFileUtils() {}

    /** The size in bytes of the document's file or data provider; 0 when it can't be told. */
    public static long getFileSize(@NonNull DocumentSource source) {
        DataProvider provider = source.getDataProvider();
        if (provider != null) {
            return Math.max(0, provider.getSize());
        }
        Uri uri = source.getFileUri();
        return uri != null && uri.getPath() != null && "file".equals(uri.getScheme()) ? new File(uri.getPath()).length() : 0;
    }
}
