/*
 * Two-argument callback that casts the first argument to do0, calls k61.b with the stored
 * position, offset and changed value, and returns the unit value o76.a; both kind branches do the
 * same.
 */
package unnamed;

public final class PositionedInvoker implements a92 {
    public final byte kind;
    public final int position;
    public final long offset;
    public final int changed;

    public PositionedInvoker(int position, long offset, int changed, byte kind) {
        this.kind = kind;
        this.position = position;
        this.offset = offset;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        do0 composer = (do0) obj;
        switch (this.kind) {
            case 0:
                // changed | 1 sets the lowest bit before IntBoxing.i wraps it, e.g. 6 becomes 7
                // and 7 stays 7.
                k61.b(this.position, this.offset, composer, IntBoxing.i(this.changed | 1));
                return o76.a;
            default:
                k61.b(this.position, this.offset, composer, IntBoxing.i(this.changed | 1));
                return o76.a;
        }
    }
}
