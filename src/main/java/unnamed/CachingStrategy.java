/*
 * Four shared strategies, told apart by a type byte, decide for each data source whether a result
 * may be cached.
 */
package unnamed;

public final class CachingStrategy {
	public static final CachingStrategy NONE;
	public static final CachingStrategy LOCAL;
	public static final CachingStrategy DATA;
	public static final CachingStrategy REMOTE;

	static {
		NONE = new CachingStrategy((byte)0);
		LOCAL = new CachingStrategy((byte)1);
		DATA = new CachingStrategy((byte)2);
		REMOTE = new CachingStrategy((byte)3);
	}

	public final byte type;

	public CachingStrategy(byte type) {
		this.type = type;
	}

	public final boolean isAllowed(DataSource dataSource) {
		// Types 0 and 2 refuse every source. Type 1 allows any source except the two cache
		// sources. Any other byte, including 3, allows only REMOTE.
		switch (type) {
			case 0:
				return false;
			case 1:
				return dataSource != DataSource.DATA_DISK_CACHE && dataSource != DataSource.MEMORY_CACHE;
			case 2:
				return false;
			default:
				return dataSource == DataSource.REMOTE;
		}
	}
}
