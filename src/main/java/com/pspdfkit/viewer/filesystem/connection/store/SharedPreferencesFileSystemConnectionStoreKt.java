/*
 * Declares only the private constant PREF_KEY_PERSISTED_CONNECTIONS and has no methods.
 */
package com.pspdfkit.viewer.filesystem.connection.store;

public final class SharedPreferencesFileSystemConnectionStoreKt {
    private static final String PREF_KEY_PERSISTED_CONNECTIONS = "persisted_connections";
}
