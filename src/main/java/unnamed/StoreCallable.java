/*
 * A Callable bound to a connection store that runs one of two static store tasks picked by the
 * type byte.
 */
package unnamed;

import com.pspdfkit.viewer.filesystem.connection.store.SharedPreferencesFileSystemConnectionStore;

import java.util.concurrent.Callable;

public final class StoreCallable implements Callable {

	public final SharedPreferencesFileSystemConnectionStore store;
	public final byte type;

	public StoreCallable(
			SharedPreferencesFileSystemConnectionStore store,
			byte type
	) {
		this.type = type;
		this.store = store;
	}

	@Override public final Object call() {
		// Type 0 purges. Any non-zero type, not only 1, takes the copy path.
		switch (type) {
			case 0:
				return SharedPreferencesFileSystemConnectionStore.purgeTask(store);
			default:
				return SharedPreferencesFileSystemConnectionStore.copyConnections(store);
		}
	}
}
