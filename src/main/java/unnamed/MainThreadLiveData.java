/*
 * Moves values from any thread to the main thread. dispatchValue overwrites pendingData under
 * dataLock, but posts postValueRunnable only when the slot held NOT_SET, so a burst of calls posts
 * one task.
 */
package unnamed;

import android.os.Looper;

public class MainThreadLiveData extends LiveDataBase {
    public final void dispatchValue(final Object p0) {
        final boolean b;
        synchronized (this.dataLock) {
            b = this.pendingData == LiveDataBase.NOT_SET;
            this.pendingData = p0;
        }
        if (b) {
            final TaskExecutorHolder executor = TaskExecutorHolder.getInstance();
            final PostValueTask task = this.postValueRunnable;
            final DefaultExecutor delegate = executor.delegate;
            // The main-looper Handler is created lazily, with the null check repeated under
            // delegate.lock so concurrent first calls create only one.
            if (delegate.mainHandler == null) {
                synchronized (delegate.lock) {
                    if (delegate.mainHandler == null) {
                        delegate.mainHandler = DefaultExecutor.createHandler(Looper.getMainLooper());
                    }
                }
            }
            delegate.mainHandler.post(task);
        }
    }

    public MainThreadLiveData(){}

    public MainThreadLiveData(int i) {
        super(i);
    }
}
