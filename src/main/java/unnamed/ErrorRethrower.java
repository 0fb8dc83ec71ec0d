/*
 * Rethrows each reported error. accept ignores the context and throws whatever
 * ReflectionUtil.createError builds from the error, and loading the class registers an entry for
 * TargetClass.
 */
package unnamed;

public final class ErrorRethrower implements PairConsumer {

    public static final ErrorRethrower INSTANCE = new ErrorRethrower();

    @Override
    public final void accept(Object error, Object context) {
        throw ReflectionUtil.createError(error);
    }

    static {
        Class<?> cls = TargetClass.class;
        ArgumentHolder argumentHolder = new ArgumentHolder(1);
        ReflectionUtil.register(ReflectionUtil.entry(cls, argumentHolder));
    }
}
