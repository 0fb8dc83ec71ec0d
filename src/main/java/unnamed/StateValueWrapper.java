/*
 * Exposes the holder's flag s through b and the value of its r field through getValue, reading
 * both again on each call.
 */
package unnamed;

public final class StateValueWrapper implements z56, mh5 {

    public final or holder;

    public StateValueWrapper(or holder) {
        this.holder = holder;
    }

    @Override
    public final boolean b() {
        return this.holder.s;
    }

    @Override
    public final Object getValue() {
        return this.holder.r.getValue();
    }
}
