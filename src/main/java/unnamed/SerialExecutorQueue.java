/*
 * Holds an executor, a task list, a lock object and a running flag; the list starts empty and the
 * flag false.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public final class SerialExecutorQueue {
    public final Executor executor;
    public final ArrayList queue;
    public final Object lock;
    public boolean running;

    public SerialExecutorQueue(Executor executor, TaskListener lifecycle) {
        this.executor = executor;
        this.lock = new Object();
        this.queue = new ArrayList();
    }
}
