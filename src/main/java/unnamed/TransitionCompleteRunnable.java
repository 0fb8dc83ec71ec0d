/*
 * A Runnable that finishes a fragment transition step. It logs a verbose "has completed" message
 * when s62.M(2) allows it, then calls operation.c with the transition info. Both variant branches
 * run the same steps, so the variant does not change what happens.
 */
package unnamed;

import android.util.Log;

public final class TransitionCompleteRunnable implements Runnable {

    public final byte variant;
    public final zf5 operation;
    public final d61 transitionInfo;

    public TransitionCompleteRunnable(zf5 operation, d61 transitionInfo, byte variant) {
        this.variant = variant;
        this.operation = operation;
        this.transitionInfo = transitionInfo;
    }

    @Override
    public final void run() {
        byte variant = this.variant;
        d61 info = this.transitionInfo;
        zf5 operation = this.operation;
        switch (variant) {
            case 0:
                // The message string is built only after this check passes, so no string building
                // happens when verbose logging is off.
                if (s62.M(2)) {
                    Log.v("FragmentManager", "Transition for operation " + operation + " has completed");
                }
                operation.c(info);
                return;
            default:
                if (s62.M(2)) {
                    Log.v("FragmentManager", "Transition for operation " + operation + " has completed");
                }
                operation.c(info);
                return;
        }
    }
}
