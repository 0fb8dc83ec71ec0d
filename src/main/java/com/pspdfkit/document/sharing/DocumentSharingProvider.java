package com.pspdfkit.document.sharing;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Serves the copies of documents prepared for sharing to the apps they are shared with, from a
 * folder of the app's cache. Its authority is the application id followed by {@link #AUTHORITY_SUFFIX}.
 */
public class DocumentSharingProvider extends FileProvider {
    public static final String AUTHORITY_SUFFIX = ".pdf.share";
    private static final String SHARED_FOLDER = "shared";

    @NonNull
    public static String getAuthority(@NonNull Context context) {
        return context.getPackageName() + AUTHORITY_SUFFIX;
    }

    /** The folder that the shared copies are written to; made if missing. */
    @NonNull
    public static File getSharedFileDirectory(@NonNull Context context) {
        File directory = new File(context.getCacheDir(), SHARED_FOLDER);
        //noinspection ResultOfMethodCallIgnored
        directory.mkdirs();
        return directory;
    }
}
