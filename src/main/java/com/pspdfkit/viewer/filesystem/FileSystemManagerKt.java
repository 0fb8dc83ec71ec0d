/*
 * Looks up a file system provider by its identifier string within a list of providers.
 */
package com.pspdfkit.viewer.filesystem;

import com.pspdfkit.viewer.filesystem.provider.FileSystemProvider;

import java.util.Iterator;
import java.util.List;

import unnamed.ObjectComparison;

public final class FileSystemManagerKt {

    /**
     * Scans in list order and returns the first match, so duplicate identifiers resolve to the
     * earliest provider; returns null when nothing matches or the list is empty.
     */
    public static final FileSystemProvider withIdentifier(List<? extends FileSystemProvider> $this$withIdentifier, String identifier) {
        // These getClass calls throw NullPointerException for a null list or identifier.
        $this$withIdentifier.getClass();
        identifier.getClass();
        Iterator it = $this$withIdentifier.iterator();
        while (it.hasNext()) {
            Object element = it.next();
            if (ObjectComparison.areEqual(((FileSystemProvider) element).getIdentifier(), identifier)) {
                return (FileSystemProvider) element;
            }
        }
        return null;
    }
}
