/*
 * Implements dispose by releasing the wrapped ResourceHandle; both branches of the kind switch
 * call release, so the kind value does not change the outcome.
 */
package unnamed;

public final class CancellableHandle implements DisposableEffectResult {
    public final byte kind;
    public final ResourceHandle handle;

    public CancellableHandle(ResourceHandle handle, byte kind) {
        this.kind = kind;
        this.handle = handle;
    }

    @Override
    public final void dispose() {
        byte kind = this.kind;
        ResourceHandle handle = this.handle;
        switch (kind) {
            case 0:
                handle.release();
                return;
            default:
                handle.release();
        }
    }
}
