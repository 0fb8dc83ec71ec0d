package com.pspdfkit.viewer.filesystem.provider.remote;

import com.pspdfkit.viewer.filesystem.connection.ConnectionParameters;

/**
 * Base class for a remote file system parameters.
 */
public abstract class RemoteConnectionParameters implements ConnectionParameters {
    /**
     * The remote file source that operations on this connection go through.
     */
    public abstract RemoteFileSource getFileSource();
}
