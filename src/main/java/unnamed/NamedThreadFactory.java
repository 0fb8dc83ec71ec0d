/*
 * Thread factory with two naming modes chosen by the constructor. The no-argument form makes plain
 * threads named with a fixed prefix and an AtomicInteger that starts at 0. The AtomicLong form
 * takes threads from the default factory, wraps each task in WrappedRunnable, and appends the
 * supplied counter's next value to the name.
 */
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public final class NamedThreadFactory implements ThreadFactory {
    public final byte kind;
    public final Number counter;

    public NamedThreadFactory() {
        this.kind = (byte) 0;
        this.counter = new AtomicInteger(0);
    }

    public NamedThreadFactory(AtomicLong atomicLong) {
        this.kind = (byte) 1;
        this.counter = atomicLong;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        byte kind = this.kind;
        Number counter = this.counter;
        switch (kind) {
            case 0: {
                Thread thread = new Thread(runnable);
                // getAndIncrement keeps names unique when threads are created concurrently, for
                // example arch_disk_io_0 and then arch_disk_io_1.
                thread.setName("arch_disk_io_" + ((AtomicInteger) counter).getAndIncrement());
                return thread;
            }
            default: {
                Thread thread = Executors.defaultThreadFactory().newThread(new WrappedRunnable(runnable, (byte) 0));
                thread.setName("awaitEvenIfOnMainThread task continuation executor" + ((AtomicLong) counter).getAndIncrement());
                return thread;
            }
        }
    }
}
