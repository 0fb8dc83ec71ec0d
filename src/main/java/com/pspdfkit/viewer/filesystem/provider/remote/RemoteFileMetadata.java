package com.pspdfkit.viewer.filesystem.provider.remote;

/**
 * An interface for metadata directly associated with a file.
 */
public interface RemoteFileMetadata extends RemoteMetadata {

    /**
     * @return The MIME type of this file.
     */
    String getMimeType();

    /**
     * @return The size of this file in bytes.
     */
    long getSize();

    /**
     * @return The specific file version.
     */
    String getVersion();

}
