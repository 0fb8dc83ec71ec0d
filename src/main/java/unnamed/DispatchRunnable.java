/*
 * Runs one deferred job chosen by a byte kind, casting up to four untyped arguments to what that
 * job needs. The jobs are: inflating a fragment view, handing an event to a transport backend,
 * calling editor and thread helpers, running a traced action that reports its outcome, processing
 * work items, or writing pending values through an event writer. Arguments are captured at
 * construction and cast only when run executes.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.work.impl.WorkDatabase;

import com.pspdfkit.document.editor.FilePicker;
import com.pspdfkit.internal.core.JavaPlatformThreads;
import com.pspdfkit.internal.document.editor.DocumentEditorImpl;
import com.pspdfkit.internal.document.editor.DocumentEditorSavingToolbarHandler;
import com.pspdfkit.internal.jni.NativeThreadFunc;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.logging.Logger;

public final class DispatchRunnable implements Runnable {
   public final byte kind;
   public final Object firstArg;
   public final Object secondArg;
   public final Object thirdArg;
   public final Object fourthArg;

   /**
    * policies is not stored; this constructor fixes kind 4 and places the other arguments in the
    * four slots in order.
    */
   public DispatchRunnable(EqualityPolicies policies, String sectionName, ComposeFunction1 action, MainThreadLiveData liveData, CompletionListener listener) {
      this.kind = 4;
      this.firstArg = sectionName;
      this.secondArg = action;
      this.thirdArg = liveData;
      this.fourthArg = listener;
   }

   /**
    * Argument order must match what the chosen kind casts. A mismatch throws ClassCastException
    * only when run executes.
    */
   public DispatchRunnable(Object first, Object second, Object third, Object fourth, byte kind) {
      this.kind = kind;
      this.firstArg = first;
      this.secondArg = second;
      this.thirdArg = third;
      this.fourthArg = fourth;
   }

   @Override
   public final void run() {
      byte kind = this.kind;
      Object fourth = this.fourthArg;
      Object third = this.thirdArg;
      Object second = this.secondArg;
      Object first = this.firstArg;
      switch(kind) {
         case 0: {
            ViewFragment fragment = (ViewFragment)first;
            // The view returned by onCreateView is stored directly in the fragment's mView field.
            fragment.mView = fragment.onCreateView((LayoutInflater)second, (ViewGroup)third, (Bundle)fourth);
            return;
         }
         case 1: {
            EventScheduler scheduler = (EventScheduler)first;
            TransportEvent event = (TransportEvent)second;
            String backendName = event.backendName;
            TransportCallback callback = (TransportCallback)third;
            EncodedEvent encodedEvent = (EncodedEvent)fourth;
            scheduler.getClass();
            Logger logger = EventScheduler.LOGGER;

            try {
               // An unknown backend name is logged and reported to the callback as an
               // IllegalArgumentException, and nothing is submitted.
               TransportBackend backend = scheduler.backendRegistry.get(backendName);
               if (backend == null) {
                  StringBuilder message = new StringBuilder("Transport backend '");
                  message.append(backendName);
                  message.append("' is not registered");
                  String text = message.toString();
                  logger.warning(text);
                  callback.onComplete(new IllegalArgumentException(text));
                  return;
               }

               // Encoding happens here, on the running thread; only the follow-up task of kind 5
               // goes to the work executor.
               EncodedEvent encoded = ((EventEncoder)backend).encode(encodedEvent);
               scheduler.workExecutor.submit(new ScheduledEventTask(scheduler, event, encoded, (byte)5));
               // Success here means the task was queued, not that it has run.
               callback.onComplete((Exception)null);
            } catch (Exception e) {
               // An exception from lookup, encoding or submission is logged with its message and
               // passed to the callback instead of propagating.
               StringBuilder message = new StringBuilder("Error scheduling event ");
               message.append(e.getMessage());
               logger.warning(message.toString());
               callback.onComplete(e);
            }

            return;
         }
         case 2:
            DocumentEditorSavingToolbarHandler.n((DocumentEditorSavingToolbarHandler)first, (Context)second, (DocumentEditorImpl)third, (FilePicker)fourth);
            return;
         case 3:
            JavaPlatformThreads.a((Integer)first, (NativeThreadFunc)second, (String)third, (JavaPlatformThreads)fourth);
            return;
         case 4: {
            String sectionName = (String)first;
            ComposeFunction1 action = (ComposeFunction1)second;
            MainThreadLiveData liveData = (MainThreadLiveData)third;
            CompletionListener listener = (CompletionListener)fourth;
            // The flag is read once, so beginSection and endSection stay paired even if tracing is
            // switched during the action.
            boolean tracing = TraceFlags.isEnabled();
            try {
               if (tracing) {
                  // trace section names are limited to 127 characters
                  Trace.beginSection(sectionName.length() > 127 ? sectionName.substring(0, 127) : sectionName);
               }

               try {
                  action.invoke();
                  Success success = ComposeNodeKeys.SUCCESS;
                  // On both paths the live data receives the result before the listener is told.
                  liveData.dispatchValue(success);
                  listener.onSuccess(success);
               } catch (Throwable failure) {
                  // Because Throwable is caught, errors as well as exceptions from the action
                  // become FailureResult values.
                  liveData.dispatchValue(new FailureResult(failure));
                  listener.onFailure(failure);
               }
            } finally {
               // endSection runs in finally, so the trace section closes even when a listener
               // throws.
               if (tracing) {
                  Trace.endSection();
               }
            }

            return;
         }
         case 5: {
            List items = (List)first;
            WorkConfig config = (WorkConfig)second;
            WorkScheduler workScheduler = (WorkScheduler)third;
            WorkDatabase database = (WorkDatabase)fourth;

            // Every item is processed with the same config id before cleanup runs over the whole
            // list.
            for (WorkItem item : (List<WorkItem>) items) {
               item.process(config.id);
            }

            WorkCleaner.clean(workScheduler, database, items);
            return;
         }
         default: {
            // Kinds 6 and above, and negative kinds, run this writer job.
            EventWriterHolder holder = (EventWriterHolder)first;
            String targetId = (String)second;
            Map values = (Map)third;
            List entries = (List)fourth;
            EventWriter writer = (EventWriter)holder.writer;
            AtomicMarkableReference pending = (AtomicMarkableReference)holder.pendingValue;
            // The three writes happen in this order, and each is skipped when there is nothing to
            // write: a null pending reference, an empty map or an empty list.
            if ((String)pending.getReference() != null) {
               writer.writeValue(targetId, (String)pending.getReference());
            }

            if (!values.isEmpty()) {
               writer.writeMap(targetId, values, false);
            }

            if (!entries.isEmpty()) {
               writer.writeList(targetId, entries);
            }

            return;
         }
      }
   }
}
