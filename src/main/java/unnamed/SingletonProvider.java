/*
 * Provider whose shared instance creates one ProvidedValue when it is constructed and returns that
 * same object from every get.
 */
package unnamed;

public final class SingletonProvider implements Provider {
  public static final SingletonProvider INSTANCE = new SingletonProvider();

  public final InstanceHolder holder;

  public SingletonProvider() {
    ProvidedValue value = new ProvidedValue();
    this.holder = new InstanceHolder(value);
  }

  @Override
  public final Object get() {
    return (ProvidedValue) this.holder.value;
  }
}
