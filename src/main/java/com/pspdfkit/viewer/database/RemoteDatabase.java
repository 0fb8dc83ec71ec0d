/*
 * Names the database and its schema version; the private constructor leaves INSTANCE as the only
 * instance.
 */
package com.pspdfkit.viewer.database;

public final class RemoteDatabase {
    public static final RemoteDatabase INSTANCE = new RemoteDatabase();
    public static final String NAME = "RemoteDatabase";
    public static final int VERSION = 1;

    private RemoteDatabase() {

    }
}
