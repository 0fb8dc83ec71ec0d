/*
 * A singleton two-argument consumer whose accept always throws; its static initializer registers
 * TargetClass with ReflectionUtil when the class loads.
 */
package unnamed;

public final class ThrowingConsumer2 implements PairConsumer {
	public static final ThrowingConsumer2 INSTANCE = new ThrowingConsumer2();

	@Override
	public final void accept(Object paramObject1, Object paramObject2) {
		// The helper builds the exception from the first argument and returns it, so the throw
		// happens here.
		throw ReflectionUtil.unsupported(paramObject1);
	}

	static {
		// Registers TargetClass through nested bind/withIndex steps (indices 2 to 4).
		ReflectionUtil.register(
			ReflectionUtil.bind(TargetClass.class,
				ReflectionUtil.withIndex(
					ReflectionUtil.bind(TargetClass.class,
						ReflectionUtil.withIndex(
							ReflectionUtil.bind(TargetClass.class,
								ReflectionUtil.withIndex(
									ReflectionUtil.bind(TargetClass.class, new RootNode(1)), 2)), 3)), 4)));
	}
}
