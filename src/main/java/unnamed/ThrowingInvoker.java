/*
 * A shared callback whose a method throws whatever bq5.n builds from the value. Its static block
 * calls the bq5 helpers on tr6 once, when the class loads.
 */
package unnamed;

public final class ThrowingInvoker implements iu3 {
  public static final ThrowingInvoker INSTANCE = new ThrowingInvoker();

  static {
    Class<tr6> target = tr6.class;
    bq5.u(bq5.q(tr6.class, bq5.r(bq5.q(target, new qo6(1)), 2)));
  }

  // Always fails for the given value.
  @Override
  public final void a(Object value, Object context) {
    throw bq5.n(value);
  }
}
