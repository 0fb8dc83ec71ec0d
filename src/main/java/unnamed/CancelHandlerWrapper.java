/*
 * Adapts one of three handle types to a cancel callback, chosen by the kind byte: 0 cancels a
 * ScheduledFuture, 1 passes the cause to a function, and any other value disposes a Disposable3.
 * toString names the chosen variant.
 */
package unnamed;

import java.util.concurrent.ScheduledFuture;

public final class CancelHandlerWrapper implements CancelHandler {
    public final byte kind;
    public final Object handle;

    public CancelHandlerWrapper(Object obj, byte kind) {
        this.kind = kind;
        handle = obj;
    }

    @Override // unnamed.CancelHandler
    public final void onCancel(Throwable th) {
        byte b = this.kind;
        Object obj = this.handle;
        switch (b) {
            // cancel(false) does not interrupt the task if it is already running.
            case 0:
                ((ScheduledFuture) obj).cancel(false);
                return;
            case 1:
                ((Function1) obj).invoke(th);
                return;
            default:
                ((Disposable3) obj).dispose();
                return;
        }
    }

    @Override
    public final String toString() {
        byte b = this.kind;
        Object obj = this.handle;
        switch (b) {
            case 0:
                return "CancelFutureOnCancel[" + ((ScheduledFuture) obj) + "]";
            case 1:
                return "CancelHandler.UserSupplied[" + ((Function1) obj).getClass().getSimpleName() + '@' + AnimatableFloat.identityHash(this) + ']';
            default:
                return "DisposeOnCancel[" + ((Disposable3) obj) + "]";
        }
    }
}
