/*
 * Holds a one-argument callback, set at construction or assigned later.
 */
package unnamed;

public final class ActionHolder
{
    public Function1 callback;

    public ActionHolder(final Function1 callback) {
        this.callback = callback;
    }

    public ActionHolder() {
    }
}
