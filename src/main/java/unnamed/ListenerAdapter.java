/*
 * One class implements many single-method callback interfaces so that one object can stand in for
 * any of them. Each method casts the stored target to the type its interface needs, then either
 * acts on it directly or forwards to a static helper on the target's class. Only runAction,
 * onApplyWindowInsets and run(DocumentView) read kind; every other method ignores it. A target of
 * the wrong type for a callback throws ClassCastException only when that callback fires.
 */
package unnamed;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.preference.Preference;

import com.google.android.material.internal.CheckableImageButton;
import com.pspdfkit.annotations.AnnotationProvider;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.printing.PrintActivity;
import com.pspdfkit.document.printing.PrintOptions;
import com.pspdfkit.document.printing.PrintOptionsProvider;
import com.pspdfkit.forms.FormElement;
import com.pspdfkit.internal.annotations.note.toolbar.NoteEditorToolbarManager;
import com.pspdfkit.internal.model.InternalPdfDocument;
import com.pspdfkit.internal.permission.PermissionFragment;
import com.pspdfkit.internal.printing.PrintAdapter;
import com.pspdfkit.internal.ui.PdfUiImpl;
import com.pspdfkit.internal.ui.activity.PdfActivityViewsImpl;
import com.pspdfkit.internal.ui.dialog.signatures.SignatureInfoDialogLayout;
import com.pspdfkit.internal.utilities.ListenerCollection;
import com.pspdfkit.internal.views.PdfFragmentViewCoordinator;
import com.pspdfkit.internal.views.document.DocumentView;
import com.pspdfkit.internal.views.drawables.PageObjectProviderCollection;
import com.pspdfkit.internal.views.magnifier.SupportMagnifier;
import com.pspdfkit.internal.views.outline.OutlineListView;
import com.pspdfkit.listeners.OnPreparePopupToolbarListener;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.PdfOutlineView;
import com.pspdfkit.ui.PopupToolbar;
import com.pspdfkit.ui.editor.UnitSelectionEditText;
import com.pspdfkit.ui.inspector.PropertyInspector;
import com.pspdfkit.ui.inspector.PropertyInspectorCoordinatorLayout;
import com.pspdfkit.ui.inspector.views.SliderPickerInspectorView;
import com.pspdfkit.ui.search.PdfSearchView;
import com.pspdfkit.ui.search.PdfSearchViewLazy;
import com.pspdfkit.ui.signatures.SignatureInfoDialog;
import com.pspdfkit.ui.toolbar.popup.PopupToolbarMenuItem;
import com.pspdfkit.ui.toolbar.popup.TextSelectionPopupToolbar;
import com.pspdfkit.viewer.ui.settings.SearchSettingsFragment;
import com.pspdfkit.viewer.utils.ReferenceCountingObserver;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

// Shared callback adapter; for interfaces with several targets, kind selects the behaviour.
public final class ListenerAdapter implements PreferenceChangeCallback, PdfOutlineView.DocumentOutlineProvider,
        ListenerCollection.OnCollectionChangedListener, PdfSearchViewLazy.OnViewReadyListener,
        PdfFragmentViewCoordinator.OnDocumentViewReadyRunnable, PdfFragmentViewCoordinator.OnViewsCreatedRunnable, ObserverSource,
        PrintOptionsProvider, Registration, PrintAdapter.PrintAdapterListener, PropertyInspector.OnCancelListener, InsetsApplyListener, ActivityResultHandler, MenuItemClickHandler,
        SignatureInfoDialogLayout.OnDismissListener, UnitSelectionEditText.UnitSelectionListener, PreviewMenuCallback, TaskCompleteListener,
        PopupToolbar.DefaultItemHandler, ProviderHandler, TaskContinuation, GuardedSection {
    /**
     * Read only by the three switching methods: 28 in runAction, 10 and 22 for insets, and 5, 6
     * and 7 for document-view readiness. Any other value takes each method's default branch.
     */
    public final byte kind;
    public final Object target;

    public ListenerAdapter(Object obj, byte b) {
        this.kind = b;
        this.target = obj;
    }

    @Override // unnamed.PreviewMenuCallback
    public final void onPreviewMenu() {
        // The tooltip text is the button's current content description, so the tooltip matches its
        // accessibility label at the time this runs.
        CheckableImageButton endIconButton = ((EndIconController) this.target).endIconButton;
        TooltipSupport.setTooltip(endIconButton, endIconButton.getContentDescription());
    }

    @Override // unnamed.ProviderHandler
    public final void registerRemoteConfigSubscriber(ComponentProvider provider) {
        RolloutsListener rolloutsListener = (RolloutsListener) this.target;
        RolloutsSubscriptions subscriptions = ((RemoteConfigRegistry) ((RemoteConfigAccess) provider.get())).getConfig("firebase").rolloutsHandler;
        ((Set) subscriptions.subscribers).add(rolloutsListener);
        BackgroundTask task = ((ConfigStore) subscriptions.configStore).getActive();
        task.addListener((Executor) subscriptions.executor, new TaskCallback(subscriptions, task, rolloutsListener, (byte) 14));
        // Level 3 is Log.DEBUG, so the message is written only when debug logging is enabled for
        // the tag.
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Registering RemoteConfig Rollouts subscriber", (Throwable) null);
        }
    }

    @Override // com.pspdfkit.document.printing.PrintOptionsProvider
    public final PrintOptions createPrintOptions(PdfDocument document, int i) {
        return PdfUiImpl.d((PrintOptions) this.target, document, i);
    }

    public final void registerCallback() {
        ApplyObserver observer = (ApplyObserver) this.target;
        Object obj = Listeners.lock;
        // The observers field is reassigned to the result of plus while the shared lock is held,
        // so two registrations at the same time cannot overwrite each other's entry.
        synchronized (obj) {
            Listeners.observers = CollectionHelpers.plus(Listeners.observers, observer);
        }
    }

    @Override // unnamed.TaskContinuation
    public final Object then(BackgroundTask task) {
        ((CountDownLatch) this.target).countDown();
        return null;
    }

    @Override // unnamed.GuardedSection
    public final Object execute() {
        EventClock eventClock = (EventClock) this.target;
        EventStore eventStore = (EventStore) eventClock.eventStore;
        SQLiteDatabase database = eventStore.getDatabase();
        // Clearing the dropped-event table and stamping the upload time happen in one transaction,
        // so both are committed or neither is.
        database.beginTransaction();
        try {
            SQLiteStatement compileStatement = database.compileStatement("DELETE FROM log_event_dropped");
            compileStatement.execute();
            // The concatenated value is the long returned by the wall clock, so the SQL text holds
            // only digits.
            String str = "UPDATE global_log_event_state SET last_metrics_upload_ms=" + eventStore.wallClock.getTime();
            database.compileStatement(str).execute();
            database.setTransactionSuccessful();
            return null;
        } finally {
            database.endTransaction();
        }
    }

    @Override // com.pspdfkit.ui.PdfOutlineView.DocumentOutlineProvider
    public final List getOutlineElements() {
        return OutlineListView.c((InternalPdfDocument) this.target);
    }

    @Override // unnamed.ActivityResultHandler
    public final void onRequestPermissionsResult(Object obj) {
        PermissionFragment.j((PermissionFragment) this.target, (Map) obj);
    }

    @Override // unnamed.TaskCompleteListener
    public final void runAction(BackgroundTask task) {
        byte b = this.kind;
        Object obj = this.target;
        switch (b) {
            // Kind 28 launches the stored Intent. Every other kind completes the holder's
            // completion source with null. The task argument is not read in either case.
            case 28:
                IntentLauncher.launch((Intent) obj);
                return;
            default:
                ((TaskCompletionHolder) obj).completionSource.trySetResult(null);
                return;
        }
    }

    @Override // com.pspdfkit.ui.inspector.PropertyInspector.OnCancelListener
    public final void onCancel(PropertyInspector propertyInspector) {
        PropertyInspectorCoordinatorLayout.k((PropertyInspectorCoordinatorLayout) this.target, propertyInspector);
    }

    @Override // com.pspdfkit.internal.utilities.ListenerCollection.OnCollectionChangedListener
    public final void onCollectionChanged(ListenerCollection listenerCollection) {
        PageObjectProviderCollection.a((PageObjectProviderCollection) this.target, listenerCollection);
    }

    @Override // com.pspdfkit.internal.ui.dialog.signatures.SignatureInfoDialogLayout.OnDismissListener
    public final void onDismiss(SignatureInfoDialogLayout signatureInfoDialogLayout) {
        SignatureInfoDialog.j((SignatureInfoDialog) this.target, signatureInfoDialogLayout);
    }

    @Override // com.pspdfkit.internal.printing.PrintAdapter.PrintAdapterListener
    public final void onFinish() {
        ((PrintActivity) this.target).finish();
    }

    @Override // com.pspdfkit.ui.toolbar.popup.PopupToolbar.DefaultItemHandler
    public final boolean onItemClicked(PopupToolbarMenuItem popupToolbarMenuItem) {
        return TextSelectionPopupToolbar.b((TextSelectionPopupToolbar) this.target, popupToolbarMenuItem);
    }

    @Override // unnamed.MenuItemClickHandler
    public final boolean onMenuItemClick(MenuItem menuItem) {
        return NoteEditorToolbarManager.b((NoteEditorToolbarManager.OnToolbarItemClickedListener) this.target, menuItem);
    }

    @Override // unnamed.InsetsApplyListener
    public final WindowInsetsState onApplyWindowInsets(View view, WindowInsetsState windowInsetsState) {
        switch (this.kind) {
            case 10:
                return PdfSearchViewLazy.b((PdfSearchViewLazy) this.target, view, windowInsetsState);
            case 22:
                return SupportMagnifier.a((SupportMagnifier) this.target, view, windowInsetsState);
            default:
                InsetsTracker insetsTracker = (InsetsTracker) this.target;
                ArrayList arrayList = insetsTracker.listeners;
                WindowInsetsImpl impl = windowInsetsState.impl;
                // Both values combine the same two inset types. The first uses the currently
                // visible insets, and the second ignores visibility, so it stays the same while
                // bars are hidden.
                InsetValues insets = InsetValues.combine(impl.getInsets(519), impl.getInsets(64));
                InsetValues stableInsets = InsetValues.combine(impl.getInsetsIgnoringVisibility(519), impl.getInsetsIgnoringVisibility(64));
                // Listeners are notified only when the visible or the stable value differs from
                // the stored one. The incoming state is returned unchanged either way.
                if (!insets.equals(insetsTracker.insets) || !stableInsets.equals(insetsTracker.stableInsets)) {
                    insetsTracker.insets = insets;
                    insetsTracker.stableInsets = stableInsets;
                    // Notify listeners in reverse order of registration.
                    for (int size = arrayList.size() - 1; size >= 0; size--) {
                        InsetsListener insetsListener = (InsetsListener) arrayList.get(size);
                        // Both fields are set before onInsetsChanged(), so the callback reads the
                        // new values from the listener itself.
                        insetsListener.insets = insets;
                        insetsListener.stableInsets = stableInsets;
                        insetsListener.onInsetsChanged();
                    }
                }
                return windowInsetsState;
        }
    }

    @Override // com.pspdfkit.internal.views.PdfFragmentViewCoordinator.OnViewsCreatedRunnable
    public final void run(PdfFragmentViewCoordinator.CoordinatedViews coordinatedViews) {
        PdfFragmentViewCoordinator.g((PdfFragmentViewCoordinator) this.target, coordinatedViews);
    }

    @Override // com.pspdfkit.internal.views.PdfFragmentViewCoordinator.OnDocumentViewReadyRunnable
    public final void run(DocumentView documentView) {
        // Kinds 5, 6 and 7 and the default each forward the target to a different static helper on
        // PdfFragment, so the target type must match the kind.
        switch (this.kind) {
            case 5:
                PdfFragment.j((FormElement) this.target, documentView);
                break;
            case 6:
                PdfFragment.h((AnnotationProvider.OnAnnotationUpdatedListener) this.target, documentView);
                break;
            case 7:
                PdfFragment.g0((EnumSet) this.target, documentView);
                break;
            default:
                PdfFragment.h0((OnPreparePopupToolbarListener) this.target, documentView);
                break;
        }
    }

    @Override // unnamed.ObserverSource
    public final void subscribe(StreamObserver streamObserver) {
        // The observer is cast to StreamSubscriber, so any other implementation passed here throws
        // ClassCastException.
        ReferenceCountingObserver.a((ReferenceCountingObserver) this.target, (StreamSubscriber) streamObserver);
    }

    @Override // com.pspdfkit.ui.editor.UnitSelectionEditText.UnitSelectionListener
    public final void onValueSet(UnitSelectionEditText unitSelectionEditText, int i) {
        SliderPickerInspectorView.a((SliderPickerInspectorView) this.target, unitSelectionEditText, i);
    }

    @Override // com.pspdfkit.ui.search.PdfSearchViewLazy.OnViewReadyListener
    public final void onViewReady(PdfSearchViewLazy pdfSearchViewLazy, PdfSearchView pdfSearchView) {
        PdfActivityViewsImpl.a((PdfActivityViewsImpl) this.target, pdfSearchViewLazy, pdfSearchView);
    }

    @Override // unnamed.PreferenceChangeCallback
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        return SearchSettingsFragment.g((SearchSettingsFragment) this.target, preference, obj);
    }
}
