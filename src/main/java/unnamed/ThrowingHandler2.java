/*
 * A singleton PairConsumer whose accept always throws the exception that
 * ReflectionUtil.unsupported builds from the first argument.
 */
package unnamed;

public final class ThrowingHandler2 implements PairConsumer {
    public static final ThrowingHandler2 INSTANCE = new ThrowingHandler2();

    // Builds the nested type description once when the class is loaded.
    static {
        Class<TargetClass> type = TargetClass.class;
        ReflectionUtil.register(ReflectionUtil.typeOf(TargetClass.class, ReflectionUtil.wrap(ReflectionUtil.typeOf(type, ReflectionUtil.wrap(ReflectionUtil.typeOf(TargetClass.class, new ArgumentHolder(1)), 2)), 3)));
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        throw ReflectionUtil.unsupported(obj);
    }
}
