package com.pspdfkit.viewer.filesystem.provider.remote;

import java.util.Date;

import org.json.JSONObject;

/**
 * An interface for every item on any {@link RemoteFileSource}.
 */
public interface RemoteMetadata {

    /**
     * The remote identifier of this file or folder.
     */
    String getId();

    /**
     * @return The name of this file or folder.
     */
    String getName();

    /**
     * @return The date when this item was last modified.
     */
    Date getModifiedDate();

    /**
     * @return {@code true} if this is a folder, {@code false} otherwise.
     */
    boolean isFolder();

    /**
     * Encodes any additional information for this remote item, so that {@link RemoteFileSource} can recreate
     * this {@link RemoteMetadata} from a {@code RemoteMetadataModel} in {@code RemoteFileSource#metadataFromModel}.
     */
    JSONObject encodeAdditionalMetadata();

    /**
     * @return The remote identifier of this item's parent folder.
     */
    String getParentId();

}
