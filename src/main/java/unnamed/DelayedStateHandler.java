/*
 * Counts dd1 steps after one marked by h and, on a later t53 event, clears g on the held Handle
 * when that count is exactly 1, so the order of step and event calls decides whether g is cleared.
 */
package unnamed;

public final class DelayedStateHandler extends n {
    public final Handle state;
    public boolean armed;
    public int count;

    public DelayedStateHandler(Handle handle) {
        this.state = handle;
    }

    @Override
    public boolean onEvent(n30 block) {
        // Non-t53 events return false, and every t53 event returns true whether or not it clears
        // the flag.
        if (!(block instanceof t53)) {
            return false;
        }
        // Clears the state flag once exactly one step has passed since it was armed.
        if (this.armed && this.count == 1) {
            this.state.g = false;
            this.armed = false;
        }
        return true;
    }

    @Override
    public n30 getState() {
        return this.state;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public o30 onStep(dd1 step) {
        // A step with h set rearms and resets the count to 0; the next step without h makes it 1,
        // and a t53 event at that point clears g.
        if (step.h) {
            this.armed = true;
            this.count = 0;
        } else if (this.armed) {
            this.count++;
        }
        return o30.a(step.b);
    }
}
