/*
 * Factory contract that builds a local context for a remote file source and connection.
 */
package com.pspdfkit.viewer.filesystem.provider.remote;

public interface RemoteLocalContextProvider {
    RemoteLocalContext getLocalContext(RemoteFileSource fileSource, RemoteFileSystemConnection remoteFileSystemConnection);
}
