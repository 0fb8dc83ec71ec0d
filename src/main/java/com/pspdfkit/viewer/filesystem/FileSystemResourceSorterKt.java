/*
 * Helpers for sorting resources: they read sort flags from an option set and derive the name and
 * size keys.
 */
package com.pspdfkit.viewer.filesystem;

import com.pspdfkit.viewer.filesystem.model.File;
import com.pspdfkit.viewer.filesystem.model.FileSystemResource;

import java.util.EnumSet;
import java.util.Locale;

public final class FileSystemResourceSorterKt {
    public static final boolean getCaseSensitive(EnumSet<SortOptions> enumSet) {
        enumSet.getClass();
        return enumSet.contains(SortOptions.CASE_SENSITIVE);
    }

    public static final boolean getFoldersOnTop(EnumSet<SortOptions> enumSet) {
        enumSet.getClass();
        return enumSet.contains(SortOptions.FOLDERS_ON_TOP);
    }

    static final String getLowercaseName(FileSystemResource $this$lowercaseName) {
        // Locale.ROOT keeps this key independent of the device language, so "Item" always becomes
        // "item".
        return $this$lowercaseName.getName().toLowerCase(Locale.ROOT);
    }

    static final long getSize(FileSystemResource $this$size) {
        // Only a File has a size; directories and other resources sort as 0.
        File file = $this$size instanceof File ? (File) $this$size : null;
        if (file != null) {
            return file.getSize();
        }
        return 0;
    }
}
