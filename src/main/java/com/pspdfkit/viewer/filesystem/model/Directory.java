package com.pspdfkit.viewer.filesystem.model;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

/**
 * Represents a directory in the file system.
 */
public interface Directory extends FileSystemResource {

    /**
     * Creates a subdirectory in this directory with the specified name and returns it.
     */
    Single<Directory> createSubDirectory(String name);

    /**
     * Creates a child file in this directory with the specified name and returns its created instance.
     */
    Single<? extends java.io.OutputStream> createFile(String name);

    /**
     * Searches this directory for resources matching the given term.
     *
     * @param term the term to be searched
     */
    Single<? extends java.util.List<File>> search(String term);

    /**
     * Lists the resources of this directory.
     */
    Single<java.util.List<FileSystemResource>> list();

    /**
     * Returns the observable that emits when the content of this directory changes.
     */
    Observable<? extends FileSystemResource> observeContentChanges();

    /**
     * Checks if the given resource is a child of this directory.
     */
    Single<Boolean> isChild(FileSystemResource resource);
}
