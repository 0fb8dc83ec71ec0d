/*
 * A shared PairConsumer whose accept throws what ReflectionUtil.createException builds from its
 * first argument, ignoring the second. Its static block registers, once at class load, a
 * TargetClass binding nested five levels deep, with parameters 2 to 5 wrapped around
 * ArgumentHolder(1).
 */
package unnamed;

public final class ThrowingHandler implements PairConsumer {
    public static final ThrowingHandler INSTANCE = new ThrowingHandler();

    static {
        Class<TargetClass> type0 = TargetClass.class;
        Class<TargetClass> type1 = TargetClass.class;
        Class<TargetClass> type2 = TargetClass.class;
        Class<TargetClass> type3 = TargetClass.class;
        ReflectionUtil.register(ReflectionUtil.bind(TargetClass.class,
                ReflectionUtil.withParam(ReflectionUtil.bind(type3, ReflectionUtil.withParam(ReflectionUtil.bind(type2, ReflectionUtil.withParam(ReflectionUtil.bind(type1, ReflectionUtil.withParam(ReflectionUtil.bind(type0, new ArgumentHolder(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public final void accept(Object first, Object second) {
        throw ReflectionUtil.createException(first);
    }
}
