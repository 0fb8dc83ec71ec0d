/*
 * Hands a task and its callback to the scheduler's executor. They are wrapped in a
 * CallbackRunnable whose type code is derived from this object's own code.
 */
package unnamed;

public final class ExecutorRunnable implements Runnable {
    public final byte type;
    public final TaskScheduler coordinator;
    public final Runnable task;
    public final TaskCallback priority;

    public ExecutorRunnable(TaskScheduler coordinator, Runnable task, TaskCallback priority, byte type) {
        this.type = type;
        this.coordinator = coordinator;
        this.task = task;
        this.priority = priority;
    }

    @Override
    public final void run() {
        byte type = this.type;
        TaskCallback priority = this.priority;
        Runnable task = this.task;
        TaskScheduler coordinator = this.coordinator;
        // The code is not passed through as is: 0 becomes 0, 1 becomes 2, and any other value
        // becomes 1.
        switch (type) {
            case 0:
                coordinator.executor.execute(new CallbackRunnable(task, priority, (byte) 0));
                return;
            case 1:
                coordinator.executor.execute(new CallbackRunnable(task, priority, (byte) 2));
                return;
            default:
                coordinator.executor.execute(new CallbackRunnable(task, priority, (byte) 1));
                return;
        }
    }
}
