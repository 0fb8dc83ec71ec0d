package unnamed;

import java.util.LinkedHashMap;

/**
 * No size limit or eviction here; both get and put count as access.
 */
public final class LruCache {

	/**
	 * Access-ordered map: iteration runs from least to most recently accessed entry.
	 */
	public final LinkedHashMap cache =
		// Initial capacity: 0, load factor: 0.75, accessOrder: true.
		new LinkedHashMap<Object, Object>(0, 0.75f, true);
}
