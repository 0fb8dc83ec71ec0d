/*
 * Holds the tree URI of a SAF connection. Its encoding is the URI's string form, so two parameter
 * objects for the same tree URI encode identically.
 */
package com.pspdfkit.viewer.filesystem.provider.saf;

import android.net.Uri;

import com.pspdfkit.viewer.filesystem.connection.ConnectionParameters;

/**
 * Parameters for a StorageAccessTreeFileSystemConnection.
 */
public final class StorageAccessTreeFileSystemConnectionParameters implements ConnectionParameters {

    private final Uri treeUri;

    public StorageAccessTreeFileSystemConnectionParameters(Uri treeUri) {
        this.treeUri = treeUri;
    }

    @Override
    public String encode() {
        String uri = treeUri.toString();
        return uri.toString();
    }

    public final Uri getTreeUri() {
        return treeUri;
    }
}
