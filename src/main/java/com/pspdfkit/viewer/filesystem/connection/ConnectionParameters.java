package com.pspdfkit.viewer.filesystem.connection;

/**
 * Implemented by the object each FileSystemConnection returns from getParameters.
 */
public interface ConnectionParameters {
    /**
     * @return Exported connection parameters in an encoded string form
     */
    String encode();
}
