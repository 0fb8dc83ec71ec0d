/*
 * Defers creating an activity-result launcher until launch is called. Each call asks the registry
 * for a fresh key, obtains a factory from the supplier and registers the callback and options
 * under that key. The resulting launcher is published through the AtomicReference, so code sharing
 * that reference can read it once launch has run.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Registers a launcher under a newly generated key and stores it in the shared reference.
 */
public final class ResultRegistrationTask extends ResultTaskBase {
   public final ViewFragment activityResultRegistry;
   public final LauncherSupplier launcher;
   public final AtomicReference resultRef;
   public final ResultCallback callback;
   public final ResultOptions options;

   public ResultRegistrationTask(ViewFragment activityResultRegistry, LauncherSupplier launcher, AtomicReference resultRef, ResultCallback callback, ResultOptions options) {
      this.activityResultRegistry = activityResultRegistry;
      this.launcher = launcher;
      this.resultRef = resultRef;
      this.callback = callback;
      this.options = options;
   }

   @Override
   public final void launch() {
      ViewFragment registry = this.activityResultRegistry;
      // A new key per call means launching twice registers two launchers, and the reference ends
      // up holding the second.
      String key = registry.generateActivityResultKey();
      // apply is called on every launch rather than cached, and its result must be a
      // LauncherFactory or the cast throws.
      ResultLauncher resultLauncher = ((LauncherFactory) (this.launcher.apply())).register(key, registry, this.callback, this.options);
      this.resultRef.set(resultLauncher);
   }
}
