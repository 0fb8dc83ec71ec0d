/*
 * Singleton connection parameters for the root file system. There is no state to serialize, so
 * encode returns one fixed string.
 */
package com.pspdfkit.viewer.filesystem.provider.root;

import com.pspdfkit.viewer.filesystem.connection.ConnectionParameters;

public final class RootConnectionParams implements ConnectionParameters {
    public static final RootConnectionParams INSTANCE = new RootConnectionParams();

    private RootConnectionParams() {
    }

    @Override
    public String encode() {
        return "viewer-root-filesystem-params";
    }
}
