/*
 * Singleton two-argument action that throws whatever bq5.n builds from its first argument; the
 * static block only runs the nested bq5 calls once when the class loads.
 */
package unnamed;

public final class ThrowingAction implements iu3 {
    public static final ThrowingAction INSTANCE = new ThrowingAction();

    static {
        bq5.u(bq5.q(tr6.class, bq5.r(bq5.q(tr6.class, bq5.r(bq5.q(tr6.class, bq5.r(bq5.q(tr6.class, new qo6(1)), 2)), 3)), 4)));
    }

    @Override
    public final void a(Object o, Object o2) {
        throw bq5.n(o);
    }
}
