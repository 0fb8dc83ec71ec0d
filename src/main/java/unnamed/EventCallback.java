/*
 * Single-method callback that receives a CallbackEvent and returns nothing.
 */
package unnamed;

public interface EventCallback
{
    void accept(final CallbackEvent event);
}
