/*
 * Holds file system connections in memory and reports changes through connectionChanges. Each
 * mutating method builds a callable from the connection, the store and a tag byte, wraps it with
 * dj0.fromCallable and returns that, while the static *Action methods forward to private *Body
 * methods that edit the list. Remove, rename and update call connectionChanges.g(o76.a) only when
 * something changed, add does so after each insert, and purge after every clear. observeChanges
 * hands out connectionChanges itself, cast to ru3.
 */
package com.pspdfkit.viewer.filesystem.connection.store;

import com.pspdfkit.viewer.filesystem.connection.FileSystemConnection;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.AnnotationErrorLogger;
import unnamed.ConnectionStoreCallable;
import unnamed.ConnectionStoreNameCallable;
import unnamed.DatabaseQueryFunction;
import unnamed.StoreCallable;
import unnamed.dj0;
import unnamed.dj4;
import unnamed.i95;
import unnamed.o76;
import unnamed.ru3;
import unnamed.sg0;
import unnamed.yq2;

public final class InMemoryFileSystemConnectionStore implements FileSystemConnectionStore {
    /**
     * addConnectionBody refuses a second connection whose identifier is already present, so the
     * identifier scans in the bodies can stop at the first match.
     */
    private final CopyOnWriteArrayList<FileSystemConnection> connections = new CopyOnWriteArrayList<>();
    /**
     * Each signal carries only o76.a, so a subscriber learns that the list changed, but not what
     * changed.
     */
    private final dj4 connectionChanges;

    @Override
    public i95 getConnections() {
        i95 single = i95.g(this.connections);
        return single;
    }

    @Override
    public dj0 addTemporaryConnection(FileSystemConnection connection) {
        connection.getClass();
        dj0 completable = this.addConnection(connection);
        return completable;
    }

    @Override
    public void removeTemporaryConnection(FileSystemConnection connection) {
        connection.getClass();
        this.removeConnection(connection, true).blockingAwait();
    }

    @Override
    public dj0 addConnection(final FileSystemConnection connection) {
        connection.getClass();
        dj0 completable = dj0.fromCallable(new ConnectionStoreCallable(connection, this, (byte) 0));

        completable.getClass();
        return completable;
    }

    @Override
    public dj0 updateConnection(final FileSystemConnection connection) {
        connection.getClass();
        dj0 completable = dj0.fromCallable(new ConnectionStoreCallable(connection, this, (byte) 1));
        completable.getClass();
        return completable;
    }

    @Override
    public dj0 renameConnection(FileSystemConnection connection, final String name) {
        connection.getClass();
        name.getClass();
        dj0 completable = dj0.fromCallable(new ConnectionStoreNameCallable(connection, this, name, (byte) 3));
        completable.getClass();
        return completable;
    }

    @Override
    public dj0 removeConnection(final FileSystemConnection connection, boolean requestClose) {
        connection.getClass();
        dj0 completable = dj0.fromCallable(new ConnectionStoreCallable(connection, this));
        completable.getClass();
        // With requestClose the connection is closed first, and taken from the list once that has
        // completed.
        return requestClose ? connection.closeConnection().andThen(completable) : completable;
    }

    @Override
    public dj0 purge() {
        dj0 completable = dj0.fromCallable(new StoreCallable(this, (byte) 7));
        completable.getClass();
        return completable;
    }

    @Override
    public ru3 observeChanges() {
        return (ru3) this.connectionChanges;
    }

    public static o76 addConnectionAction(FileSystemConnection $connection, InMemoryFileSystemConnectionStore this$0) {
        return addConnectionBody($connection, this$0);
    }

    public static o76 updateConnectionAction(FileSystemConnection $connection, InMemoryFileSystemConnectionStore this$0) {
        return updateConnectionBody($connection, this$0);
    }

    public static o76 renameConnectionAction(FileSystemConnection $connection, InMemoryFileSystemConnectionStore this$0, String name) {
        return renameConnectionBody($connection, this$0, name);
    }

    public static o76 removeConnectionAction(FileSystemConnection $connection, InMemoryFileSystemConnectionStore this$0) {
        return removeConnectionBody(this$0, $connection);
    }

    public static o76 purgeAction(InMemoryFileSystemConnectionStore this$0) {
        return purgeBody(this$0);
    }

    public static boolean matchesIdentifier(String $identifier, FileSystemConnection it) {
        return matchesIdentifierBody($identifier, it);
    }


    /**
     * Clears the list and signals even when the list was already empty.
     */
    private static final o76 purgeBody(InMemoryFileSystemConnectionStore this$0) {
        this$0.connections.clear();
        o76 unit = o76.a;
        this$0.connectionChanges.g(unit);
        return unit;
    }

    private static final o76 removeConnectionBody(InMemoryFileSystemConnectionStore this$0, FileSystemConnection $connection) {
        o76 unit = o76.a;
        // remove matches with equals, so a connection that was never stored leaves the list as it
        // is and sends no signal.
        if (this$0.connections.remove($connection) == true) {
            this$0.connectionChanges.g(unit);
        }

        return unit;
    }

    /**
     * The stored connection is found by the argument's identifier and renamed, so the argument
     * object is renamed only if it is that same stored instance.
     */
    private static final o76 renameConnectionBody(final FileSystemConnection $connection, final InMemoryFileSystemConnectionStore this$0, final String name) {

        String identifier = $connection.getIdentifier();
        Iterator<FileSystemConnection> iterator = this$0.connections.iterator();

        FileSystemConnection it;
        // Linear search for the first stored connection whose identifier matches. For example,
        // with stored identifiers [a, b] and an argument with identifier b, the loop skips a,
        // breaks on b, and the stored b instance receives setName(name).
        while (true) {
            if (iterator.hasNext()) {
                it = iterator.next();
                if (!yq2.f(it.getIdentifier(), identifier)) {
                    continue;
                }

                break;
            }

            // Reached only once the iterator is exhausted, so a miss sets it to null instead of
            // keeping the last element checked, and nothing is renamed or signalled.
            it = null;
            break;
        }

        o76 unit = o76.a;
        if (it != null) {
            it.setName(name);

            this$0.connectionChanges.g(unit);
        }

        return unit;
    }


    private static final o76 updateConnectionBody(FileSystemConnection $connection, final InMemoryFileSystemConnectionStore this$0) {
        // The argument object replaces the stored one and is appended at the end of the list, so
        // an updated connection moves to the last position.
        String identifier = $connection.getIdentifier();

        // The connection is only re-added if one with the same identifier was removed
        boolean removed = sg0.B(this$0.connections, new DatabaseQueryFunction(identifier, (byte) 17));
        o76 unit = o76.a;
        if (removed == true) {
            this$0.connections.add($connection);

            this$0.connectionChanges.g(unit);
        }
        return unit;
    }

    private static final o76 addConnectionBody(final FileSystemConnection $connection, final InMemoryFileSystemConnectionStore this$0) {
        final String identifier = $connection.getIdentifier();

        CopyOnWriteArrayList<FileSystemConnection> connections = this$0.connections;
        // Holding the list's monitor keeps the duplicate scan and the add together, so two runs of
        // this body with the same identifier cannot both pass the scan.
        synchronized (connections) {
        // An empty list skips the scan, so the first connection is always added.
        if ((connections == null) || (!connections.isEmpty())) {

            Iterator<FileSystemConnection> iterator = connections.iterator();


            while (iterator.hasNext()) {
                FileSystemConnection element = iterator.next();
                if (yq2.f(element.getIdentifier(), identifier) == true) {
                    // On a duplicate identifier this logs and returns null before adding or
                    // signalling, and the stored connection stays in place.
                    AnnotationErrorLogger.g("Connection was already added to the store.");
                    return null;
                }
            }
        }

        this$0.connections.add($connection);
        }
        dj4 changes = this$0.connectionChanges;
        o76 unit = o76.a;
        changes.g(unit);

        return unit;
    }

    private static final boolean matchesIdentifierBody(String $identifier, FileSystemConnection connection) {
        return yq2.f(connection.getIdentifier(), $identifier);
    }



    /**
     * connectionChanges is created for each instance, so separate stores never share a change
     * signal.
     */
    public InMemoryFileSystemConnectionStore() {
        super();
        this.connectionChanges = new dj4();
    }

}
