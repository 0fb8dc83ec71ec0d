/*
 * A one-argument function object whose behaviour is chosen by dispatchId. Each case casts the
 * stored target and the incoming value to the types that case expects. It then either forwards to
 * a helper or does the work inline, returning that helper's result, o76.a, or a case-specific
 * value. Ids 0 to 28 have their own cases, and any other id falls to the default branch. The only
 * inline logic of any size is drag-scroll consumption (case 3), key/value list restoring (case 7)
 * and recomposer shutdown (case 23).
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.pspdfkit.compose.search.InlineSearchActions;
import com.pspdfkit.compose.search.composables.NutrientInlineSearchBarKt;
import com.pspdfkit.compose.toolbar.composables.NutrientContextualToolbarKt;
import com.pspdfkit.compose.toolbar.composables.NutrientContextualToolbarScope;
import com.pspdfkit.compose.toolbar.composables.NutrientFloatingContextualToolbarKt;
import com.pspdfkit.compose.toolbar.composables.NutrientStatusBarScrimKt;
import com.pspdfkit.compose.toolbar.composables.ToolbarCoordinatorSaverKt;
import com.pspdfkit.compose.toolbar.state.ContextualToolbarState;
import com.pspdfkit.compose.toolbar.state.ToolbarAction;
import com.pspdfkit.compose.toolbar.state.ToolbarItem;
import com.pspdfkit.internal.views.PdfFragmentViewCoordinator;
import com.pspdfkit.internal.views.outline.OutlineBottomSheetHostKt;
import com.pspdfkit.viewer.filesystem.provider.local.LocalFile;
import com.pspdfkit.viewer.filesystem.provider.local.LocalFileSystemConnection;
import com.pspdfkit.viewer.filesystem.provider.remote.RemoteLocalContextImpl;
import com.pspdfkit.viewer.filesystem.provider.saf.SAFFileSystemConnection;
import com.pspdfkit.viewer.ui.fragment.RootFileSystemFragment;
import com.pspdfkit.viewer.ui.settings.banner.ProBannerPresenter;
import com.pspdfkit.viewer.ui.settings.banner.ProBannerView;
import com.pspdfkit.viewer.ui.widget.CustomPopupMenu;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;

public final class LambdaDispatcher2 implements m82 {
    /**
     * Selects the case in invoke; it is fixed at construction and never changes.
     */
    public final byte dispatchId;
    public final Object target;

    /**
     * This form always uses case 10; source is accepted but not kept.
     */
    public LambdaDispatcher2(gn3 target, fn3 source) {
        this.dispatchId = 10;
        this.target = target;
    }

    public LambdaDispatcher2(Object target, byte dispatchId) {
        this.dispatchId = dispatchId;
        this.target = target;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.dispatchId) {
            case 0: {
                // Case 0 ignores the scope argument and returns a dc that wraps onDispose, tagged
                // 8.
                p03 onDispose = (p03) this.target;
                hb1 scope = (hb1) value;
                return new dc(onDispose, (byte) 8);
            }
            case 1:
                ((Integer) value).getClass();
                return this.target;
            case 2: {
                m13 source = (m13) this.target;
                return source.C((Integer) value, source.r);
            }
            case 3: {
                v13 dragState = (v13) this.target;
                // The delta is negated on entry and negated back on return. If movement in that
                // direction is refused (d() false for a negative delta, b() false for a positive
                // one), nothing is consumed and the caller gets -0.0.
                float floatValue = -((Float) value);
                if (floatValue < 0.0f && !dragState.d() || floatValue > 0.0f && !dragState.b()) {
                    floatValue = 0.0f;
                } else {
                    // The pending amount h is expected to be below half a unit when a new delta
                    // arrives; otherwise only a warning is logged and processing continues.
                    if (!(Math.abs(dragState.h) <= 0.5f)) {
                        wm2.c("entered drag with non-zero pending scroll");
                    }
                    dragState.d = true;
                    // Deltas accumulate in h until they exceed 0.5, and then the rounded amount is
                    // applied; for example, h = 1.6 rounds to 2.
                    dragState.h += floatValue;
                    if (Math.abs(dragState.h) > 0.5f) {
                        float f = dragState.h;
                        int round = Math.round(f);
                        o13 moved = ((o13) dragState.f.getValue()).h(round, !dragState.b);
                        o13 nextItem = null;
                        if (moved != null) {
                            o13 current = dragState.c;
                            // When a current item c exists it must also shift by the same amount;
                            // if that shift returns null, nextItem stays null and the else branch
                            // runs.
                            if (current != null) {
                                o13 shifted = current.h(round, true);
                                if (shifted != null) {
                                    dragState.c = shifted;
                                    nextItem = moved;
                                }
                            } else {
                                nextItem = moved;
                            }
                        }
                        if (nextItem != null) {
                            dragState.g(nextItem, dragState.b, true);
                            dragState.w.setValue(o76.a);
                            // f holds h from before g ran, so f - h passes on how much g changed
                            // the pending amount.
                            dragState.i(f - dragState.h, nextItem);
                        } else {
                            hx2 pending = dragState.l;
                            if (pending != null) {
                                pending.k();
                            }
                            dragState.i(f - dragState.h, dragState.h());
                        }
                    }
                    // A leftover above 0.5 is taken out of the consumed amount and cleared. For
                    // example, floatValue -2 with h left at -0.8 gives -1.2, and the caller gets
                    // 1.2.
                    if (!(Math.abs(dragState.h) <= 0.5f)) {
                        floatValue -= dragState.h;
                        dragState.h = 0.0f;
                    }
                }
                return Float.valueOf(-floatValue);
            }
            case 4: {
                xv4 predicate = (xv4) this.target;
                // A null predicate accepts every value.
                return Boolean.valueOf(predicate != null ? predicate.b(value) : true);
            }
            case 5:
                return LocalFile.handleOutputStream((LocalFile) this.target, (FileOutputStream) value);
            case 6:
                return LocalFileSystemConnection.handleStoragePermissionResult((hk0) this.target, (Boolean) value);
            case 7: {
                tv4 holder = (tv4) this.target;
                List list = (List) value;
                Map linkedHashMap = new LinkedHashMap();
                // Case 7 treats the list as alternating keys and values, so ["a", 1, "b", 2] gives
                // {a=1, b=2} in list order. An odd length logs an error and returns null, and a
                // null key throws at getClass.
                if (list.size() % 2 == 0) {
                    for (int i = 0; i < list.size(); i += 2) {
                        Object obj = list.get(i);
                        obj.getClass();
                        linkedHashMap.put((String) obj, list.get(i + 1));
                    }
                    return ToolbarCoordinatorSaverKt.b((yw0) holder.p, linkedHashMap);
                }
                AnnotationErrorLogger.g("non-zero remainder");
                return null;
            }
            case 8:
                return ((pc3) this.target).c((Integer) value);
            case 9: {
                Dialog dialog = (th3) this.target;
                hb1 scope = (hb1) value;
                // The dialog is shown at once, and the returned dc (tagged 9) keeps a reference to
                // it.
                dialog.show();
                return new dc(dialog, (byte) 9);
            }
            case 10: {
                gn3 owner = (gn3) this.target;
                Throwable cause = (Throwable) value;
                // The throwable is ignored, and owner.k is always called with null.
                owner.k(null);
                return o76.a;
            }
            case 11:
                ((bm3) this.target).a((ji3) value);
                // Case 11 always reports TRUE after passing the value on.
                return Boolean.TRUE;
            case 12:
                return NutrientContextualToolbarKt.d((NutrientContextualToolbarScope) this.target, (ToolbarAction) value);
            case 13:
                return NutrientFloatingContextualToolbarKt.h((ContextualToolbarState) this.target, (ToolbarItem.Submenu) value);
            case 14:
                return NutrientInlineSearchBarKt.e((InlineSearchActions) this.target, (mv2) value);
            case 15:
                return NutrientStatusBarScrimKt.d((jt0) this.target, (ug1) value);
            case 16: {
                View view = (View) this.target;
                return OutlineBottomSheetHostKt.b((Context) value, view);
            }
            case 17: {
                s24 paddingValues = (s24) this.target;
                bo2 inspector = (bo2) value;
                // Case 17 names the inspector entry "padding" and records the padding values under
                // the key "paddingValues".
                inspector.a = "padding";
                inspector.c.b(paddingValues, "paddingValues");
                return o76.a;
            }
            case 18:
                return PdfFragmentViewCoordinator.b((PdfFragmentViewCoordinator) this.target, (Throwable) value);
            case 19: {
                g35 descriptor = (g35) this.target;
                int intValue = (Integer) value;
                // Case 19 builds a string such as g(2) + ": " + i(2).a() for index 2.
                return descriptor.g(intValue) + ": " + descriptor.i(intValue).a();
            }
            case 20: {
                fc4 holder = (fc4) this.target;
                MotionEvent event = (MotionEvent) value;
                ((fg) holder.b()).invoke(event);
                return o76.a;
            }
            case 21:
                return ProBannerPresenter.applyState((ProBannerView) this.target, (ProBannerView.State) value);
            case 22:
                ((uo0) this.target).x(value);
                return o76.a;
            case 23: {
                yl4 recomposer = (yl4) this.target;
                Throwable cause = (Throwable) value;
                // The completion cause is chained into a CancellationException so that later
                // failures show why the effect job ended.
                CancellationException cancellationException = new CancellationException("Recomposer effect job completed");
                cancellationException.initCause(cause);
                Object lock = recomposer.c;
                // Under the recomposer lock, a live job moves the state to ShuttingDown, is
                // cancelled, clears r, and gets a completion handler. Without a job, the exception
                // is stored in e and the state goes straight to ShutDown.
                synchronized (lock) {
                    as2 job = recomposer.d;
                    if (job != null) {
                        ph5 stateFlow = recomposer.u;
                        wl4 shuttingDown = wl4.ShuttingDown;
                        stateFlow.getClass();
                        stateFlow.o(null, shuttingDown);
                        job.h(cancellationException);
                        recomposer.r = null;
                        job.h0(new DispatchLambda3(recomposer, cause, (byte) 8));
                    } else {
                        recomposer.e = cancellationException;
                        ph5 stateFlow2 = recomposer.u;
                        wl4 shutDown = wl4.ShutDown;
                        stateFlow2.getClass();
                        stateFlow2.o(null, shutDown);
                    }
                }
                return o76.a;
            }
            case 24:
                ((bm4) this.target).a((bj1) value);
                return o76.a;
            case 25:
                return RemoteLocalContextImpl.handleStringResult((RemoteLocalContextImpl) this.target, (String) value);
            case 26: {
                dt4 owner = (dt4) this.target;
                gl5 graph = (gl5) value;
                graph.getClass();
                // The graph is null-checked by getClass before it is stored in owner.h.
                owner.h = graph;
                return o76.a;
            }
            case 27: {
                kt4 database = (kt4) this.target;
                h31 configuration = (h31) value;
                configuration.getClass();
                // A null configuration throws NullPointerException before createOpenHelper is
                // reached.
                return database.createOpenHelper(configuration);
            }
            case 28:
                return RootFileSystemFragment.clearConnectionActionsPopup((RootFileSystemFragment) this.target, (CustomPopupMenu) value);
            default:
                // Any dispatchId outside 0 to 28 ends up here.
                return SAFFileSystemConnection.SAFTreeFile.onOutputStreamClosed((SAFFileSystemConnection.SAFTreeFile) this.target, (OutputStream) value);
        }
    }
}
