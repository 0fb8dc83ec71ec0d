/*
 * Runs one of many two-operand operations, chosen by a kind byte, when called, so one Callable
 * type carries varied work. The constructor fixes both operands and the kind, and call() casts
 * first and second to the types that kind expects, so a mismatched pair fails with
 * ClassCastException. Most kinds pass the operands straight to a static helper and return its
 * result. Kind 1 writes a cache entry to a private app file, kind 3 starts a messaging service and
 * reports a status code, and every other kind settles the outcome of a worker run.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.parser.moshi.JsonReader;
import com.pspdfkit.internal.views.page.PageLayout;
import com.pspdfkit.viewer.filesystem.exceptions.FileSystemAuthenticationError;
import com.pspdfkit.viewer.filesystem.model.Directory;
import com.pspdfkit.viewer.filesystem.model.File;
import com.pspdfkit.viewer.filesystem.model.FileSystemResource;
import com.pspdfkit.viewer.filesystem.model.ResourceIdentifier;
import com.pspdfkit.viewer.filesystem.provider.local.BaseLocalFile;
import com.pspdfkit.viewer.filesystem.provider.local.LocalDirectory;
import com.pspdfkit.viewer.filesystem.provider.local.LocalFile;
import com.pspdfkit.viewer.filesystem.provider.local.LocalFileSystemConnection;
import com.pspdfkit.viewer.filesystem.provider.remote.RemoteFileSystemConnection;
import com.pspdfkit.viewer.filesystem.provider.saf.SAFFileSystemConnection;
import com.pspdfkit.viewer.filesystem.provider.storagevolume.MediaMountedReceiver;
import com.pspdfkit.viewer.filesystem.provider.storagevolume.StorageVolumeManager;
import com.pspdfkit.viewer.ui.fragment.DocumentCreationFragment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReflectiveCallTask implements Callable {

    /**
     * Selects the branch of call(). Values 0 to 22 have their own cases, and any other value,
     * negative ones included, takes the worker-outcome branch.
     */
    public final byte kind;
    /**
     * Operands whose types depend on kind. In the worker branch, first is the run outcome and
     * second the runner.
     */
    public final Object first;
    public final Object second;

    /**
     * The kind comes last in the argument list, after the two operands.
     */
    public ReflectiveCallTask(Object first, Object second, byte kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object call() throws FileSystemAuthenticationError, IOException, JSONException {
        switch (this.kind) {
            case 0:
                return BaseLocalFile.a((Directory) this.first, (BaseLocalFile) this.second);
            case 1:
                // Kind 1 locks on the storage object, so writes from tasks sharing one storage
                // object never interleave in the file.
                JsonFileCache cache = (JsonFileCache) this.first;
                CacheEntry entry = (CacheEntry) this.second;
                AppFileStorage storage = cache.storage;
                // Writes the entry's content to the storage's backing file
                synchronized (storage) {
                    // Mode 0 is Context.MODE_PRIVATE, which replaces any existing content rather
                    // than appending, so the file ends up holding only this entry.
                    FileOutputStream stream = storage.context.openFileOutput(storage.fileName, 0);
                    try {
                        // The content is serialized through toString and encoded as UTF-8. The
                        // finally block closes the stream even when the write fails, and the
                        // IOException then propagates out of call().
                        stream.write(entry.content.toString().getBytes("UTF-8"));
                    } finally {
                        stream.close();
                    }
                }
                return null;
            case 2:
                return DocumentCreationFragment.f((DocumentCreationFragment) this.first, (Context) this.second);
            case 3:
                // Kind 3: first is the Context and second the incoming intent, which goes onto the
                // shared launcher's intent queue before any service start is attempted.
                Context context = (Context) this.first;
                Intent intent = (Intent) this.second;
                MatchResult launcher = MatchResult.getInstance();
                // Level 3 is Log.DEBUG, so these messages appear only when debug logging is
                // enabled for the tag.
                if (Log.isLoggable("FirebaseMessaging", 3)) {
                    Log.d("FirebaseMessaging", "Starting service");
                }
                ((ArrayDeque) launcher.intentQueue).offer(intent);
                // A separate intent carries the action and is limited to this app's package; the
                // incoming intent travels only through the queue.
                Intent serviceIntent = new Intent("com.google.firebase.MESSAGING_EVENT");
                serviceIntent.setPackage(context.getPackageName());
                String className = null;
                // Resolves the target service once and caches its class name
                synchronized (launcher) {
                    String cachedName = (String) launcher.serviceClassName;
                    if (cachedName != null) {
                        className = cachedName;
                    } else {
                        ResolveInfo resolveInfo = context.getPackageManager().resolveService(serviceIntent, 0);
                        ServiceInfo serviceInfo = null;
                        if (resolveInfo != null && (serviceInfo = resolveInfo.serviceInfo) != null) {
                            String serviceName = serviceInfo.name;
                            // Only a service in this app's own package is accepted. A service
                            // resolved to another package is logged, and the intent keeps only its
                            // package restriction.
                            if (context.getPackageName().equals(serviceInfo.packageName) && serviceName != null) {
                                // A relative name is made absolute by prefixing the package; for
                                // example, package a.b with name .Svc gives a.b.Svc.
                                if (serviceName.startsWith(".")) {
                                    serviceName = context.getPackageName() + serviceInfo.name;
                                }
                                launcher.serviceClassName = serviceName;
                                className = serviceName;
                            } else {
                                Log.e("FirebaseMessaging", "Error resolving target intent service, skipping classname enforcement. Resolved service was: " + serviceInfo.packageName + "/" + serviceInfo.name);
                            }
                        } else {
                            Log.e("FirebaseMessaging", "Failed to resolve target intent service, skipping classname enforcement");
                        }
                    }
                }
                if (className != null) {
                    if (Log.isLoggable("FirebaseMessaging", 3)) {
                        Log.d("FirebaseMessaging", "Restricting intent to a specific service: ".concat(className));
                    }
                    // With a class name the intent targets one component; without one, only the
                    // package restriction applies.
                    serviceIntent.setClassName(context.getPackageName(), className);
                }
                try {
                    ComponentName componentName;
                    // With the wake lock permission the start goes through the wakeful helper.
                    // Otherwise the service is started plainly, and a debug note warns that the
                    // start may be delayed.
                    if (launcher.hasWakeLockPermission(context)) {
                        componentName = WakefulServiceHelper.startWakefulService(context, serviceIntent);
                    } else {
                        componentName = context.startService(serviceIntent);
                        Log.d("FirebaseMessaging", "Missing wake lock permission, service start may be delayed");
                    }
                    // A null component means no service matched the intent.
                    if (componentName == null) {
                        Log.e("FirebaseMessaging", "Error while delivering the message: ServiceIntent not found.");
                        return 404;
                    }
                    // Status codes: -1 when the service started, 404 when none matched, 401 on
                    // SecurityException and 402 on IllegalStateException, which is logged as a
                    // background-start failure.
                    return -1;
                } catch (SecurityException e) {
                    Log.e("FirebaseMessaging", "Error while delivering the message to the serviceIntent", e);
                    return 401;
                } catch (IllegalStateException e) {
                    Log.e("FirebaseMessaging", "Failed to start service while in background: " + e);
                    return 402;
                }
            case 4:
                return LocalDirectory.k((LocalDirectory) this.first, (String) this.second);
            case 5:
                return LocalDirectory.j((FileSystemResource) this.first, (LocalDirectory) this.second);
            case 6:
                return LocalFile.f((LocalFile) this.first, (File.WriteMode) this.second);
            case 7:
                return LocalFileSystemConnection.d((Uri) this.first, (LocalFileSystemConnection) this.second);
            case 8:
                return LocalFileSystemConnection.c((ResourceIdentifier) this.first, (LocalFileSystemConnection) this.second);
            case 9:
                return LottieAnimationView.a((LottieAnimationView) this.first, (String) this.second);
            case 10:
                return LottieCompositionFactory.n((CompositionSource) this.first, (String) this.second);
            case 11:
                return LottieCompositionFactory.f((String) this.first, (String) this.second);
            case 12:
                return LottieCompositionFactory.h((JsonReader) this.first, (String) this.second);
            case 13:
                return LottieCompositionFactory.l((InputStream) this.first, (String) this.second);
            case 14:
                return LottieCompositionFactory.t((JSONObject) this.first, (String) this.second);
            case 15:
                return MediaMountedReceiver.a((StorageVolumeManager) this.first, (Intent) this.second);
            case 16:
                return PageLayout.b((MotionEvent) this.first, (PageLayout) this.second);
            case 17:
                return RemoteFileSystemConnection.b((ResourceIdentifier) this.first, (RemoteFileSystemConnection) this.second);
            case 18:
                return RemoteFileSystemConnection.RemoteFile.e((File.WriteMode) this.first, (RemoteFileSystemConnection.RemoteFile) this.second);
            case 19:
                return SAFFileSystemConnection.c((ResourceIdentifier) this.first, (SAFFileSystemConnection) this.second);
            case 20:
                return SAFFileSystemConnection.SAFTreeDirectory.f((FileSystemResource) this.first, (SAFFileSystemConnection.SAFTreeDirectory) this.second);
            case 21:
                return SAFFileSystemConnection.SAFTreeFile.h((File.WriteMode) this.first, (SAFFileSystemConnection.SAFTreeFile) this.second);
            case 22:
                return SAFFileSystemConnection.SAFTreeResource.b((Directory) this.first, (SAFFileSystemConnection.SAFTreeResource) this.second);
            default:
                // Worker branch: returns Boolean.TRUE only on paths that reschedule or re-enqueue
                // the spec. It returns Boolean.FALSE otherwise, and null after an unknown outcome
                // type is reported.
                TaskState enqueued = TaskState.ENQUEUED;
                RunOutcome outcome = (RunOutcome) this.first;
                TaskRunner runner = (TaskRunner) this.second;
                String description = runner.description;
                String specId = runner.specId;
                TaskSpecStore specStore = runner.specStore;
                TaskSpec spec = runner.spec;
                // Three outcome types are handled: failed and reset here, finished further down.
                // Anything else goes to the no-branch reporter.
                if (!(outcome instanceof FinishedOutcome)) {
                    if (outcome instanceof FailedOutcome) {
                        TaskResult failedResult = ((FailedOutcome) outcome).result;
                        String failureTag = TaskRunnerLog.TAG;
                        TaskLogger.get().info(failureTag, "Worker result FAILURE for ".concat(description));
                        // Periodic specs call resetPeriodic instead of setFailed; both paths
                        // return FALSE.
                        if (spec.isPeriodic()) {
                            runner.resetPeriodic();
                            return Boolean.FALSE;
                        }
                        runner.setFailed(failedResult);
                        return Boolean.FALSE;
                    } else if (!(outcome instanceof ResetOutcome)) {
                        ExceptionThrower.throwNoWhenBranch();
                        return null;
                    } else {
                        int reason = ((ResetOutcome) outcome).reason;
                        // An interrupted spec is rescheduled with the reset reason without looking
                        // at its stored state.
                        if (IntUtil.areEqual(spec.interrupted, Boolean.TRUE)) {
                            String interruptTag = TaskRunnerLog.TAG;
                            TaskLogger.get().debug(interruptTag, "Worker " + spec.workerClassName + " was interrupted. Backing off.");
                            runner.reschedule(reason);
                            return Boolean.TRUE;
                        }
                        TaskState currentState = specStore.getState(specId);
                        // A missing or finished state leaves nothing to run, so nothing is
                        // re-enqueued.
                        if (currentState == null || currentState.isFinished()) {
                            String skipTag = TaskRunnerLog.TAG;
                            TaskLogger.get().debug(skipTag, "Status for " + specId + " is " + currentState + " ; not doing any work");
                            return Boolean.FALSE;
                        }
                        String rescheduleTag = TaskRunnerLog.TAG;
                        TaskLogger.get().debug(rescheduleTag, "Status for " + specId + " is " + currentState + "; not doing any work and rescheduling for later execution");
                        // Otherwise the spec returns to ENQUEUED with the reason recorded and a
                        // schedule mark of -1.
                        specStore.setState(enqueued, specId);
                        specStore.setStopReason(reason, specId);
                        specStore.markScheduled(-1L, specId);
                        return Boolean.TRUE;
                    }
                }
                TaskResult finishedResult = ((FinishedOutcome) outcome).result;
                // The state is read before the progress query below runs.
                TaskState finishedState = specStore.getState(specId);
                ProgressStore progressStore = runner.database.progressStore();
                DelayHelper.perform(progressStore.database, false, true, new IdQueryFunction(specId, (byte) 1));
                // A null state falls through to FALSE. A state other than RUNNING that is not yet
                // finished is rescheduled with reason -512, and a finished one is left alone.
                if (finishedState != null) {
                    if (finishedState != TaskState.RUNNING) {
                        if (!finishedState.isFinished()) {
                            runner.reschedule(-512);
                            return Boolean.TRUE;
                        }
                    } else {
                        // Only a RUNNING spec has its result applied. A non-success result there
                        // gets the same periodic or failed handling as a failed outcome.
                        if (!(finishedResult instanceof SuccessResult)) {
                            String failureTag = TaskRunnerLog.TAG;
                            TaskLogger.get().info(failureTag, "Worker result FAILURE for ".concat(description));
                            if (spec.isPeriodic()) {
                                runner.resetPeriodic();
                                return Boolean.FALSE;
                            }
                            runner.setFailed(finishedResult);
                            return Boolean.FALSE;
                        }
                        String successTag = TaskRunnerLog.TAG;
                        TaskLogger.get().info(successTag, "Worker result SUCCESS for ".concat(description));
                        if (spec.isPeriodic()) {
                            runner.resetPeriodic();
                            return Boolean.FALSE;
                        }
                        // A one-shot success is marked SUCCEEDED, and its output data is stored
                        // through the spec store's database before dependents are examined.
                        specStore.setState(TaskState.SUCCEEDED, specId);
                        TaskData outputData = ((SuccessResult) finishedResult).outputData;
                        DelayHelper.perform(specStore.database, false, true, new PairQueryFunction(outputData, specId, (byte) 13));
                        // One timestamp is taken, so every dependent enqueued in this pass records
                        // the same enqueue time.
                        long currentTimeMillis = System.currentTimeMillis();
                        DependencyStore dependencyStore = runner.dependencyStore;
                        // Unblocks dependents whose prerequisites have all completed
                        for (String dependentId : (List<String>) dependencyStore.getDependents(specId)) {
                            // A dependent is enqueued only while BLOCKED and only when the
                            // dependency store's query for it returns true; dependents in any
                            // other state are skipped.
                            if (specStore.getState(dependentId) == TaskState.BLOCKED && ((Boolean) DelayHelper.perform(dependencyStore.database, true, false, new DatabaseQueryFunction(dependentId, (byte) 9))).booleanValue()) {
                                String enqueueTag = TaskRunnerLog.TAG;
                                TaskLogger.get().info(enqueueTag, "Setting status to enqueued for ".concat(dependentId));
                                specStore.setState(enqueued, dependentId);
                                specStore.setLastEnqueueTime(currentTimeMillis, dependentId);
                            }
                        }
                    }
                }
                return Boolean.FALSE;
        }
    }
}
