/*
 * Two-argument consumer whose accept throws the exception that ReflectionUtil builds from the
 * first argument and ignores the second. Loading the class runs a reflection registration on
 * TargetClass, and a single shared instance is exposed.
 */
package unnamed;

public final class ErrorThrower implements PairConsumer {
  public static final ErrorThrower INSTANCE = new ErrorThrower();

  static {
    final Class<TargetClass> target = TargetClass.class;
    final Class<TargetClass> targetAgain = TargetClass.class;
    ReflectionUtil.register(ReflectionUtil.attach(TargetClass.class, ReflectionUtil.attachIndex(ReflectionUtil.attach(targetAgain, ReflectionUtil.attachIndex(ReflectionUtil.attach(target, new ArgumentHolder(1)), 2)), 3)));
  }

  @Override
  public final void accept(final Object value1, final Object value2) {
    throw ReflectionUtil.createException(value1);
  }
}
