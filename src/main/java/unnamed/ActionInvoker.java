/*
 * Wraps one target object and a kind code so that a single class can serve as many different
 * no-argument callbacks. invoke() casts the target to the type that the kind expects, then either
 * runs an action and returns Unit or computes and returns a value such as window bounds or an
 * input connection. Kinds 4–6, 8–10 and 12 only forward the target to a static helper on the
 * target's class. Any kind that has no case of its own enqueues a chain of work inside one
 * database transaction. Kind and target are fixed at construction, and a target of the wrong type
 * fails with ClassCastException only when invoke() runs.
 */
package unnamed;

import android.app.RemoteAction;
import android.view.inputmethod.BaseInputConnection;

import androidx.work.impl.WorkDatabase;

import com.pspdfkit.compose.toolbar.composables.FloatingToolbarEdge;
import com.pspdfkit.compose.toolbar.composables.ToolbarTooltipKt;
import com.pspdfkit.compose.toolbar.state.ToolbarPosition;
import com.pspdfkit.internal.ui.dialog.signatures.TypingElectronicSignatureLayout;
import com.pspdfkit.internal.views.adapters.ThumbnailGridStateManager;
import com.pspdfkit.ui.thumbnail.ThumbnailBarStateManager;
import com.pspdfkit.viewer.ui.activity.ViewerActivity;

import io.nutrient.internal.ui.thumbnailgrid.ThumbnailGridUiStateHolder;

import java.util.HashSet;
import java.util.Iterator;

// Shared no-argument action; kind selects what invoke() does with the target.
public final class ActionInvoker implements ComposeFunction1 {
    /**
     * Selects the branch in invoke(). Values 0 through 12 have their own cases, and every other
     * value falls through to the work-chain branch.
     */
    public final byte kind;
    /**
     * Holds no fixed type. Each branch casts it to the type that branch needs, so the kind and the
     * target must be created as a matching pair.
     */
    public final Object target;

    public ActionInvoker(Object obj, byte b) {
        this.kind = b;
        this.target = obj;
    }

    @Override // unnamed.ComposeFunction1
    public final Object invoke() {
        byte b = this.kind;
        Object obj = this.target;
        // For the default branch this is the cycle flag. It stays 0 unless one of the chain's own
        // ids also appears among its prerequisites.
        int i = 0;
        UnitValue unit = UnitValue.INSTANCE;
        switch (b) {
            case 0:
                PendingIntentHelper.send(((RemoteAction) obj).getActionIntent());
                return unit;
            case 1:
                AttachableLayout attachableLayout = (AttachableLayout) obj;
                // A layout that is not attached reports BoundsRect.ZERO without being measured, so
                // callers get an empty rect instead of window-relative bounds.
                return attachableLayout.isAttached() ? LayoutBounds.boundsInWindow(attachableLayout) : BoundsRect.ZERO;
            case 2:
                TextInputHost textInputHost = (TextInputHost) obj;
                // Passing false as BaseInputConnection's fullEditor argument makes the connection
                // a minimal editor bound to the host's view.
                return new BaseInputConnection(textInputHost.view, false);
            case 3:
                DeferredNode deferredNode = (DeferredNode) obj;
                // The pending update is dropped before layout, measure and draw are invalidated,
                // in that order, on the node's owner and the node.
                deferredNode.pendingUpdate = null;
                NodeOwnerAccess.ownerOf(deferredNode).invalidateLayout();
                NodeOwnerAccess.ownerOf(deferredNode).invalidateMeasure();
                DrawInvalidation.invalidate(deferredNode);
                return Boolean.TRUE;
            case 4:
                return ThumbnailBarStateManager.b((ThumbnailBarStateManager) obj);
            case 5:
                return ThumbnailGridStateManager.c((ThumbnailGridStateManager) obj);
            case 6:
                return ThumbnailGridUiStateHolder.a((ThumbnailGridUiStateHolder) obj);
            case 7:
                ToggleNode toggleNode = (ToggleNode) obj;
                // Sends the negation of the current state, so checked == true calls onToggle with
                // false. The checked field itself is not changed here.
                toggleNode.onToggle.invoke(!toggleNode.checked);
                return unit;
            case 8:
                return ToolbarTooltipKt.a((FloatingToolbarEdge) obj);
            case 9:
                return ToolbarTooltipKt.e((ToolbarPosition) obj);
            case 10:
                return TypingElectronicSignatureLayout.b((TypingElectronicSignatureLayout) obj);
            case 11:
                ((SignalHolder) obj).state.setValue(unit);
                return unit;
            case 12:
                return ViewerActivity.z((ViewerActivity) obj);
            default:
                // Default branch: enqueues a chain of work. For example, with ids {A, B} and
                // prerequisites {B}, the scan finds B, sets i to 1 and the chain is rejected as
                // cyclic.
                WorkChain workChain = (WorkChain) obj;
                String str = EnqueueRunner.TAG;
                WorkRuntime workRuntime = workChain.runtime;
                WorkDatabase workDatabase = workRuntime.workDatabase;
                HashSet hashSet = new HashSet();
                hashSet.addAll(workChain.ids);
                HashSet prerequisites = WorkChain.prerequisitesFor(workChain);
                Iterator it = hashSet.iterator();
                // Any own id that is also a prerequisite means the chain has a cycle.
                while (true) {
                    if (!it.hasNext()) {
                        hashSet.removeAll(workChain.ids);
                        break;
                    } else if (prerequisites.contains((String) it.next())) {
                        // Stops at the first own id found among the prerequisites. One hit is
                        // enough to reject the whole chain.
                        i = 1;
                        break;
                    }
                }
                if (i == 0) {
                    WorkScheduler workScheduler = workRuntime.workScheduler;
                    // The limit checks and continuation processing share one transaction.
                    // setTransactionSuccessful is reached only if both return normally, so an
                    // exception in either ends the transaction in finally without committing it.
                    workDatabase.beginTransaction();
                    boolean needsScheduling;
                    try {
                        EnqueueChecks.checkLimits(workDatabase, workScheduler, workChain);
                        needsScheduling = EnqueueRunner.processContinuation(workChain);
                        workDatabase.setTransactionSuccessful();
                    } finally {
                        workDatabase.endTransaction();
                    }
                    // Schedulers run only after the transaction has ended, and only when
                    // processContinuation reported that scheduling is needed.
                    if (needsScheduling) {
                        WorkCleaner.schedule(workScheduler, workDatabase, workRuntime.schedulers);
                    }
                    return unit;
                }
                // A cyclic chain writes nothing to the database. The error is reported and the
                // branch returns null instead of Unit.
                ErrorReporter.report(workChain, ")", "WorkContinuation has cycles (");
                return null;
        }
    }
}
