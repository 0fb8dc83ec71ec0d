/*
 * Holds a lock object, a four-thread pool and a volatile handler field. It also builds Handlers
 * that post asynchronous messages to a given looper on any API level.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class HandlerExecutorHolder extends TaskRunner {
    public final Object lock = new Object();
    /**
     * Fixed pool of four threads, each made by WorkerThreadFactory.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(4, new WorkerThreadFactory());
    /**
     * Volatile, so a handler stored by one thread is seen by others without taking the lock.
     */
    public volatile Handler mainHandler;

    public static Handler createAsync(Looper looper) {
        Handler handler;
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 28) {
            // API 28 and later build the async handler directly.
            return AsyncHandlers.create(looper);
        }
        // Below API 28 the async constructor is hidden, so it is called reflectively
        try {
            Constructor declaredConstructor = Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class, Boolean.TYPE);
            handler = (Handler) declaredConstructor.newInstance(looper, null, Boolean.TRUE);
            return handler;
        } catch (IllegalAccessException | InstantiationException | NoSuchMethodException ignored) {
        } catch (InvocationTargetException ignored) {
        }
        // If the reflective call fails, a plain Handler on the same looper is returned, whose
        // messages are not asynchronous.
        return new Handler(looper);
    }
}
