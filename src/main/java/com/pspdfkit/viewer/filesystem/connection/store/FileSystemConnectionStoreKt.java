/*
 * Searches all of a store's connections for a resource at a given uri and keeps only File results.
 * The store's connections are flattened into a ru3, and each connection is mapped through
 * getResourceAsObservable, so a lookup that throws becomes sv3.o. A second f step then turns each
 * resource into ru3.j(resource) or sv3.o, and the chained result is wrapped in a qv3.
 */
package com.pspdfkit.viewer.filesystem.connection.store;

import android.net.Uri;

import com.pspdfkit.viewer.filesystem.connection.FileSystemConnection;
import com.pspdfkit.viewer.filesystem.connection.FileSystemConnectionKt;
import com.pspdfkit.viewer.filesystem.model.File;
import com.pspdfkit.viewer.filesystem.model.FileSystemResource;
import com.pspdfkit.viewer.shared.utils.RxHelpersKt;

import unnamed.b92;
import unnamed.qv3;
import unnamed.qw3;
import unnamed.ru3;
import unnamed.sv3;
import unnamed.td3;

public final class FileSystemConnectionStoreKt {

    public static final td3 locateFileByUri(FileSystemConnectionStore $this$locateFileByUri, Uri uri) {
        uri.getClass();
        ru3 connections = RxHelpersKt.flattenAsObservable($this$locateFileByUri.getConnections());
        return new qv3(connections.f((b92) (new b92() {
            public Object apply(Object value) {
                FileSystemConnection connection = (FileSystemConnection) value;
                connection.getClass();
                return FileSystemConnectionKt.getResourceAsObservable(connection, uri);
            }
        }), Integer.MAX_VALUE).f((b92) (new b92() {
            public Object apply(Object value) {
                FileSystemResource resource = (FileSystemResource) value;
                resource.getClass();
                qw3 result;
                // A resource that is not a File goes to sv3.o, the same value a failed lookup
                // produces, so only files pass on.
                if (resource instanceof File) {
                    result = ru3.j(resource);
                } else {
                    result = sv3.o;
                }

                return result;
            }
        }), Integer.MAX_VALUE));
    }
}
