/*
 * Creates threads whose name and setup depend on a byte kind fixed at construction. The shared
 * DEFAULT_FACTORY uses kind 5, which takes the default branch.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory2 implements ThreadFactory {
   public static final NamedThreadFactory2 DEFAULT_FACTORY;
   public final byte kind;

   static {
      DEFAULT_FACTORY = new NamedThreadFactory2((byte)5);
   }

   public NamedThreadFactory2(byte kind) {
      this.kind = kind;
   }

   @Override
   public final Thread newThread(Runnable runnable) {
      switch(this.kind) {
         case 0:
            // The runnable is wrapped in a DelegatingRunnable of kind 0 before the thread receives
            // it.
            return new Thread(new DelegatingRunnable(runnable, (byte)0), "glide-active-resources");
         case 1:
            // Each new thread replaces the static EventLoopThread.current, so that field refers to
            // the most recently created thread.
            EventLoopThread.current = new EventLoopThread(runnable);
            EventLoopThread.current.setName("EventThread");
            // The thread copies the daemon flag of whichever thread calls newThread.
            EventLoopThread.current.setDaemon(Thread.currentThread().isDaemon());
            return EventLoopThread.current;
         case 2:
            return new WorkerThread(runnable);
         case 3:
            return new WorkerThread(runnable, "fonts-androidx", (byte)2);
         case 4: {
            StringBuilder name = new StringBuilder("engine.io-client.heartbeat-");
            // getAndIncrement gives each thread the next counter value, so names differ by a
            // rising suffix. These threads are daemons.
            name.append(SocketHeartbeat.threadCount.getAndIncrement());
            Thread thread = new Thread(runnable, name.toString());
            thread.setDaemon(true);
            return thread;
         }
         default: {
            Object flagState = ProcessStableFlags.sharedState;
            return new Thread(runnable, "ProcessStablePhenotypeFlag");
         }
      }
   }
}
