/*
 * Singleton supplier. The instance is created when the provider is constructed and wrapped in a
 * LazyValue, and get returns that holder's value.
 */
package unnamed;

public final class InstanceProvider implements ValueSupplier {
    public static final InstanceProvider INSTANCE = new InstanceProvider();
    public final LazyValue holder;

    public InstanceProvider() {
        SuppliedInstance instance = new SuppliedInstance();
        this.holder = new LazyValue(instance);
    }

    @Override
    public final Object get() {
        return (SuppliedInstance) this.holder.value;
    }
}
