/*
 * Stateless pair consumer shared through INSTANCE. Its accept ignores the second value and throws
 * whatever ReflectionUtil.asThrowable makes of the first; loading the class registers a nested
 * reflection binding on TargetClass.
 */
package unnamed;

public final class ThrowingConsumer implements PairConsumer {
    public static final ThrowingConsumer INSTANCE = new ThrowingConsumer();

    static {
        Class<TargetClass> type = TargetClass.class;
        Class<TargetClass> sameType = TargetClass.class;
        ReflectionUtil.register(ReflectionUtil.bind(TargetClass.class, ReflectionUtil.at(ReflectionUtil.bind(sameType, ReflectionUtil.at(ReflectionUtil.bind(type, new ArgumentHolder(1)), 2)), 3)));
    }

    @Override
    public final void accept(Object first, Object second) {
        throw ReflectionUtil.asThrowable(first);
    }
}
