/*
 * Two-argument consumer whose accept always throws the exception built by ReflectionUtil.wrapError
 * from the first argument, ignoring the second. Loading the class registers a reflection
 * descriptor for TargetClass built with indices 1, 2 and 3.
 */
package unnamed;

public final class ThrowingConsumer3 implements PairConsumer {
   public static final ThrowingConsumer3 INSTANCE = new ThrowingConsumer3();

   static {
      Class<TargetClass> first = TargetClass.class;
      Class<TargetClass> second = TargetClass.class;
      ReflectionUtil.register(ReflectionUtil.build(TargetClass.class, ReflectionUtil.withIndex(ReflectionUtil.build(second, ReflectionUtil.withIndex(ReflectionUtil.build(first, new ArgumentHolder(1)), 2)), 3)));
   }

   @Override
   public final void accept(Object error, Object value) {
      throw ReflectionUtil.wrapError(error);
   }
}
