package unnamed;

public final class ThrowingObserver implements PairConsumer {
    public static final ThrowingObserver INSTANCE = new ThrowingObserver();

    // Builds and registers the descriptor of TargetClass when this class loads.
    static {
        ErrorUtil.register(ErrorUtil.annotate(TargetClass.class, ErrorUtil.withIndex(ErrorUtil.annotate(TargetClass.class, new ArgumentHolder(1)), 2)));
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        // Always throws, so no pair is ever accepted.
        throw ErrorUtil.unsupported(obj);
    }
}
