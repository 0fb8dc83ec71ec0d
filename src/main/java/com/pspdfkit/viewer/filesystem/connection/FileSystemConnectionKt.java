/*
 * Helpers that resolve resources and root directories either from a connection directly or from
 * one held in an i95. The i95 variants pass f a b92 whose apply casts its argument to
 * FileSystemConnection and calls the matching interface method on it. The observable variants call
 * getResource on the connection, convert the result with n(), and then pass n a b92 that maps any
 * Throwable to sv3.o, so a failed lookup ends in sv3.o rather than the error.
 */
package com.pspdfkit.viewer.filesystem.connection;

import android.net.Uri;

import com.pspdfkit.viewer.filesystem.model.ResourceIdentifier;

import unnamed.b92;
import unnamed.i95;
import unnamed.ru3;
import unnamed.sv3;

public final class FileSystemConnectionKt {

    /**
     * The uri is null-checked here, before f is called, so a null argument fails at the call
     * itself and not later inside the mapping.
     */
    public static final i95 getResource(i95 $this$resource, Uri uri) {
        uri.getClass();
        return $this$resource.f((b92) (new b92() {
            public Object apply(Object value) {
                FileSystemConnection connection = (FileSystemConnection) value;
                connection.getClass();
                return connection.getResource(uri);
            }
        }));
    }

    public static final i95 getResource(i95 $this$resource, ResourceIdentifier resourceIdentifier) {
        resourceIdentifier.getClass();
        return $this$resource.f((b92) (new b92() {
            public Object apply(Object value) {
                FileSystemConnection connection = (FileSystemConnection) value;
                connection.getClass();
                return connection.getResource(resourceIdentifier);
            }
        }));
    }

    /**
     * getClass() on a null receiver or uri throws NullPointerException, so both arguments are
     * rejected before getResource is reached.
     */
    public static final ru3 getResourceAsObservable(FileSystemConnection $this$resourceAsObservable, Uri uri) {
        $this$resourceAsObservable.getClass();
        uri.getClass();
        return $this$resourceAsObservable.getResource(uri).n().n(new b92() {
            @Override
            public Object apply(Object value) {
                // The error's type is never inspected: every Throwable, whatever its cause, is
                // replaced by sv3.o.
                Throwable error = (Throwable) value;
                error.getClass();
                return sv3.o;
            }
        });
    }

    public static final ru3 getResourceAsObservable(FileSystemConnection $this$resourceAsObservable, ResourceIdentifier resourceIdentifier) {
        $this$resourceAsObservable.getClass();
        resourceIdentifier.getClass();
        return $this$resourceAsObservable.getResource(resourceIdentifier).n().n(new b92() {
            @Override
            public Object apply(Object value) {
                Throwable error = (Throwable) value;
                error.getClass();
                return sv3.o;
            }
        });

    }

    public static final i95 getRootDirectory(i95 $this$rootDirectory) {
        return $this$rootDirectory.f(new b92() {
            public Object apply(Object value) {
                FileSystemConnection connection = (FileSystemConnection) value;
                connection.getClass();
                return connection.getRootDirectory();
            }
        });
    }
}
