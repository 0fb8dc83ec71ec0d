/*
 * Stores a string preference with a fixed default and a volatile in-memory copy. Its overrides let
 * the CachedPreference base read and write that copy, supply the default, and pass strings through
 * wrapValue and unwrapValue unchanged.
 */
package unnamed;

public final class CachedStringPreference extends CachedPreference {
    /**
     * The field is volatile so that a value written on one thread is visible to the others. It
     * starts null.
     */
    public volatile String cachedValue = null;
    public final String defaultValue;

    public CachedStringPreference(String name, PreferenceStore store, String defaultValue) {
        super(name, store);
        this.defaultValue = defaultValue;
    }

    @Override
    public final Object getDefaultValue() {
        return this.defaultValue;
    }

    @Override
    public final Object wrapValue(String value) {
        return value;
    }

    @Override
    public final Object unwrapValue(Object value) {
        return (String) value;
    }

    @Override
    public final Object getCachedValue() {
        return this.cachedValue;
    }

    @Override
    public final void setCachedValue(Object value) {
        // The cast throws ClassCastException for a non-String value, but it lets null through.
        this.cachedValue = (String) value;
    }
}
