package com.pspdfkit.viewer.filesystem.model;

import unnamed.Observable;
import unnamed.Single;

/**
 * Represents a directory in the file system.
 */
public interface Directory extends FileSystemResource {

    /**
     * Creates a subdirectory in this directory with the specified name and returns it.
     */
    Single createSubDirectory(String name);

    /**
     * Creates a child file in this directory with the specified name and returns its created instance.
     */
    Single createFile(String name);

    /**
     * Searches this directory for resources matching the given term.
     *
     * @param term the term to be searched
     */
    Single search(String term);

    /**
     * Lists the resources of this directory.
     */
    Single list();

    /**
     * Returns the observable that emits when the content of this directory changes.
     */
    Observable observeContentChanges();

    /**
     * Checks if the given resource is a child of this directory.
     */
    Single isChild(FileSystemResource resource);
}
