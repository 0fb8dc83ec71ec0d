/*
 * Stores settings in a HashMap keyed by typed keys, and each get casts the stored object back
 * through key.cast. A stored null and a missing key look the same to both get methods. put
 * overwrites any earlier value for the key and returns the map so calls can be chained.
 */
package com.pspdfkit.internal.contentediting.configuration;

import java.util.HashMap;

public final class ContentEditingConfigurationMap {
    public static final int $stable = 8;
    private final HashMap<ContentEditingConfigurationKey<?>, Object> properties = new HashMap();

    public final <T> T get(ContentEditingConfigurationKey<T> key) {
        Object result = this.properties.get(key);
        if (result == null) {
            return null;
        }
        return key.cast(result);
    }

    /**
     * Example: with nothing stored for a key, get(key, false) returns false and does not call
     * cast.
     */
    public final <T> T get(ContentEditingConfigurationKey<T> key, T defaultValue) {
        Object result = this.properties.get(key);
        if (result == null) {
            return defaultValue;
        }

        return key.cast(result);
    }

    public final <T> ContentEditingConfigurationMap put(ContentEditingConfigurationKey<T> key, T value) {
        this.properties.put(key, value);
        return this;
    }
}
