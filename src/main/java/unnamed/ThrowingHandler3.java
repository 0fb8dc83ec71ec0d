/*
 * A singleton PairConsumer whose accept throws the exception built by ReflectionUtil.failure from
 * the value. Its static initializer passes nested annotate and tagged results over TargetClass to
 * ReflectionUtil.finish.
 */
package unnamed;

public final class ThrowingHandler3 implements PairConsumer {
   public static final ThrowingHandler3 INSTANCE = new ThrowingHandler3();

   static {
      Class<TargetClass> innerType = TargetClass.class;
      Class<TargetClass> middleType = TargetClass.class;
      ReflectionUtil.finish(ReflectionUtil.annotate(TargetClass.class,
            ReflectionUtil.tagged(ReflectionUtil.annotate(middleType,
                  ReflectionUtil.tagged(ReflectionUtil.annotate(innerType, new ArgumentHolder(1)), 2)), 3)));
   }

   @Override
   public final void accept(Object value, Object context) {
      throw ReflectionUtil.failure(value);
   }
}
