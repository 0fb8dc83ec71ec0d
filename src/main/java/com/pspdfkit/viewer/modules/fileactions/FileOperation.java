/*
 * Abstract base for file actions over a fixed set of resources: subclasses start and stop the
 * work, report progress as a stream, tell whether they are running or finished, and adjust
 * directory listings to show pending work.
 */
package com.pspdfkit.viewer.modules.fileactions;

import com.pspdfkit.viewer.filesystem.model.Directory;
import com.pspdfkit.viewer.filesystem.model.FileSystemResource;

import java.util.List;
import java.util.Set;

import unnamed.StreamSource;

public abstract class FileOperation {
    private final Set<FileSystemResource> files;

    public abstract List<FileSystemResource> prepareForDisplay(Directory directory, List<? extends FileSystemResource> resources);

    public final Set<FileSystemResource> getFiles() {
        return this.files;
    }

    public abstract void start();

    public abstract StreamSource observeProgress();

    public abstract boolean isFinished();

    public abstract boolean isRunning();

    public abstract void stop();

    public FileOperation(Set<? extends FileSystemResource> files) {
        // The set is stored as given, without a copy.
        this.files = (Set<FileSystemResource>) files;
    }
}
