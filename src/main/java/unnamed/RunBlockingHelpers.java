/*
 * Gathers unrelated static helpers. Some build JSON encoding and decoding error messages, one
 * finds the first focus-target node in a layout node's modifier chain, and one wires up the
 * WorkManager runtime with its database. Another runs a coroutine on the calling thread and blocks
 * until it finishes. The helpers share no state, and sharedContext is the only value the static
 * initializer keeps. The JSON helpers return text or exceptions for the caller to throw, except
 * throwTrailingComma, which raises through the lexer.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.background.systemjob.SystemJobService;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.locks.LockSupport;

import kotlinx.serialization.json.JsonEncodingException;

public abstract class RunBlockingHelpers {
   /**
    * Built in the static initializer from a zm0 with tag 6.
    */
   public static final xm0 sharedContext;

   static {
      og firstContent = new og((byte)16);
      new xm0(657782987, false, firstContent);
      zm0 secondContent = new zm0((byte)6);
      sharedContext = new xm0(-1270442071, false, secondContent);
      og thirdContent = new og((byte)17);
      new xm0(2094288676, false, thirdContent);
      zm0 fourthContent = new zm0((byte)7);
      new xm0(-1342205566, false, fourthContent);
   }

   /**
    * Returns the exception rather than throwing it, so the caller decides where to throw. The
    * message uses descriptor.a() as the type and descriptor.e() as the kind, and the hint points
    * to allowStructuredMapKeys.
    */
   public static final JsonEncodingException invalidMapKeyError(g35 descriptor) {
      String message = "Value of type '" + descriptor.a() + "' can't be used in JSON as a key in the map. It should have either primitive or enum kind, but its kind is '" + descriptor.e() + "'";
      descriptor.a();
      return new JsonEncodingException(message, "Use 'allowStructuredMapKeys = true' in 'Json {}' builder to convert such maps to [key1, value1, key2, value2,...] arrays.");
   }

   /**
    * Walks the layout node's modifier chain from its head, looking at nodes that carry kind bit 8
    * and descending into a71 delegating nodes. The first f25 found is wrapped, together with flag,
    * the layout node and its focus properties.
    */
   public static final h25 getFocusTarget(hx2 layoutNode, boolean flag) {
      nw nodes = layoutNode.T;
      // The aggregate bit lets the whole search be skipped when no node from the head downward
      // carries bit 8.
      int aggregate = ((ki3)nodes.g).getAggregateChildKindSet$ui() & 8;
      ki3 found = null;
      if(aggregate != 0) {
         search:
         for(ki3 current = (ki3)nodes.g; current != null; current = current.getChild$ui()) {
            if((current.getKindSet$ui() & 8) != 0) {
               ki3 candidate = current;
               tm3 stack = null;
               // Visits delegates depth first. A lone matching delegate becomes the next candidate
               // directly. When two or more match, they go onto a stack that is created lazily
               // with 16 initial slots.
               while(candidate != null) {
                  if(candidate instanceof f25) {
                     found = candidate;
                     break search;
                  }

                  if((candidate.getKindSet$ui() & 8) != 0 && candidate instanceof a71) {
                     ki3 delegate = ((a71)candidate).p;
                     int count = 0;
                     for(; delegate != null; delegate = delegate.getChild$ui()) {
                        if((delegate.getKindSet$ui() & 8) != 0) {
                           if(++count == 1) {
                              candidate = delegate;
                           } else {
                              if(stack == null) {
                                 stack = new tm3(new ki3[16]);
                              }

                              // At the second match, the first match is still held in candidate,
                              // so it is pushed first and neither is lost.
                              if(candidate != null) {
                                 stack.b(candidate);
                                 candidate = null;
                              }

                              stack.b(delegate);
                           }
                        }
                     }

                     // A single matching delegate is visited directly without using the stack.
                     if(count == 1) {
                        continue;
                     }
                  }

                  // Takes the next pending node, and the loop ends once this yields null.
                  candidate = lh7.e(stack);
               }
            }

            // Stops walking the chain once nothing further down carries bit 8.
            if((current.getAggregateChildKindSet$ui() & 8) == 0) {
               break;
            }
         }
      }

      // If no f25 was found, found is null and this throws NullPointerException, so the layout
      // node must hold a focus target.
      found.getClass();
      ki3 focusNode = ((ki3)(f25)found).getNode();
      c25 properties = layoutNode.x();
      // Falls back to default c25 properties when the node supplies none.
      c25 focusProperties = properties == null ? new c25() : properties;
      return new h25(focusNode, flag, layoutNode, focusProperties);
   }

   /**
    * Assembles the background-work runtime and hands it all to aj6. The parts are a task executor
    * with a main-looper handler and a serial wrapper over the configuration's executor, the
    * WorkManager database, trackers, a processor and two schedulers.
    */
   public static final aj6 createScheduler(Context context, ly configuration) {
      context.getClass();
      ExecutorService executor = (ExecutorService)configuration.q;
      zi6 taskExecutor = new zi6();
      Looper mainLooper = Looper.getMainLooper();
      taskExecutor.q = new Handler(mainLooper);
      taskExecutor.r = new hf2(taskExecutor, (byte)2);
      kn serialExecutor = new kn(executor);
      taskExecutor.o = serialExecutor;
      taskExecutor.p = ek7.a(serialExecutor);
      Context applicationContext = context.getApplicationContext();
      applicationContext.getClass();
      kn queryExecutor = (kn)taskExecutor.o;
      queryExecutor.getClass();
      Object clock = configuration.r;
      et4 builder;
      // A boolean resource chooses the database builder. One has no database name and flag i set;
      // the other is named androidx.work.workdb and gets an fw2 helper.
      if(context.getResources().getBoolean(2131034132)) {
         builder = new et4(applicationContext, WorkDatabase.class, null);
         builder.i = true;
      } else {
         builder = sn7.a(applicationContext, WorkDatabase.class, "androidx.work.workdb");
         builder.h = new fw2(applicationContext);
      }

      builder.f = queryExecutor;
      af0 callback = new af0();
      builder.d.add(callback);
      // Registers lh3 entries and iq4 objects in a fixed order. Each two-number iq4 receives a
      // pair such as 2 and 3, or 21 and 22.
      builder.a(lh3.h);
      builder.a(new iq4(applicationContext, 2, 3));
      builder.a(lh3.i);
      builder.a(lh3.j);
      builder.a(new iq4(applicationContext, 5, 6));
      builder.a(lh3.k);
      builder.a(lh3.l);
      builder.a(lh3.m);
      builder.a(new iq4(applicationContext));
      builder.a(new iq4(applicationContext, 10, 11));
      builder.a(lh3.d);
      builder.a(lh3.e);
      builder.a(lh3.f);
      builder.a(lh3.g);
      builder.a(new iq4(applicationContext, 21, 22));
      builder.n = false;
      builder.o = true;
      builder.p = true;
      WorkDatabase database = (WorkDatabase)builder.b();
      Context trackerContext = context.getApplicationContext();
      ly trackers = new ly(Objects.requireNonNull(trackerContext), taskExecutor);
      fh4 processor = new fh4(context.getApplicationContext(), configuration, taskExecutor, database);
      int jobIdValue = bj6.o;
      String tag = ky4.a;
      ln5 systemScheduler = new ln5(context, database, configuration);
      // Enables the SystemJobService component and logs that it did, before the scheduler list is
      // built.
      k24.a(context, SystemJobService.class, true);
      k83.d().a(ky4.a, "Created SystemJobScheduler and enabled SystemJobService");
      // Builds exactly two schedulers, in order: the system job scheduler, then a zd2 that shares
      // the trackers, processor and task executor.
      List schedulers = og0.s(new by4[]{systemScheduler, new zd2(context, configuration, trackers, processor, new l55(processor, taskExecutor), taskExecutor)});
      return new aj6(context.getApplicationContext(), configuration, taskExecutor, database, schedulers, processor, trackers);
   }

   /**
    * Appends the parts in order and skips any that are absent. A negative offset drops the prefix,
    * and a null path or hint, or one rejected by fj5.G, is left out. For example, offset 7,
    * message "Expected quote", path "$.a" and no hint or input give "Unexpected JSON token at
    * offset 7: Expected quote at path: $.a".
    */
   public static final String buildJsonErrorMessage(int offset, String message, String path, String hint, String input) {
      StringBuilder builder = new StringBuilder();
      if(offset >= 0) {
         builder.append("Unexpected JSON token at offset " + offset + ": ");
      }

      builder.append(message);
      if(path != null && !fj5.G(path)) {
         builder.append(" at path: ");
         builder.append(path);
      }

      if(hint != null && !fj5.G(hint)) {
         builder.append("\n".concat(hint));
      }

      if(input != null) {
         builder.append("\nJSON input: ");
         builder.append(input);
      }

      return builder.toString();
   }

   public static final void throwTrailingComma(lu4 lexer, String entity) {
      // Reports the error one position before the lexer's current index b. The following throw
      // null runs only if lexer.k returns, and it then raises NullPointerException.
      lexer.k("Trailing comma before the end of JSON ".concat(entity), lexer.b - 1, "Trailing commas are non-complaint JSON and not allowed by default. Use 'allowTrailingComma = true' in 'Json {}' builder to support them.");
      throw null;
   }

   /**
    * Sequences shorter than 200 characters come back unchanged. With an offset, the result keeps
    * 30 characters on each side of it; for example, length 500 and offset 100 give five dots,
    * characters 70 to 129, and five more dots. With offset -1, the result keeps the last 60
    * characters after five dots.
    */
   public static final CharSequence abbreviateSequence(int offset, CharSequence sequence) {
      sequence.getClass();
      if(sequence.length() >= 200) {
         String ellipsis = ".....";
         if(offset != -1) {
            int start = offset - 30;
            int end = offset + 30;
            // Dots appear only on a side where text was actually cut. The start is clamped to 0
            // and the end to the length.
            String prefix = start <= 0 ? "" : ".....";
            String suffix = end >= sequence.length() ? "" : ellipsis;
            StringBuilder builder = new StringBuilder(prefix);
            int from = start < 0 ? 0 : start;
            int length = sequence.length();
            return builder.append(sequence.subSequence(from, end > length ? length : end).toString()).append(suffix).toString();
         }

         int start = sequence.length() - 60;
         if(start > 0) {
            return "....." + sequence.subSequence(start, sequence.length()).toString();
         }
      }

      return sequence;
   }

   public static final String nonFiniteValueError(Number value, String key) {
      // Builds the message only. A non-null key is inserted as " with key K. ", and otherwise the
      // text continues after ". ".
      return kw0.n(new StringBuilder("Unexpected special floating-point value ").append(value), key != null ? vu0.i(" with key ", key, ". ") : ". ", "By default, non-finite floating point values are prohibited because they do not conform JSON specification.");
   }

   /**
    * Runs block as a coroutine on the current thread and parks the thread between event-loop steps
    * until the coroutine completes. It then returns the result or throws the failure unwrapped.
    */
   public static final Object runBlockingWithContext(ow0 context, a92 block) {
      try {
         ur7 interceptorKey = ur7.q;
         qw0 interceptor = (qw0)context.get(interceptorKey);
         gl1 emptyContext = gl1.o;
         yn1 eventLoop;
         ow0 newContext;
         // Without an interceptor, a new event loop from lv5.a() is added to the context. With
         // one, the loop already held in lv5.a, possibly null, is only pumped.
         if(interceptor == null) {
            eventLoop = lv5.a();
            newContext = if7.a(emptyContext, context.plus(eventLoop), true);
            o51 defaultDispatcher = wa1.a;
            // Adds the default dispatcher only when the merged context still lacks an interceptor.
            if(newContext != defaultDispatcher && newContext.get(interceptorKey) == null) {
               newContext = newContext.plus(defaultDispatcher);
            }
         } else {
            eventLoop = (yn1)lv5.a.get();
            newContext = if7.a(emptyContext, context, true);
            o51 defaultDispatcher = wa1.a;
            if(newContext != defaultDispatcher && newContext.get(interceptorKey) == null) {
               newContext = newContext.plus(defaultDispatcher);
            }
         }

         y30 coroutine = new y30(newContext, Thread.currentThread(), eventLoop);
         coroutine.j0(bx0.DEFAULT, coroutine, block);
         yn1 loop = coroutine.s;
         if(loop != null) {
            int counterUnit = yn1.r;
            // Paired with r0 in the finally block, so the loop is released even if waiting throws.
            loop.t0(false);
         }

         try {
            while(true) {
               // The loop supplies the park time. With no loop, the thread parks until it is
               // unparked.
               long parkNanos = loop != null ? loop.u0() : Long.MAX_VALUE;
               if(coroutine.Q()) {
                  break;
               }

               LockSupport.parkNanos(coroutine, parkNanos);
               // An interrupt cancels the coroutine with an InterruptedException but does not end
               // the wait, so the thread still waits for completion.
               if(Thread.interrupted()) {
                  coroutine.t(new InterruptedException());
               }
            }
         } finally {
            if(loop != null) {
               int counterUnit = yn1.r;
               loop.r0(false);
            }
         }

         // A ql0 completion carries the failure, and its throwable is rethrown as it is.
         Object result = js2.a(coroutine.J());
         ql0 failure;
         if(result instanceof ql0) {
            failure = (ql0)result;
         } else {
            failure = null;
         }

         if(failure != null) {
            throw failure.a;
         }

         return result;
      } catch(Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public static Object runBlocking(a92 block) {
      // Starts from gl1.o, the same value that runBlockingWithContext merges its contexts into.
      return runBlockingWithContext(gl1.o, block);
   }

   // Rethrows any throwable, checked or not, without wrapping it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
