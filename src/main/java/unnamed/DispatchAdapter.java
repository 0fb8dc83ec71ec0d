/*
 * Stores two untyped operands and a byte selector, and implements many callback interfaces at
 * once. Each interface method casts first and second to the types it expects and either forwards
 * to one static or instance call or runs a small inline routine. Only runAction, onTaskComplete,
 * execute, createComponent and the two run methods read type, and each falls to a default branch
 * for any value it does not list. A caller must therefore build the instance with operands that
 * match the method that will be invoked, or the casts throw ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Trace;
import android.util.Log;
import android.view.View;

import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigFetchThrottledException;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigServerException;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.actions.Action;
import com.pspdfkit.annotations.actions.ActionSender;
import com.pspdfkit.annotations.measurements.MeasurementPrecision;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.internal.annotations.properties.AnnotationPropertyManager;
import com.pspdfkit.internal.annotations.properties.AnnotationPropertyMap;
import com.pspdfkit.internal.contentediting.models.TextBlock;
import com.pspdfkit.internal.instant.views.annotations.InstantAnnotationViewsFactory;
import com.pspdfkit.internal.model.InternalPdfDocument;
import com.pspdfkit.internal.ui.EditingBarImmersiveHelper;
import com.pspdfkit.internal.utilities.recycler.Recycler;
import com.pspdfkit.internal.views.PdfFragmentViewCoordinator;
import com.pspdfkit.internal.views.annotations.AnnotationView;
import com.pspdfkit.internal.views.annotations.RenderedAnnotationView;
import com.pspdfkit.internal.views.annotations.selection.SelectionRotationHandler;
import com.pspdfkit.internal.views.document.DocumentView;
import com.pspdfkit.internal.views.document.manager.ViewState;
import com.pspdfkit.internal.views.page.handler.ContentEditingModeHandler;
import com.pspdfkit.listeners.OnDocumentLongPressListener;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.PopupToolbar;
import com.pspdfkit.ui.inspector.annotation.DefaultAnnotationCreationInspectorController;
import com.pspdfkit.ui.inspector.views.PrecisionPickerInspectorView;
import com.pspdfkit.ui.toolbar.popup.PopupToolbarMenuItem;
import com.pspdfkit.viewer.filesystem.model.File;
import com.pspdfkit.viewer.modules.DatabaseDocumentStore;
import com.pspdfkit.viewer.modules.InstantDemoManagerImpl;
import com.pspdfkit.viewer.modules.fileactions.CopyOperation;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import okhttp3.internal.dns.DnsQuery;
import okhttp3.internal.dns.Question;
import okhttp3.internal.dns.RealDnsCache;

/**
 * Shared implementation of many callback interfaces; {@code type} selects the target
 * where one callback serves several call sites.
 */
public final class DispatchAdapter implements AnnotationPropertyMap.OnPropertyChangeListener, TryAdvanceable, ValueApplier, ActionRunner, PopupToolbar.DefaultItemHandler, ListenerHost, ChangeHandler, PrecisionPickerInspectorView.PrecisionPickerListener, ResultHandler, ShutdownHook, Recycler.RecyclableItemCreator, Notifier, PdfFragmentViewCoordinator.OnDocumentViewReadyRunnable, PdfFragmentViewCoordinator.OnViewsCreatedRunnable, TaskMapper, DnsQuery.Factory, Subscriber2, EventListener2, RenderedAnnotationView.OnRenderedListener, ComponentFactory {
    /**
     * Branch selector, read only by the switching methods; the other methods ignore it.
     */
    public final byte type;
    /**
     * Operand whose type depends on which callback this instance serves; cast at each use.
     */
    public final Object first;
    /**
     * Second operand, cast in the same way as first.
     */
    public final Object second;

    public DispatchAdapter(Object first, Object second, byte type) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    /**
     * Returns true once the state is exhausted and does no further work after that. Otherwise it
     * refreshes the state and moves the timer to the next value from BackoffTimer.next. It then
     * asks the state to advance to its current position with that value plus the timer's step as
     * the bound, and a failed advance marks the state exhausted. Because the flag is stored, later
     * calls return true straight away.
     */
    @Override
    public boolean tryAdvance() {
        StateHolder state = (StateHolder) this.first;
        BackoffTimer timer = (BackoffTimer) this.second;
        boolean done = state.exhausted;
        if (!done) {
            state.refresh();
            long l = BackoffTimer.next(state.source, timer.current);
            timer.current = l;
            done = !state.advanceTo(state.position, l + timer.step);
            state.exhausted = done;
        }
        return done;
    }

    /**
     * Runs with the open database connection and returns up to batchSize event records. It loads
     * first from the requested event's own priority and then fills the remaining room from the
     * other priorities, in EventType declaration order. It then attaches each record's metadata
     * rows.
     */
    @Override
    public Object apply(Object connection) {
        EventStore source = (EventStore) this.first;
        TransportEvent value = (TransportEvent) this.second;
        SQLiteDatabase connection2 = (SQLiteDatabase) connection;
        Limits limits = source.limits;
        List<EventRecord> destination = source.loadEvents(connection2, value, limits.batchSize);
        EventType[] types = EventType.values();
        int length = types.length;
        for (int i = 0; i < length; i++) {
            EventType eventType = types[i];
            if (eventType != value.priority) {
                // Room left in the batch. For example, with a batchSize of 100 and 60 events
                // already loaded, the next priority is asked for at most 40. Once the room reaches
                // 0 the loop stops.
                int size = limits.batchSize - destination.size();
                if (size <= 0) {
                    break;
                }
                // Uses a copy of the requested event with its priority replaced, so the other
                // fields of the query stay the same.
                destination.addAll(source.loadEvents(connection2, value.withPriority(eventType), size));
            }
        }
        // Maps an event id to the set of its metadata name/value pairs. A HashSet keeps only one
        // copy of each identical pair.
        HashMap hashMap = new HashMap();
        StringBuilder sb = new StringBuilder();
        // Builds a single IN clause from every loaded id, so all metadata comes back in one query
        // instead of one query per event.
        sb.append("event_id IN (");
        for (int i2 = 0; i2 < destination.size(); i2++) {
            sb.append(destination.get(i2).id);
            if (i2 < destination.size() - 1) {
                sb.append(',');
            }
        }
        sb.append(')');
        Cursor query = connection2.query("event_metadata", new String[]{"event_id", "name", "value"}, sb.toString(), null, null, null, null);
        try {
            while (query.moveToNext()) {
                long j = query.getLong(0);
                Set set = (Set) hashMap.get(j);
                if (set == null) {
                    set = new HashSet();
                    hashMap.put(j, set);
                }
                set.add(new Pair2(query.getString(1), query.getString(2)));
            }
        } finally {
            // Closes the cursor in finally so it is released even if reading a row throws.
            query.close();
        }
        // Replaces records in place through the iterator, which keeps the batch order. Records
        // with no metadata rows are left as they are.
        ListIterator<EventRecord> listIterator = destination.listIterator();
        while (listIterator.hasNext()) {
            EventRecord eventRecord = (EventRecord) listIterator.next();
            long j2 = eventRecord.id;
            if (hashMap.containsKey(j2)) {
                EventBuilder c = eventRecord.event.toBuilder();
                for (Pair2 pair2 : (Set<Pair2>) hashMap.get(j2)) {
                    c.addMetadata(pair2.name, pair2.value);
                }
                // Rebuilds the event with its metadata added, keeping the record's id and context.
                listIterator.set(new EventRecord(j2, eventRecord.context, c.build()));
            }
        }
        return destination;
    }

    /**
     * Forwards the copy operation and file together with the output and input streams supplied by
     * the caller.
     */
    @Override
    public Object apply(Object obj, Object obj2) {
        return CopyOperation.a((CopyOperation) this.first, (File) this.second, (OutputStream) obj, (InputStream) obj2);
    }

    @Override
    public void runAction(ItemEmitter emitter) {
        // Type 8 treats first as an Integer for DatabaseDocumentStore. Any other type treats first
        // as a String for InstantDemoManagerImpl.
        byte b = this.type;
        Object obj = this.second;
        Object obj2 = this.first;
        switch (b) {
            case 8:
                DatabaseDocumentStore.e((Integer) obj2, (DatabaseDocumentStore) obj, emitter);
                return;
            default:
                InstantDemoManagerImpl.c((String) obj2, (InstantDemoManagerImpl) obj, emitter);
                return;
        }
    }

    /**
     * Passes the signal to first and then to second. If the first notifier throws, the second is
     * not called.
     */
    @Override
    public void onSignal(Signal signal) {
        ((Notifier) this.first).onSignal(signal);
        ((Notifier) this.second).onSignal(signal);
    }

    @Override
    public Object create() {
        return InstantAnnotationViewsFactory.m((InstantAnnotationViewsFactory) this.first, (PdfDocument) this.second);
    }

    /**
     * Merges the given context with the root scope. It adds the default dispatcher only when the
     * merged context is not already that dispatcher and has no CoroutineKey entry, so a context
     * that already carries one keeps it. The dispose action is attached to the emitter before the
     * runner starts the block.
     */
    @Override
    public void startCoroutine(ResultEmitter emitter) {
        ExecutionContext context = (ExecutionContext) this.first;
        SuspendBlock block = (SuspendBlock) this.second;
        ExecutionContext combined = UndispatchedHelper.combine(RootScope.INSTANCE, context, true);
        TaskDispatcher dispatcher = DispatcherHolder.defaultDispatcher;
        ExecutionContext withDispatcher = combined != dispatcher && combined.get(CoroutineKey.KEY) == null ? combined.plus(dispatcher) : combined;
        CoroutineRunner coroutineRunner = new CoroutineRunner(withDispatcher, emitter);
        RunnerHandle handle = new RunnerHandle(coroutineRunner);
        StoppableRefs.set(emitter, new DisposeAction(handle));
        coroutineRunner.start(DispatchMode.DEFAULT, coroutineRunner, block);
    }

    @Override
    public Object onTaskComplete(PendingTask task) {
        // Type 3 records the outcome of a remote config fetch, type 4 starts a fetch, and type 5
        // handles a realtime connection attempt. Any other type drops a pending request key.
        switch (this.type) {
            case 3: {
                RemoteConfigManager manager = (RemoteConfigManager) this.first;
                Date fetchTime = (Date) this.second;
                // On success it stores status -1 together with the fetch time, under the metadata
                // lock so the two values are written as one edit.
                if (task.isSuccessful()) {
                    ConfigCache metadata = (ConfigCache) manager.metadata;
                    synchronized (metadata.lock) {
                        metadata.preferences.edit().putInt("last_fetch_status", -1)
                                .putLong("last_fetch_time_in_millis", fetchTime.getTime()).apply();
                    }
                } else {
                    // A failed task with a null exception writes nothing. Otherwise a throttled
                    // failure stores status 2 and any other failure stores status 1.
                    Exception exception = task.getException();
                    if (exception != null) {
                        boolean throttled = exception instanceof FirebaseRemoteConfigFetchThrottledException;
                        ConfigCache metadata = (ConfigCache) manager.metadata;
                        Object lock = metadata.lock;
                        if (throttled) {
                            synchronized (lock) {
                                metadata.preferences.edit().putInt("last_fetch_status", 2).apply();
                            }
                        } else {
                            synchronized (lock) {
                                metadata.preferences.edit().putInt("last_fetch_status", 1).apply();
                            }
                        }
                    }
                }
                // Returns the original task so later stages see its result or failure unchanged.
                return task;
            }
            case 4:
                // Fetches with a 0 second argument and the stored map, and returns whatever fetch
                // returns.
                return ((RemoteConfigManager) this.first).fetch(task, 0L, (HashMap) this.second);
            case 5: {
                HttpFetcher httpFetcher = (HttpFetcher) this.first;
                ResponseTask responseTask = (ResponseTask) this.second;
                InputStream inputStream = null;
                InputStream errorStream = null;
                Integer num = null;
                try {
                    // A failed connection task becomes an IOException, so it goes through the same
                    // catch and retry path as a stream error.
                    if (!responseTask.isSuccessful()) {
                        throw new IOException(responseTask.getException());
                    }
                    httpFetcher.connection = (HttpURLConnection) responseTask.getResult();
                    inputStream = httpFetcher.connection.getInputStream();
                    errorStream = httpFetcher.connection.getErrorStream();
                    num = httpFetcher.connection.getResponseCode();
                    // On HTTP 200 it sets state 8 and resets the backoff to the initial state. It
                    // then creates a listener on the open connection and starts it.
                    if (num.intValue() == 200) {
                        synchronized (httpFetcher) {
                            httpFetcher.state = 8;
                        }
                        httpFetcher.settings.updateBackoff(0, ConfigCache.INITIAL_STATE);
                        httpFetcher.listener = httpFetcher.createListener(httpFetcher.connection);
                        httpFetcher.listener.listen();
                    }
                } catch (IOException e) {
                    // If a stop was requested, the error is not logged and state is set to 8.
                    // Otherwise the error is logged and the retry logic in finally decides what
                    // happens next.
                    if (httpFetcher.stopped) {
                        synchronized (httpFetcher) {
                            httpFetcher.state = 8;
                        }
                    } else {
                        Log.d("FirebaseRemoteConfig", "Exception connecting to real-time RC backend. Retrying the connection...", e);
                    }
                } finally {
                    // Always closes both streams and clears the running flag, whether the attempt
                    // succeeded, threw or was stopped.
                    httpFetcher.closeStreams(inputStream, errorStream);
                    synchronized (httpFetcher) {
                        httpFetcher.running = false;
                    }
                    // Retry unless stopped or the status code is known and not retryable
                    boolean retry = !httpFetcher.stopped && (num == null || HttpFetcher.isRetryable(num));
                    // For example, an IOException thrown before any response code leaves num null.
                    // If not stopped, that makes retry true, so a retry is scheduled from now and
                    // the else branch below also calls retry().
                    if (retry) {
                        httpFetcher.scheduleNextRetry(new Date(System.currentTimeMillis()));
                    }
                    // Runs only when no retry was scheduled and a non-200 code was received. For
                    // 403 the message text comes from the connection's error stream, and then
                    // retryWithBackoff is called.
                    if (!retry && num != null && num.intValue() != 200) {
                        String format = String.format("Unable to connect to the server. Try again in a few minutes. HTTP status code: %d", num);
                        if (num.intValue() == 403) {
                            format = HttpFetcher.readErrorMessage(httpFetcher.connection.getErrorStream());
                        }
                        new FirebaseRemoteConfigServerException(num.intValue(), format, 0);
                        httpFetcher.retryWithBackoff();
                    } else {
                        httpFetcher.retry();
                    }
                }
                // Clears the connection and listener after the attempt so a later attempt starts
                // without them.
                httpFetcher.connection = null;
                httpFetcher.listener = null;
                // Returns a completed task holding null, whatever the outcome.
                return TaskResults.forValue(null);
            }
            default: {
                RequestRegistry registry = (RequestRegistry) this.first;
                String key = (String) this.second;
                // Removes the key under the registry's lock, so the removal is serialized with
                // other code that locks the same registry.
                synchronized (registry) {
                    ((PendingMap) registry.pending).remove(key);
                }
                return task;
            }
        }
    }

    @Override
    public Object execute() {
        byte b = this.type;
        Object obj = this.second;
        EventClock eventClock = (EventClock) this.first;
        switch (b) {
            case 28: {
                Iterable iterable = (Iterable) obj;
                EventStore store = (EventStore) eventClock.eventStore;
                // An empty id collection issues no statement, so no DELETE is built with an empty
                // id list.
                if (iterable.iterator().hasNext()) {
                    String sql = "DELETE FROM events WHERE _id in ".concat(EventStore.toIdList(iterable));
                    store.getDatabase().compileStatement(sql).execute();
                }
                return null;
            }
            default:
                // Default branch: the map holds a dropped count for each key. Each count is
                // widened to long and recorded with the INVALID_PAYLOD reason under its key.
                for (Map.Entry entry : (Set<Map.Entry>) ((HashMap) obj).entrySet()) {
                    ((EventStore) eventClock.metricsStore).recordDropped((long) ((Integer) entry.getValue()).intValue(), ErrorCode.INVALID_PAYLOD, (String) entry.getKey());
                }
                return null;
        }
    }

    @Override
    public Object createComponent(ComponentLookup componentLookup) {
        byte b = this.type;
        Object obj = this.second;
        String str = (String) this.first;
        switch (b) {
            case 1:
                TraceWrapper traceWrapper = (TraceWrapper) obj;
                try {
                    // Type 1 wraps the delegate's component creation in a system trace section
                    // named by first. The finally block ends the section even when creation
                    // throws.
                    Trace.beginSection(str);
                    return traceWrapper.delegate.createComponent(componentLookup);
                } finally {
                    Trace.endSection();
                }
            default:
                ComponentInfo componentInfo = (ComponentInfo) obj;
                Context context = (Context) componentLookup.get(Context.class);
                // The value starts empty and stays empty when ApplicationInfo is null, no listed
                // device feature is present, or no installer package name is returned. Kind 16
                // gives the target SDK, kind 17 the minimum SDK, and kind 18 the device type.
                byte b2 = componentInfo.kind;
                String packageName = "";
                switch (b2) {
                    case 16:
                        ApplicationInfo applicationInfo = context.getApplicationInfo();
                        if (applicationInfo != null) {
                            packageName = String.valueOf(applicationInfo.targetSdkVersion);
                            break;
                        }
                        break;
                    case 17:
                        ApplicationInfo applicationInfo2 = context.getApplicationInfo();
                        if (applicationInfo2 != null) {
                            packageName = String.valueOf(applicationInfo2.minSdkVersion);
                            break;
                        }
                        break;
                    case 18:
                        // The features are checked in a fixed order and the first match wins. For
                        // example, a device that reports the watch feature but not television gets
                        // "watch".
                        if (context.getPackageManager().hasSystemFeature("android.hardware.type.television")) {
                            packageName = "tv";
                            break;
                        } else if (context.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
                            packageName = "watch";
                            break;
                        } else if (context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) {
                            packageName = "auto";
                            break;
                        } else if (context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) {
                            packageName = "embedded";
                            break;
                        }
                        break;
                    default:
                        // Any kind other than 16, 17 or 18 reports the installer package name,
                        // passed through FirebaseCommonRegistrar.a.
                        String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                        if (installerPackageName != null) {
                            packageName = FirebaseCommonRegistrar.a(installerPackageName);
                            break;
                        }
                        break;
                }
                return new ComponentImpl(str, packageName);
        }
    }

    /**
     * Ignores its argument. It stores a completed task holding the result as the holder's current
     * task, under the holder's lock, and returns a separate completed task with the same result.
     */
    @Override
    public ResponseTask resolveWith(Object obj) {
        SourceHolder holder = (SourceHolder) this.first;
        ResultHolder result = (ResultHolder) this.second;
        synchronized (holder) {
            holder.current = TaskResults.forValue(result);
        }
        return TaskResults.forValue(result);
    }

    /**
     * Forwards the question together with the cache and the stored factory to RealDnsCache.b.
     */
    @Override
    public DnsQuery newQuery(Question question) {
        return RealDnsCache.b((RealDnsCache) this.first, (DnsQuery.Factory) this.second, question);
    }

    /**
     * Ignores the task and passes only the stored intent to the service.
     */
    @Override
    public void handleMessage(PendingTask task) {
        ((FirebaseMessagingService) this.first).a((Intent) this.second);
    }

    /**
     * Returns whatever the content editing handler returns for the clicked item and text block.
     */
    @Override
    public boolean onItemClicked(PopupToolbarMenuItem popupToolbarMenuItem) {
        return ContentEditingModeHandler.k((ContentEditingModeHandler) this.first, (TextBlock) this.second, popupToolbarMenuItem);
    }

    /**
     * Forwards the picked precision together with the controller and document.
     */
    @Override
    public void onPrecisionPicked(MeasurementPrecision measurementPrecision) {
        DefaultAnnotationCreationInspectorController.a((DefaultAnnotationCreationInspectorController) this.first, (InternalPdfDocument) this.second, measurementPrecision);
    }

    /**
     * Forwards the property id and both values together with the manager and annotation.
     */
    @Override
    public void onPropertyChanged(int arg1, Object arg2, Object arg3) {
        AnnotationPropertyManager.a((AnnotationPropertyManager) this.first, (Annotation) this.second, arg1, arg2, arg3);
    }

    /**
     * Called when rendering finishes and passes both stored annotation views on.
     */
    @Override
    public void onRendered() {
        SelectionRotationHandler.a((AnnotationView) this.first, (AnnotationView) this.second);
    }

    /**
     * Forwards the incoming view and insets along with the helper and its stored view, and returns
     * the insets that call produces.
     */
    @Override
    public InsetsState onApplyInsets(View view, InsetsState insets) {
        return EditingBarImmersiveHelper.d((EditingBarImmersiveHelper) this.first, (View) this.second, view, insets);
    }

    @Override
    public void run(PdfFragmentViewCoordinator.CoordinatedViews coordinatedViews) {
        // Type 17 delivers the coordinated views to PdfFragment.X. Any other type delivers them to
        // the view coordinator with the stored document.
        byte b = this.type;
        Object obj = this.second;
        Object obj2 = this.first;
        switch (b) {
            case 17:
                PdfFragment.X((OnDocumentLongPressListener) obj2, (PdfFragment) obj, coordinatedViews);
                return;
            default:
                PdfFragmentViewCoordinator.e((InternalPdfDocument) obj2, (PdfFragmentViewCoordinator) obj, coordinatedViews);
                return;
        }
    }

    @Override
    public void run(DocumentView documentView) {
        // Types 16, 18 and 19 each call a different PdfFragment routine, and any other type
        // restores a ViewState. In every case the document view is passed through unchanged.
        byte b = this.type;
        Object obj = this.second;
        Object obj2 = this.first;
        switch (b) {
            case 16:
                PdfFragment.C((Action) obj2, (ActionSender) obj, documentView);
                return;
            case 18:
                PdfFragment.p0((List) obj2, (PdfFragment) obj, documentView);
                return;
            case 19:
                PdfFragment.Q((PdfFragment) obj2, (Bundle) obj, documentView);
                return;
            default:
                PdfFragment.o((PdfFragment) obj2, (ViewState) obj, documentView);
                return;
        }
    }
}
