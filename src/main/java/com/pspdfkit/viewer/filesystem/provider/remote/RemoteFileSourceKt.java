package com.pspdfkit.viewer.filesystem.provider.remote;

import unnamed.ConfigurationComparison;

public final class RemoteFileSourceKt {

    /**
     * @return {@code true} if the metadata is a non-folder metadata class.
     */
    public static final boolean isFile(RemoteMetadata metadata) {
        // Both checks are needed, because only RemoteFileMetadata carries a MIME type, size and
        // version.
        return !metadata.isFolder() && metadata instanceof RemoteFileMetadata;
    }

    /**
     * @return {@code true} if the metadata represents a PDF file type.
     */
    public static final boolean isPdf(RemoteFileMetadata metadata) {
        // Only an exact "application/pdf" MIME type counts as a PDF.
        return ConfigurationComparison.areEqual(metadata.getMimeType(), "application/pdf");
    }
}
