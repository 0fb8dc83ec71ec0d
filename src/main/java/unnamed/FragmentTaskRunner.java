/*
 * Runs a task on behalf of a fragment and, if the task throws, hands the throwable to
 * ErrorReporter and then throws. A block guarded by Boolean.FALSE holds per-thread registry lookup
 * and fragment reads. Afterwards, if the executor holder is an ExecutorService other than the
 * common pool, the runner shuts it down and waits for it to terminate. The same cleanup appears
 * twice, once in a finally for the failure path and once after the try for the normal path.
 */
package unnamed;

import android.system.Os;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

public final class FragmentTaskRunner {

    public final FragmentState fragment;

    public final void runSafely(String taskName, Runnable task) {
        ExecutorHolder executorHolder = ExecutorHolder.INSTANCE;
        TimeUnit unit = TimeUnit.DAYS;

        RuntimeHolder runtime = RuntimeHolder.INSTANCE;
        TraceConfig config = runtime.config;
        // The thread lookup uses a two-slot cache, trying the current entry and then the previous
        // one. Only when both miss is a new entry built with the kernel thread id from Os.gettid,
        // and the old current entry then moves to previous.
        if (Boolean.FALSE) {
            ThreadRegistry registry = runtime.threads;
            Thread currentThread = Thread.currentThread();
            long id = currentThread.getId();
            ThreadEntry entry = registry.current;
            if (entry == null || entry.threadId != id) {
                ThreadEntry cached = registry.previous;
                if (cached == null || cached.threadId != id) {
                    int tid = Os.gettid();
                    String name = currentThread.getName();
                    entry = registry.create(id, tid, name);
                    registry.previous = registry.current;
                    registry.current = entry;
                } else {
                    entry = cached;
                }
            }
            entry.stats.getClass();
            entry.stats.getClass();
            FragmentState fragment = this.fragment;
            fragment.mWho.getClass();
            fragment.getActivity();
            int i = fragment.mFragmentId;
            if (i != 0) {
                Integer.toHexString(i);
            }
        }
        // This becomes true once shutdownNow has been called. Later interrupts therefore do not
        // cancel work again, and the thread's interrupt flag is set again at the end.
        boolean forced = false;
        try {
            task.run();
        } catch (Throwable th) {
            try {
                taskName.concat(".exception");
                // After reporting, throw null raises a NullPointerException, which passes out
                // through the finally block below.
                ErrorReporter.report(runtime, th);
                throw null;
            } finally {
                // Shuts the executor down and waits for it, unless it is the common pool.
                if (!(executorHolder instanceof AutoCloseable)) {
                    if (!((Object) executorHolder instanceof ExecutorService)) {
                        BranchErrors.noBranchMatched();
                        // If noBranchMatched returns, this return inside a finally block discards
                        // the pending exception and the call ends normally.
                        return;
                    }
                    ExecutorService service = (ExecutorService) (Object) executorHolder;
                    if (service != ForkJoinPool.commonPool()) {
                        boolean terminated = service.isTerminated();
                        if (!terminated) {
                            service.shutdown();
                            while (!terminated) {
                                try {
                                    // Each wait is capped at one day, counted in DAYS, and repeats
                                    // until the executor terminates; an interrupt does not end the
                                    // loop.
                                    terminated = service.awaitTermination(1L, unit);
                                } catch (InterruptedException interruptedException) {
                                    if (!forced) {
                                        service.shutdownNow();
                                        forced = true;
                                    }
                                }
                            }
                            if (forced) {
                                Thread.currentThread().interrupt();
                            }
                        }
                    }
                }
            }
        }
        // Shuts the executor down and waits for it, unless it is the common pool.
        if (!(executorHolder instanceof AutoCloseable)) {
            // This is reached only when the task returns normally, and it repeats the cleanup done
            // in the finally block above.
            if (!((Object) executorHolder instanceof ExecutorService)) {
                BranchErrors.noBranchMatched();
                return;
            }
            ExecutorService service = (ExecutorService) (Object) executorHolder;
            if (service != ForkJoinPool.commonPool()) {
                boolean terminated = service.isTerminated();
                if (!terminated) {
                    service.shutdown();
                    while (!terminated) {
                        try {
                            terminated = service.awaitTermination(1L, unit);
                        } catch (InterruptedException interruptedException) {
                            if (!forced) {
                                service.shutdownNow();
                                forced = true;
                            }
                        }
                    }
                    if (forced) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }
    }

    public FragmentTaskRunner(FragmentState fragment) {
        this.fragment = fragment;
    }
}
