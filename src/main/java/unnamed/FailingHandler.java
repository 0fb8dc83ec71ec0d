package unnamed;

public final class FailingHandler implements PairConsumer {
    public static final FailingHandler INSTANCE = new FailingHandler();

    // Builds the nested type description once when the class is loaded.
    static {
        ReflectionUtil.register(ReflectionUtil.typeOf(TargetClass.class, ReflectionUtil.wrap(ReflectionUtil.typeOf(TargetClass.class, new ArgumentHolder(1)), 2)));
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        // This always throws. Only the first argument is used to build the exception.
        throw ReflectionUtil.unsupported(obj);
    }
}
