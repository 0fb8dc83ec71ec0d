/*
 * Wraps one of three measurement-service calls as a GuardedRunnable task. Each constructor fixes
 * the kind and the payload, and execute later switches on kind to pass origin, name, option and
 * payload to the service held by the shared TaskState. Kind 2 logs an event with a Bundle, kind 0
 * sets a user property, and kind 1 asks for user properties through a result receiver. The service
 * is read from state only when execute runs, and Checks.checkNotNull checks it there, so the
 * service must be set by then. On cancellation only kind 1 responds, handing null to its receiver
 * so the waiting caller still gets an answer.
 */
package unnamed;

import android.os.Bundle;

import java.util.Objects;

public final class AnalyticsEventTask extends GuardedRunnable {
   /**
    * Both execute and onCancelled cast payload according to this value, so the payload's runtime
    * type must match the kind: a Bundle for 2, any value for 0, and a ResultReceiverProxy for 1.
    */
   public final byte kind;
   public final String origin;
   public final String name;
   public final Object payload;
   public final boolean option;
   public final TaskState state;

   public AnalyticsEventTask(TaskState state, String origin, String name, Bundle params, boolean option) {
      this.kind = 2;
      this.origin = origin;
      this.name = name;
      this.payload = params;
      this.option = option;
      this.state = state;
      super(state, true);
   }

   public AnalyticsEventTask(TaskState state, String origin, String name, Object value, boolean option) {
      this.kind = 0;
      this.origin = origin;
      this.name = name;
      this.payload = value;
      this.option = option;
      // This constructor rejects a null state before storing it.
      Objects.requireNonNull(state);
      this.state = state;
      super(state, true);
   }

   public AnalyticsEventTask(TaskState state, String origin, String name, boolean option, ResultReceiverProxy receiver) {
      this.kind = 1;
      this.origin = origin;
      this.name = name;
      this.option = option;
      this.payload = receiver;
      Objects.requireNonNull(state);
      this.state = state;
      super(state, true);
   }

   @Override
   public final void execute() {
      switch (this.kind) {
         case 0: {
            MeasurementService service = this.state.service;
            Checks.checkNotNull(service);
            Object value = this.payload;
            // The raw value is wrapped in an ObjectWrapper for the call, and createdAt is
            // inherited from GuardedRunnable.
            service.setUserProperty(this.origin, this.name, new ObjectWrapper(value), this.option, this.createdAt);
            return;
         }
         case 1: {
            MeasurementService service = this.state.service;
            Checks.checkNotNull(service);
            service.getUserProperties(this.origin, this.name, this.option, (ResultReceiverProxy) this.payload);
            return;
         }
         default: {
            // Both timestamps come from the GuardedRunnable base and are copied into locals before
            // the service call, which also receives a fixed true flag.
            long createdAt = this.createdAt;
            long elapsedStart = this.elapsedStart;
            MeasurementService service = this.state.service;
            Checks.checkNotNull(service);
            service.logEventWithElapsedTime(this.origin, this.name, (Bundle) this.payload, this.option, true, createdAt, elapsedStart);
            return;
         }
      }
   }

   @Override
   public void onCancelled() {
      switch (this.kind) {
         case 1:
            ((ResultReceiverProxy) this.payload).deliver(null);
            return;
         // Property-setting and event tasks have nothing to deliver on cancellation.
         default:
            return;
      }
   }
}
