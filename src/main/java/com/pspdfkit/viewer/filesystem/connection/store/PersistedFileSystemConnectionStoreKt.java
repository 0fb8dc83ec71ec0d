/*
 * Resolves a resource identifier across a store. It looks up the connection named by the
 * identifier's connection identifier through HelpersKt.getConnectionWithIdentifier, then maps that
 * connection with f to its own getResource(resourceIdentifier). It also exposes, through a getter,
 * a fixed message about a duplicate connection identifier.
 */
package com.pspdfkit.viewer.filesystem.connection.store;

import com.pspdfkit.viewer.filesystem.connection.FileSystemConnection;
import com.pspdfkit.viewer.filesystem.model.ResourceIdentifier;

import unnamed.b92;
import unnamed.i95;

public final class PersistedFileSystemConnectionStoreKt {

    private static final String connectionExistsError = "A connection with that identifier already exists in the store.";

    public static final String getConnectionExistsError() {
        return connectionExistsError;
    }

    public static final i95 getResourceWithIdentifier(FileSystemConnectionStore $this$getResourceWithIdentifier, ResourceIdentifier resourceIdentifier) {
        resourceIdentifier.getClass();
        return HelpersKt.getConnectionWithIdentifier($this$getResourceWithIdentifier, resourceIdentifier.getConnectionIdentifier()).f(new b92() {
            public Object apply(Object value) {
                FileSystemConnection connection = (FileSystemConnection) value;
                connection.getClass();
                return connection.getResource(resourceIdentifier);
            }
        });
    }
}
