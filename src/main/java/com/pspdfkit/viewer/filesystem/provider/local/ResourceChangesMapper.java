/*
 * Stateless mapper that replaces each resource with that resource's own observeChanges stream.
 * observeDirectoryContent flatMaps with it to merge the change streams of a directory's entries.
 */
package com.pspdfkit.viewer.filesystem.provider.local;

import com.pspdfkit.viewer.filesystem.model.FileSystemResource;

import unnamed.Function;
import unnamed.ObservableSource;

final class ResourceChangesMapper<T, R> implements Function {
    public static final ResourceChangesMapper INSTANCE = new ResourceChangesMapper<>();

    public ResourceChangesMapper() {
    }

    @Override
    public Object apply(Object o) {
        return apply((FileSystemResource) o);
    }

    public final ObservableSource apply(FileSystemResource fileSystemResource) {
        return fileSystemResource.observeChanges();
    }
}
