/*
 * Abstract base for Storage Access Framework providers. It stores the identifier and cover
 * renderer passed to its constructor and returns those same fields. getIdentifier fulfils
 * FileSystemProvider, and the renderer getter is final so subclasses share it.
 */
package com.pspdfkit.viewer.filesystem.provider.saf;

import com.pspdfkit.viewer.filesystem.provider.FileSystemProvider;
import com.pspdfkit.viewer.modules.DocumentCoverRenderer;

/**
 * Base class for SAF-based {@link FileSystemProvider} implementations.
 */
public abstract class SAFFileSystemProvider implements FileSystemProvider {

    private final String identifier;
    private final DocumentCoverRenderer documentCoverRenderer;

    public SAFFileSystemProvider(String identifier, DocumentCoverRenderer documentCoverRenderer) {
        this.identifier = identifier;
        this.documentCoverRenderer = documentCoverRenderer;
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    public final DocumentCoverRenderer getDocumentCoverRenderer() {
        return documentCoverRenderer;
    }

}
