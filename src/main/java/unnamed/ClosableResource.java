/*
 * Abstract base holding a scope, a Defaults2 built with 16 and an open value slot; close always
 * delegates to the overridable release hook.
 */
package unnamed;

public abstract class ClosableResource implements AutoCloseable {
    public final ResourceScope scope;
    public final Defaults2 defaults;
    public Object value;

    /**
     * The long argument is neither stored nor used.
     */
    public ClosableResource(ResourceScope scope, long ignored) {
        this.scope = scope;
        this.defaults = new Defaults2((byte) 16);
    }

    @Override
    public final void close() {
        release();
    }

    // Hook for subclasses; does nothing by default.
    public void release() {
    }
}
