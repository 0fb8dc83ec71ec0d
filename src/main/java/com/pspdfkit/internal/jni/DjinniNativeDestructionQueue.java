/*
 * Collects destructor callbacks in one unbounded static queue and runs them one at a time, in
 * arrival order, on whichever thread calls drainQueue. Loading the class starts a daemon worker
 * thread, so that thread never keeps the JVM alive.
 */
package com.pspdfkit.internal.jni;

import java.util.concurrent.LinkedBlockingQueue;

import unnamed.NativeDestructionTask;

public final class DjinniNativeDestructionQueue {
   private static final LinkedBlockingQueue<Runnable> QUEUE = new LinkedBlockingQueue<>();

   static {
      Thread worker = new Thread(new NativeDestructionTask((byte) 2), "djinni-native-destroy");
      worker.setDaemon(true);
      worker.start();
   }

   private DjinniNativeDestructionQueue() {}

   public static void drainQueue() {
      drainLoop();
   }

   private static void drainLoop() {
      // take blocks while the queue is empty, so the caller parks instead of spinning; only an
      // interrupt returns.
      while (true) {
         try {
            QUEUE.take().run();
         } catch (Throwable error) {
            // Stop when interrupted; otherwise ignore a failing destructor and keep draining.
            if (error instanceof InterruptedException) {
               return;
            }
         }
      }
   }

   public static void enqueue(Runnable destructor) {
      QUEUE.offer(destructor);
   }
}
