/*
 * Base for a subscription that relays upstream signals to a subscriber through a Worker. onNext,
 * onError, onComplete and request record their effect in the shared fields and then call drain,
 * which schedules run on the worker. run picks drainFused, drainSync or drainAsync, which
 * subclasses implement. The inherited counter gates scheduling so that only a caller finding it at
 * zero schedules a run, and checkTerminated is the end check those drain loops share.
 */
package unnamed;

import io.reactivex.rxjava3.exceptions.QueueOverflowException;

import java.util.concurrent.atomic.AtomicLong;

public abstract class BaseFuseableSubscription extends WorkCounter implements QueueSubscription, Runnable {
   private static final long serialVersionUID = -8241002408341274697L;
   public final int bufferSize;
   public volatile boolean cancelled;
   public volatile boolean done;
   public Throwable error;
   public final int limit;
   public boolean outputFused;
   public byte sourceMode;
   public final AtomicLong requested;
   public SimpleQueue queue;
   public long produced;
   public Subscription upstream;
   public final Worker worker;

   public BaseFuseableSubscription(Worker worker, int bufferSize) {
      this.worker = worker;
      this.bufferSize = bufferSize;
      this.requested = new AtomicLong();
      // Three quarters of bufferSize, with the removed quarter rounded down: 128 gives 128 - 32 =
      // 96, and 10 gives 10 - 2 = 8.
      this.limit = bufferSize - (bufferSize >> 2);
   }

   public final void drain() {
      // Only the caller that finds the counter at zero schedules run; calls made in the meantime
      // just raise it.
      if (this.getAndIncrement() == 0) {
         this.worker.schedule(this);
      }
   }

   public abstract void drainAsync();

   public abstract void drainFused();

   public abstract void drainSync();

   @Override
   public final void cancel() {
      if (!this.cancelled) {
         this.cancelled = true;
         this.upstream.cancel();
         this.worker.dispose();
         // In output-fused mode the queue is left alone; otherwise it is cleared only when this
         // call wins the counter, so no drain pass runs at the same time.
         if (!this.outputFused && this.getAndIncrement() == 0) {
            this.queue.clear();
         }
      }
   }

   @Override
   public final void clear() {
      this.queue.clear();
   }

   @Override
   public final void onComplete() {
      if (!this.done) {
         this.done = true;
         this.drain();
      }
   }

   @Override
   public final void onError(Throwable error) {
      if (this.done) {
         RxPlugins.onError(error);
      } else {
         // error is written before the volatile done, so a drain that reads done as true also sees
         // the error.
         this.error = error;
         this.done = true;
         this.drain();
      }
   }

   @Override
   public final void request(long count) {
      if (SubscriptionHelper.validate(count)) {
         SizeModifier.add(this.requested, count);
         this.drain();
      }
   }

   @Override
   public final void run() {
      if (this.outputFused) {
         this.drainFused();
      } else if (this.sourceMode == 1) {
         this.drainSync();
      } else {
         this.drainAsync();
      }
   }

   @Override
   public final int requestFusion(int mode) {
      // Only a request that includes mode 2 is accepted: output is marked fused and 2 is returned.
      if ((mode & 2) != 0) {
         this.outputFused = true;
         return 2;
      }
      return 0;
   }

   public final boolean checkTerminated(boolean isDone, boolean isEmpty, Subscriber subscriber) {
      if (this.cancelled) {
         this.clear();
         return true;
      } else if (isDone) {
         Throwable error = this.error;
         if (error != null) {
            this.cancelled = true;
            this.clear();
            subscriber.onError(error);
            this.worker.dispose();
            return true;
         } else if (isEmpty) {
            this.cancelled = true;
            subscriber.onComplete();
            this.worker.dispose();
            return true;
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   @Override
   public final void onNext(Object value) {
      if (!this.done) {
         if (this.sourceMode == 2) {
            this.drain();
         } else {
            // A full queue cancels upstream and becomes a QueueOverflowException, which the drain
            // below then delivers.
            if (!this.queue.offer(value)) {
               this.upstream.cancel();
               this.error = new QueueOverflowException();
               this.done = true;
            }

            this.drain();
         }
      }
   }

   @Override
   public final boolean isEmpty() {
      return this.queue.isEmpty();
   }
}
