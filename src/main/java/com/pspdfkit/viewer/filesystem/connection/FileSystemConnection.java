package com.pspdfkit.viewer.filesystem.connection;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;

import com.pspdfkit.viewer.filesystem.model.FileSystemResource;
import com.pspdfkit.viewer.filesystem.model.ResourceIdentifier;
import com.pspdfkit.viewer.filesystem.provider.FileSystemProvider;

import unnamed.dj0;
import unnamed.i95;
import unnamed.ru3;
import unnamed.s62;
import unnamed.td3;

/**
 * Stores find, rename and replace connections by getIdentifier, compared with yq2.f, not by
 * instance.
 */
public interface FileSystemConnection {
    /**
     * @return Provider that provides this connection
     */
    FileSystemProvider getProvider();

    /**
     * @return Connection name
     */
    String getName();

    /**
     * The in-memory store's rename calls this on its stored instance with the matching identifier,
     * which may differ from the instance the caller passed.
     */
    void setName(String name);

    /**
     * Connection's main parameters used for its creation
     */
    ConnectionParameters getParameters();

    /**
     * @return Reference to the root directory of connected file system
     */
    i95 getRootDirectory();

    /**
     * @return Icon representing this connection
     */
    td3 getIcon();

    /**
     * @return True when this connection should be hidden. False otherwise.
     */
    boolean getHidden();

    /**
     * @param context Context to be used if some connections could display additional user interaction
     * @param resource Resource we want to get preview image of
     * @param size Desired result size
     * @return Preview image of given resource
     */
    td3 getPreviewImage(Context context, FileSystemResource resource, Point size);

    /**
     * @return True when the user may want to modify the connection manually. False otherwise.
     */
    boolean getUserModifiable();

    /**
     * @param uri Uri to be used to resolve the resource
     * @return Resource with given uri if such resource exists
     */
    i95 getResource(Uri uri);

    /**
     * @param resourceIdentifier ResourceIdentifier to be used to resolve the resource
     * @return Resource with given ResourceIdentifier if such resource exists
     */
    i95 getResource(ResourceIdentifier resourceIdentifier);

    /**
     * Perform full connection validation, possibly with user interaction
     *
     * @param context Context used to get resources
     * @param fragmentManager Fragment manager used to show authentication dialog windows if necessary
     */
    dj0 authenticate(Context context, s62 fragmentManager);

    /**
     * Perform additional non-interactive validation.
     */
    dj0 validate();

    /**
     * Indicates current connection state
     */
    ru3 getConnected();

    /**
     * @return Unique connection identifier
     */
    String getIdentifier();

    /**
     * Close connection and release all connection related resources.
     */
    dj0 closeConnection();
}
