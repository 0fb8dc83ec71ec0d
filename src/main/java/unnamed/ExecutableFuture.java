/*
 * A Future that also accepts a runnable together with the executor to run it on.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface ExecutableFuture extends Future {
    void execute(Runnable runnable, Executor executor);
}
