/*
 * HandlerBase subclass that adds no members, exposed through a shared INSTANCE.
 */
package unnamed;

public final class NoOpHandler extends HandlerBase {
    public static final NoOpHandler INSTANCE = new NoOpHandler();
}
