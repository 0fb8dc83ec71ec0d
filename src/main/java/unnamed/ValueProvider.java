/*
 * Returns nq5.a as its value each time, without reading the holder field.
 */
package unnamed;

public final class ValueProvider extends LifecycleBase implements ValueProvider2 {
    public MultiFunctionAdapter holder;

    @Override
    public Object getValue() {
        return nq5.a;
    }
}
