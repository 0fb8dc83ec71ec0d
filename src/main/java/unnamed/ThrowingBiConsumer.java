/*
 * A shared two-argument consumer whose accept always throws the exception built for its first
 * argument. Loading the class also registers a description of TargetClass with ReflectionUtil.
 */
package unnamed;

public final class ThrowingBiConsumer implements PairConsumer {
	public static final ThrowingBiConsumer INSTANCE;

	@Override
	public final void accept(final Object string, final Object t) {
		throw ReflectionUtil.unsupportedFor(string);
	}

	static {
		INSTANCE = new ThrowingBiConsumer();
		final Class<TargetClass> clazz = TargetClass.class;
		ReflectionUtil.register(ReflectionUtil.describe(clazz, ReflectionUtil.withTag(ReflectionUtil.describe(clazz, new ArgumentHolder(1)), 2)));
	}
}
