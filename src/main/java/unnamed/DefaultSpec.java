/*
 * Holds one shared composition-local key, created once at class load from a lazy value supplier.
 */
package unnamed;

public abstract class DefaultSpec {
    public static final CompositionLocalKey DEFAULT_SPEC;

    static {
        LazyValueSupplier lazy = new LazyValueSupplier((byte)28);
        DEFAULT_SPEC = new CompositionLocalKey(lazy, (byte)0);
    }
}
