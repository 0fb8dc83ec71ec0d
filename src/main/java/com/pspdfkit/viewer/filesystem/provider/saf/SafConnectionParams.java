/*
 * Package-private singleton parameters for the SAF connection. It has no fields, so encode returns
 * a fixed string that carries no per-connection data.
 */
package com.pspdfkit.viewer.filesystem.provider.saf;

import com.pspdfkit.viewer.filesystem.connection.ConnectionParameters;

/**
 * Empty parameters for the SAF file system connection.
 */
final class SafConnectionParams implements ConnectionParameters {
    public static final SafConnectionParams INSTANCE = new SafConnectionParams();

    private SafConnectionParams() {}

    @Override
    public String encode() {
        return "viewer-saf-filesystem-params";
    }
}
