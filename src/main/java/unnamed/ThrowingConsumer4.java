/*
 * Pair consumer whose accept always throws the failure that ReflectionUtil.newFailure builds from
 * the first argument; the second argument is ignored.
 */
package unnamed;

public final class ThrowingConsumer4 implements PairConsumer {
    public static final ThrowingConsumer4 INSTANCE = new ThrowingConsumer4();

    @Override
    public final void accept(Object t, Object u) {
        throw ReflectionUtil.newFailure(t);
    }

    static {
        // Class initialization registers a nested binding on TargetClass, indexed 2 and then 3
        // around an ArgumentHolder built with 1.
        Class<TargetClass> targetClass = TargetClass.class;
        Class<TargetClass> targetClassCopy = TargetClass.class;
        ReflectionUtil.register(
                ReflectionUtil.bind(targetClass,
                        ReflectionUtil.indexed(
                                ReflectionUtil.bind(targetClassCopy,
                                        ReflectionUtil.indexed(
                                                ReflectionUtil.bind(targetClassCopy,
                                                        new ArgumentHolder(1)), 2)), 3)));
    }
}
