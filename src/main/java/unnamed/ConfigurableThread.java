/*
 * A Thread whose run() behaviour is picked by a mode byte that each constructor fixes. Mode 0 runs
 * a watchdog loop that waits on a shared queue under a shared lock and fires each timeout it gets.
 * Modes 1, 2 and 4 first lower the thread's Android priority; modes 1 and 2 then run the given
 * Runnable, while mode 4 parks until interrupted. Any other mode just runs the Runnable.
 */
package unnamed;

import android.os.Process;

import java.util.concurrent.locks.Lock;

public final class ConfigurableThread extends Thread {
    /**
     * Set once per constructor: (String) gives 0, (Runnable) gives 1, (ThreadGroup, String) gives
     * 4, and the three-argument constructor takes any value. Values 3 and above 4 take the default
     * branch.
     */
    public final byte mode;

    public ConfigurableThread(String str) {
        super(str);
        this.mode = (byte) 0;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                // Watchdog loop: fires timed-out entries until the idle sentinel is reached.
                while (true) {
                    // An InterruptedException from the wait is caught and ignored, so interrupting
                    // this thread does not end the loop. Only getting the idle sentinel does.
                    try {
                        WatchdogTimeout.access$getCompanion$p().getClass();
                        // Waiting on the queue and checking the sentinel both happen while the
                        // shared lock is held, while timedOut() runs only after unlock so a
                        // timeout's work never runs under that lock.
                        Lock lock = WatchdogTimeout.access$getLock$cp();
                        lock.lock();
                        WatchdogTimeout timeout;
                        try {
                            WatchdogTimeout.access$getCompanion$p().getClass();
                            timeout = WatchdogQueue.awaitTimeout();
                            WatchdogTimeout.access$getCompanion$p().getClass();
                            // When the queue hands back the sentinel object itself, the sentinel
                            // is cleared and the thread exits. A null result skips the callback
                            // and the loop waits again.
                            if (timeout == WatchdogTimeout.access$getIdleSentinel$cp()) {
                                WatchdogTimeout.access$getCompanion$p().getClass();
                                WatchdogTimeout.access$setIdleSentinel$cp(null);
                                return;
                            }
                        } finally {
                            lock.unlock();
                        }
                        if (timeout != null) {
                            timeout.timedOut();
                        }
                    } catch (InterruptedException unused) {
                    }
                }
            case 1:
                // Android priorities are nice values, where a larger number means less CPU
                // preference. 9 ranks this thread just above the background level of 10 used by
                // mode 2.
                Process.setThreadPriority(9);
                super.run();
                return;
            case 2:
                Process.setThreadPriority(10);
                super.run();
                return;
            case 4:
                // 19 is Android's lowest thread priority. The thread then waits on itself, looping
                // over wait() so a spurious wakeup parks it again; only an interrupt leaves the
                // loop, after which run() returns.
                Process.setThreadPriority(19);
                // Parks the thread until it is interrupted.
                synchronized (this) {
                    try {
                        while (true) {
                            wait();
                        }
                    } catch (InterruptedException unused2) {
                    }
                }
                return;
            default:
                super.run();
                return;
        }
    }

    public ConfigurableThread(Runnable runnable, String str, byte b) {
        super(runnable, str);
        this.mode = b;
    }

    public ConfigurableThread(Runnable runnable) {
        super(runnable);
        this.mode = (byte) 1;
    }

    public ConfigurableThread(ThreadGroup threadGroup, String str) {
        super(threadGroup, str);
        this.mode = (byte) 4;
    }
}
