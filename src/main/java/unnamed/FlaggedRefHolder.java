/*
 * Pairs an enabled flag fixed at construction with an atomic reference that starts empty and a
 * float holder that starts at zero.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class FlaggedRefHolder {
    public final boolean enabled;
    public final AtomicReference holder;
    public final FloatHolder tracker;

    public FlaggedRefHolder(boolean v) {
        this.enabled = v;
        this.holder = new AtomicReference(null);
        this.tracker = new FloatHolder(0.0f);
    }
}
