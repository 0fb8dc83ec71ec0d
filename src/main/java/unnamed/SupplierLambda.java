/*
 * Supplies a value from a DetailsHolder on each call. Id 0 reads the value field of the current
 * Details in the holder's details state; any other id returns Converters.convert applied to the
 * holder's source.
 */
package unnamed;

public final class SupplierLambda implements ComposeFunction1 {
    public final byte id;
    public final DetailsHolder target;

    public SupplierLambda(DetailsHolder holder, byte i) {
        super();
        id = i;
        target = holder;
    }

    @Override
    public final Object invoke() {
        byte id = this.id;
        DetailsHolder target = this.target;
        switch (id) {
            case 0: {
                return ((Details) target.details.getValue()).value;
            }
            default: {
                return Converters.convert(target.source);
            }
        }
    }
}
