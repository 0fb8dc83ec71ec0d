/*
 * A shared, stateless PairConsumer whose accept always throws what ReflectionUtil.createException
 * builds from the first argument, ignoring the second. Its static block registers one TargetClass
 * binding at class load.
 */
package unnamed;

public final class ErrorThrowingHandler implements PairConsumer {
    public static final ErrorThrowingHandler INSTANCE = new ErrorThrowingHandler();

    static {
        Class<TargetClass> type = TargetClass.class;
        ReflectionUtil.register(ReflectionUtil.bind(TargetClass.class, ReflectionUtil.withParam(ReflectionUtil.bind(type, new ArgumentHolder(1)), 2)));
    }

    @Override
    public final void accept(Object first, Object second) {
        throw ReflectionUtil.createException(first);
    }
}
