/*
 * A supplier bound to a persisted connection store and one connection. get either updates that
 * connection in the store's collections or adds it only when absent.
 */
package unnamed;

import com.pspdfkit.viewer.filesystem.connection.FileSystemConnection;
import com.pspdfkit.viewer.filesystem.connection.store.PersistedFileSystemConnectionStore;

public final class StoreSupplier implements ObjectSupplier {
	public final PersistedFileSystemConnectionStore store;
	public final FileSystemConnection connection;
	public final byte type;

	/**
	 * Argument order picks the behaviour: store first sets type 0, which updates the connection.
	 */
	public StoreSupplier(
			PersistedFileSystemConnectionStore store,
			FileSystemConnection connection
	) {
		this.type = 0;
		this.store = store;
		this.connection = connection;
	}
	/**
	 * Connection first sets type 1, which adds the connection only if absent.
	 */
	public StoreSupplier(
			FileSystemConnection connection,
			PersistedFileSystemConnectionStore store
	) {
		this.type = 1;
		this.connection = connection;
		this.store = store;
	}

	@Override
	public final Object get() {
		switch (type) {
			case 0:
				return PersistedFileSystemConnectionStore.updateConnectionInCollections(connection, store);
			default:
				return PersistedFileSystemConnectionStore.addConnectionIfAbsent(connection, store);
		}
	}
}
