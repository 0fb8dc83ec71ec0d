/*
 * On each subscription, it wraps the observer in a p12 carrying flag p and subscribes that wrapper
 * to source o.
 */
package unnamed;

public final class q12 extends dj0 {
    public final ej4 o;
    public final boolean p;

    public q12(ej4 source, boolean flag) {
        this.o = source;
        this.p = flag;
    }

    @Override
    public final void subscribeActual(uk0 observer) {
        p12 parent = new p12(observer, this.p);
        this.o.b(parent);
    }
}
