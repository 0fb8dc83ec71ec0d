package com.pspdfkit.viewer.filesystem.provider.recents;

import com.pspdfkit.viewer.filesystem.connection.ConnectionParameters;

/**
 * Empty parameters for the recent documents connection.
 */
public final class RecentDocumentConnectionParams implements ConnectionParameters {
    /**
     * Every instance encodes to the same constant string, so any two of these parameters encode
     * identically.
     */
    @Override
    public String encode() {
        return "recent-documents-params";
    }
}
