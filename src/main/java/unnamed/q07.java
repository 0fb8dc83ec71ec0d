/*
 * Handles failures of the billing-override lookup. It reports code 102 for a timeout and 95 for
 * any other error, both with 28 and b27.s to logger c. It then logs locally and always runs the
 * completion callback.
 */
package unnamed;

import java.util.concurrent.TimeoutException;

public final class q07 {
    public final byte d;
    public final ys0 a;
    public final Runnable b;
    public final l17 c;

    public q07(l17 logger, int flags, ys0 listener, Runnable onComplete) {
        this.d = (byte) flags;
        this.a = listener;
        this.b = onComplete;
        this.c = logger;
    }

    public final void a(Throwable e) {
        if (e instanceof TimeoutException) {
            this.c.L(102, 28, b27.s);
            iy6.i("BillingClientTesting", e, "Asynchronous call to Billing Override Service timed out.");
        } else {
            this.c.L(95, 28, b27.s);
            iy6.i("BillingClientTesting", e, "An error occurred while retrieving billing override.");
        }
        // The callback runs in both branches, so the caller continues whether or not the lookup
        // timed out.
        this.b.run();
    }
}
