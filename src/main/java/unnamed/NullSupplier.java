/*
 * Shared singleton supplier whose get always returns null.
 */
package unnamed;

public final class NullSupplier extends BaseSupplier implements Supplier {
    public static final NullSupplier INSTANCE = new NullSupplier();

    @Override
    public final Object get() {
        return null;
    }
}
