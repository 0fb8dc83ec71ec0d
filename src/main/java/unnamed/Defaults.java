/*
 * Holds one shared composition-local key, created when the class first loads.
 */
package unnamed;

public abstract class Defaults {
    public static final CompositionLocalKey KEY = new CompositionLocalKey(new ComposeNodeInitializer((byte) 25), (byte) 0);
}
