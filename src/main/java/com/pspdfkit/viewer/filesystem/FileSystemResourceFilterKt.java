/*
 * Narrows a collection of resources through a set of filters, keeping only what every filter
 * accepts.
 */
package com.pspdfkit.viewer.filesystem;

import com.pspdfkit.viewer.filesystem.model.FileSystemResource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

import unnamed.CollectionHelpers;
import unnamed.UnaryFunction;

public final class FileSystemResourceFilterKt {

    /**
     * Applies the specified [filter] on [resources] and returns the filtered subset as a new list.
     */
    public static final List<FileSystemResource> filter(EnumSet<FileSystemResourceFilter> $this$filter, Collection<? extends FileSystemResource> resources) {
        $this$filter.getClass();
        resources.getClass();
        // EnumSet iterates in declaration order, and each pass filters the survivors of the
        // previous pass; e.g. directories "src" and ".git" both pass DIRECTORIES_AND_PDF_FILES,
        // then NONE_HIDDEN_FILES drops ".git".
        for (FileSystemResourceFilter filter : $this$filter) {
            UnaryFunction filterPredicate = filter.getFilterPredicate();
            Collection<FileSystemResource> filtered = new ArrayList<>();
            for (FileSystemResource resource : resources) {
                if ((Boolean) filterPredicate.invoke(resource)) {
                    filtered.add(resource);
                }
            }
            resources = filtered;
        }
        // With an empty set no pass runs and the input comes back as a list; relative order is
        // preserved either way.
        return CollectionHelpers.toList(resources);
    }
}
