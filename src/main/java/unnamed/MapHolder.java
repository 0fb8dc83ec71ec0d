/*
 * Provides a single MapHolder instance, created once when the class initializes.
 */
package unnamed;

import java.util.LinkedHashMap;

public final class MapHolder {
    public static final MapHolder INSTANCE;

    static {
        MapHolder holder = new MapHolder();
        new LinkedHashMap<>();
        INSTANCE = holder;
    }
}
