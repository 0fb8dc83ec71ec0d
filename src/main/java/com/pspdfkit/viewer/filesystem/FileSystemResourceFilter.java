/*
 * Defines the named filters that decide which file system resources are shown, each holding a
 * predicate that FileSystemResourceFilterKt.filter applies in turn.
 */
package com.pspdfkit.viewer.filesystem;

import com.pspdfkit.viewer.filesystem.model.Directory;
import com.pspdfkit.viewer.filesystem.model.FileSystemResource;
import com.pspdfkit.viewer.filesystem.model.FileSystemResourceKt;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;
import kotlin.text.StringsKt;
import kotlin.jvm.functions.Function1;

/**
 * File system resource filter.
 */
public enum FileSystemResourceFilter {
    /**
     * Only directories and PDF files.
     */
    DIRECTORIES_AND_PDF_FILES(resource -> checkDirectoryOrPdf(resource)),
    /**
     * All files not starting with a dot.
     */
    NONE_HIDDEN_FILES(resource -> checkNotHiddenFile(resource));

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * Returns true to keep a resource and false to drop it.
     */
    private final Function1<FileSystemResource, Boolean> filterPredicate;

    FileSystemResourceFilter(Function1<FileSystemResource, Boolean> filterPredicate) {
        this.filterPredicate = filterPredicate;
    }

    /**
     * Keeps every Directory regardless of its name; anything else is kept only when isPdf accepts
     * it.
     */
    private static final boolean checkDirectoryOrPdf(FileSystemResource resource) {
        // getClass forces a NullPointerException for a null resource.
        resource.getClass();
        return (resource instanceof Directory) || FileSystemResourceKt.isPdf(resource);
    }

    private static final boolean checkNotHiddenFile(FileSystemResource resource) {
        resource.getClass();
        // Case-sensitive prefix test on the name: ".nomedia" is dropped, while "notes.pdf" and
        // "a.b" are kept.
        return !StringsKt.startsWith(resource.getName(), ".", false);
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final Function1<FileSystemResource, Boolean> getFilterPredicate() {
        return this.filterPredicate;
    }
}
