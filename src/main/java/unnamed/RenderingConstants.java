/*
 * Holds one shared CompositionLocalKey created from a ComposeNodeInitializer of kind 26.
 */
package unnamed;

public abstract class RenderingConstants {
    public static final CompositionLocalKey DISPATCHER = new CompositionLocalKey(new ComposeNodeInitializer((byte) 26), (byte) 0);
}
