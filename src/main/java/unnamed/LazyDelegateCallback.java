/*
 * Forwards each dispatch to whatever ResultLauncher the shared AtomicReference holds at call time,
 * so the real launcher can be set after this object exists.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class LazyDelegateCallback extends ResultLauncher {
    public final AtomicReference delegateRef;

    public LazyDelegateCallback(AtomicReference delegateRef) {
        this.delegateRef = delegateRef;
    }

    @Override
    public final void dispatch(Object input, LaunchOptions options) {
        ResultLauncher delegate = (ResultLauncher) this.delegateRef.get();
        // While the reference is empty, the call is dropped and an error is reported instead.
        if (delegate != null) {
            delegate.dispatch(input, options);
        } else {
            AnnotationErrorLogger.report("Operation cannot be started before fragment is in created state");
        }
    }
}
