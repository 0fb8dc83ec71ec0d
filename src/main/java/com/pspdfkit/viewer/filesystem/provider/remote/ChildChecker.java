/*
 * Single-method check for whether one remote item lies inside another.
 */
package com.pspdfkit.viewer.filesystem.provider.remote;

public interface ChildChecker {

    boolean isChild(RemoteMetadata child, RemoteMetadata parent);

}
