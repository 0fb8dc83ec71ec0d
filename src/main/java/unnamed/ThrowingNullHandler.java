/*
 * A singleton PairConsumer that throws ReflectionUtil.failure(value) on every accept. Its
 * initializer finishes one TargetClass annotation with an ArgumentHolder of 1.
 */
package unnamed;

public final class ThrowingNullHandler implements PairConsumer {
   public static final ThrowingNullHandler INSTANCE = new ThrowingNullHandler();

   static {
      ReflectionUtil.finish(ReflectionUtil.annotate(TargetClass.class, new ArgumentHolder(1)));
   }

   @Override
   public final void accept(Object value, Object context) {
      throw ReflectionUtil.failure(value);
   }
}
