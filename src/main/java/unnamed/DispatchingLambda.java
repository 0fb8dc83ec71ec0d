/*
 * Runs one of thirty small actions chosen by switchId, treating the three captured values as that
 * action's arguments. Most cases only cast the values and forward them to a static helper on
 * another class. The rest carry their own logic: a generation-checked atomic decrement, sheet
 * state steps, resuming bring-into-view requests, a nested composition that swaps and restores
 * composer state, layer shape updates and merging of text spans. Every selector value outside 0 to
 * 28 runs the span-merging default branch. Any Throwable, checked ones included, leaves invoke
 * unchanged through rethrowUnchecked.
 */
package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.net.ConnectivityManager;
import android.view.View;

import com.pspdfkit.annotations.actions.AnnotationTriggerEvent;
import com.pspdfkit.compose.toolbar.composables.NutrientToolbarLayoutKt;
import com.pspdfkit.compose.toolbar.state.ToolbarItem;
import com.pspdfkit.document.PageBinding;
import com.pspdfkit.forms.FormElement;
import com.pspdfkit.internal.annotations.AnnotationsListState;
import com.pspdfkit.internal.contentediting.models.TextBlock;
import com.pspdfkit.internal.document.javascript.DocumentProviderJavaScriptExecutor;
import com.pspdfkit.internal.ui.annotations.AnnotationsListComposableKt;
import com.pspdfkit.internal.ui.dialog.ActionMenuBottomSheetKt;
import com.pspdfkit.internal.ui.dialog.stamps.composables.CustomStampCreatorComposableKt;
import com.pspdfkit.internal.ui.documentinfo.PageBindingDocumentInfoItem;
import com.pspdfkit.internal.views.document.manager.DoublePaginatedLayoutManager;
import com.pspdfkit.internal.views.inspector.AnnotationEditingInspectorFactory;
import com.pspdfkit.internal.views.outline.annotations.ListItem;
import com.pspdfkit.internal.views.page.PageLayout;
import com.pspdfkit.internal.views.page.SpecialModeView;
import com.pspdfkit.internal.views.page.handler.BaseShapeAnnotationModeHandler;
import com.pspdfkit.internal.views.page.handler.ContentEditingModeHandler;
import com.pspdfkit.internal.views.page.handler.EraserAnnotationModeHandler;
import com.pspdfkit.ui.actionmenu.ActionMenuItem;
import com.pspdfkit.ui.fonts.Font;
import com.pspdfkit.ui.toolbar.popup.PopupToolbarMenuItem;
import com.pspdfkit.viewer.filesystem.model.Directory;
import com.pspdfkit.viewer.filesystem.provider.local.LocalDirectory;
import com.pspdfkit.viewer.filesystem.provider.local.LocalFileSystemConnection;
import com.pspdfkit.viewer.modules.FileActionsImpl;
import com.pspdfkit.viewer.modules.fileactions.CopyOperation;
import com.pspdfkit.viewer.modules.fileactions.DeleteOperation;
import com.pspdfkit.viewer.modules.fileactions.MoveOperation;

import io.nutrient.internal.ui.documentinfo.DocumentInfoComponentsKt;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Address;
import okhttp3.CertificatePinner;
import okhttp3.Handshake;
import okhttp3.internal.connection.ConnectPlan;

/**
 * Holds several small actions in one class: {@link #switchId} picks the action and the three
 * captured values are its arguments.
 */
public final class DispatchingLambda implements ComposeFunction1 {
    /**
     * Fixed at construction, and the roles of the captured values depend on it, so a lambda built
     * with the wrong selector fails with ClassCastException on its first invoke.
     */
    public final byte switchId;
    /**
     * Roles of first, second and third differ by case; case 11 even reads a menu item from first
     * and the handler from second.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    public DispatchingLambda(Object first, Object second, Object third, byte switchId) {
        this.switchId = switchId;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    // The fourth value is accepted but not kept.
    public DispatchingLambda(Object first, Object second, Object third, Object ignored, byte switchId) {
        this.switchId = switchId;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Parameter order differs from field order: the first argument lands in second and the
     * function in first, matching cases that read the function from first, such as 2 and 12.
     */
    public DispatchingLambda(Object second, UnaryFunction first, Object third, byte switchId) {
        this.switchId = switchId;
        this.second = second;
        this.first = first;
        this.third = third;
    }

    /**
     * Always builds selector 0, whose case passes first, third and second in that order.
     */
    public DispatchingLambda(UnaryFunction first, ActionMenuItem third, UnaryFunction second) {
        this.switchId = (byte) 0;
        this.first = first;
        this.third = third;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        // The whole switch is wrapped so that any Throwable, checked or not, is rethrown as is
        // rather than wrapped.
        try {
            // Cases that run only for their effects return this shared unit value.
            UnitValue unit = UnitValue.INSTANCE;
            switch (switchId) {
                case 0:
                    // Forwarding cases like this one cast the captured values to the helper's
                    // parameter types; a value of the wrong type fails here with
                    // ClassCastException, before the helper runs.
                    return ActionMenuBottomSheetKt.g((UnaryFunction) first, (ActionMenuItem) third, (UnaryFunction) second);
                case 1:
                    return AnnotationEditingInspectorFactory.k((AnnotationEditingInspectorFactory) first, (ValuePair) second, (Font) third);
                case 2:
                    return AnnotationsListComposableKt.i((AnnotationsListState) second, (UnaryFunction) first, (ListItem) third);
                case 3: {
                    Disposer disposer = (Disposer) first;
                    StateCounterHolder holder = (StateCounterHolder) second;
                    PageState pageState = (PageState) third;
                    // Dispose runs before the counter update, and it still runs when the
                    // generation no longer matches.
                    disposer.dispose();
                    AtomicInteger counter = (StateCounter) holder.counter;
                    int generation = pageState.value;
                    int current;
                    // Bits 27-30 hold a generation; the counter only goes down when it matches.
                    do {
                        // Retried until the compare-and-set wins. Example: generation 2 and a
                        // counter of 0x10000005 decode to 2 in those bits, so the counter becomes
                        // 0x10000004; with any other generation the same value is written back and
                        // nothing changes.
                        current = counter.get();
                    } while (!counter.compareAndSet(current, (current >>> 27 & 0xf) == generation ? current - 1 : current));
                    return unit;
                }
                case 4:
                    return BaseShapeAnnotationModeHandler.b((PageLayout) first, (BaseShapeAnnotationModeHandler) second,
                            (SpecialModeView) third);
                case 5: {
                    SheetController controller = (SheetController) first;
                    TaskScope scope = (TaskScope) second;
                    MutableValue visibleState = (MutableValue) third;
                    // Nothing happens while the controller is not visible; otherwise a block on
                    // the controller is launched in scope and the visible state drops to false in
                    // this same call.
                    if (controller.isVisible()) {
                        CoroutineBuilders.launch(scope, null, null, new ControllerSuspendBlock(controller, null, (byte) 0), 3);
                        visibleState.setValue(Boolean.FALSE);
                    }
                    return unit;
                }
                case 6: {
                    SheetModel sheetModel = (SheetModel) first;
                    ThresholdProvider positionalThreshold = (ThresholdProvider) second;
                    ThresholdProvider velocityThreshold = (ThresholdProvider) third;
                    // Both thresholds are replaced together, so this path never pairs a new
                    // positional threshold with an old velocity one.
                    sheetModel.positionalThreshold = positionalThreshold;
                    sheetModel.velocityThreshold = velocityThreshold;
                    return unit;
                }
                case 7: {
                    SheetModel sheetModel = (SheetModel) first;
                    TaskScope scope = (TaskScope) second;
                    SheetModel target = (SheetModel) third;
                    // The block on target is launched only when confirmValueChange accepts
                    // Expanded, yet TRUE is returned in both cases.
                    if ((Boolean) sheetModel.confirmValueChange.invoke(SheetStage.Expanded)) {
                        CoroutineBuilders.launch(scope, null, null, new ScopedSuspendBlock(target, null, (byte) 4), 3);
                    }
                    return Boolean.TRUE;
                }
                case 8: {
                    BringIntoViewNode node = (BringIntoViewNode) first;
                    // localRectOf can return null, in which case null is returned and the
                    // placement check is skipped.
                    Bounds bounds = BringIntoViewNode.localRectOf(node, (LayerCoordinator) second, (RectProvider) third);
                    Bounds result = null;
                    if (bounds != null) {
                        ScrollIntoViewNode responder = node.responder;
                        // A viewport size of -1L marks a node whose parents are not placed yet,
                        // which is reported as an illegal state.
                        if (PackedSizes.areEqual(responder.viewportSize, -1L)) {
                            ErrorThrower.illegalState("Expected BringIntoViewRequester to not be used before parents are placed.");
                        }
                        // Flipping both sign bits negates the packed offset.
                        result = bounds.translate(responder.relocationOffset(bounds, responder.currentSize(), 0L) ^ 0x8000000080000000L);
                    }
                    return result;
                }
                case 9:
                    return CertificatePinner.a((CertificatePinner) first, (List) second, (String) third);
                case 10:
                    return ConnectPlan.a((CertificatePinner) first, (Handshake) second, (Address) third);
                case 11:
                    return ContentEditingModeHandler.f((ContentEditingModeHandler) second, (TextBlock) third, (PopupToolbarMenuItem) first);
                case 12:
                    return ContentEditingModeHandler.g((ContentEditingModeHandler) second, (UnaryFunction) first, (PointF) third);
                case 13: {
                    ScrollIntoViewNode node = (ScrollIntoViewNode) first;
                    ResultHolder holder = (ResultHolder) second;
                    ScrollAnimationState animation = (ScrollAnimationState) third;
                    RequestQueue queue = node.pendingRequests;
                    // Resumes requests from the end of the queue while their bounds are already visible.
                    while (true) {
                        ObjectVector requests = (ObjectVector) queue.requests;
                        int size = requests.size;
                        if (size == 0) {
                            break;
                        }
                        if (size == 0) {
                            DebugLog.fail("MutableVector is empty.");
                            return null;
                        }
                        size--;
                        Bounds bounds = (Bounds) ((ViewRequest) requests.content[size]).currentBounds.invoke();
                        boolean visible;
                        // A request whose bounds are null counts as visible, so it is resumed and
                        // removed.
                        if (bounds == null) {
                            visible = true;
                        } else {
                            visible = ScrollIntoViewNode.isFullyVisible(node, bounds, 0L, 0L, 3);
                        }
                        if (!visible) {
                            break;
                        }
                        ObjectVector currentRequests = (ObjectVector) queue.requests;
                        ((ViewRequest) currentRequests.removeAt(currentRequests.size - 1)).continuation.resumeWith(unit);
                    }
                    // Tracking of the focused child stops once its bounds are fully visible; null
                    // bounds leave tracking on.
                    if (node.trackingFocusedChild) {
                        Bounds focusedBounds = (Bounds) node.focusedChildBounds.invoke();
                        if (focusedBounds != null && ScrollIntoViewNode.isFullyVisible(node, focusedBounds, 0L, 0L, 3)) {
                            node.trackingFocusedChild = false;
                        }
                    }
                    // The delta from scrollDelta is handed back through holder, while invoke
                    // itself returns unit.
                    holder.value = node.scrollDelta(animation, 0L);
                    return unit;
                }
                case 14:
                    return CustomStampCreatorComposableKt.c((Context) first, (MutableValue) second, (MutableValue) third);
                case 15:
                    return DocumentInfoComponentsKt.a((PageBindingDocumentInfoItem) first, (PageBinding) second, (MutableValue) third);
                case 16:
                    return DocumentProviderJavaScriptExecutor.c((DocumentProviderJavaScriptExecutor) first, (FormElement) second,
                            (AnnotationTriggerEvent) third);
                case 17:
                    return DoublePaginatedLayoutManager.g((DoublePaginatedLayoutManager) first, (PageState) second, (PageState) third);
                case 18:
                    return EraserAnnotationModeHandler.a((EraserAnnotationModeHandler) first, (SpecialModeView) second,
                            (PageLayout) third);
                case 19:
                    return FileActionsImpl.f((Set) first, (FileActionsImpl) second, (DeleteOperation) third);
                case 20:
                    return FileActionsImpl.r((FileActionsImpl) second, (CopyOperation) first, (View) third);
                case 21: {
                    ComposerState composer = (ComposerState) first;
                    ChangeList changeList = (ChangeList) second;
                    SlotStore table = (SlotStore) third;
                    ChangeListWriter writer = composer.changeListWriter;
                    // Writer change list, insert table, both node-count overrides and
                    // implicitRootStart are swapped for the nested composition and restored by
                    // nested finally blocks in reverse order, so the composer is back in its outer
                    // state even if composeContent throws.
                    ChangeList savedChangeList = writer.changeList;
                    try {
                        writer.changeList = changeList;
                        SlotStore savedTable = composer.insertTable;
                        int[] savedNodeCounts = composer.nodeCountOverrides;
                        IndexMap savedVirtualNodeCounts = composer.nodeCountVirtualOverrides;
                        // Overrides are cleared so the nested pass does not use the outer pass's
                        // node counts.
                        composer.nodeCountOverrides = null;
                        composer.nodeCountVirtualOverrides = null;
                        try {
                            composer.insertTable = table;
                            boolean savedRootStart = writer.implicitRootStart;
                            writer.implicitRootStart = false;
                            try {
                                composer.composeContent(null, null);
                            } finally {
                                writer.implicitRootStart = savedRootStart;
                            }
                        } finally {
                            composer.insertTable = savedTable;
                            composer.nodeCountOverrides = savedNodeCounts;
                            composer.nodeCountVirtualOverrides = savedVirtualNodeCounts;
                        }
                    } finally {
                        writer.changeList = savedChangeList;
                    }
                    return unit;
                }
                case 22: {
                    BooleanHolder registered = (BooleanHolder) first;
                    ConnectivityManager connectivityManager = (ConnectivityManager) second;
                    ConstraintNetworkCallback callback = (ConstraintNetworkCallback) third;
                    // Unregistering only when the registered flag is set avoids the
                    // IllegalArgumentException ConnectivityManager throws for a callback it does
                    // not hold.
                    if (registered.value) {
                        WorkLog.get().debug(NetworkConstraintTags.TAG, "NetworkRequestConstraintController unregister callback");
                        connectivityManager.unregisterNetworkCallback(callback);
                    }
                    return unit;
                }
                case 23: {
                    ScopedObject scopedObject = (ScopedObject) first;
                    ListLayoutState listState = (ListLayoutState) second;
                    ListItemScope itemScope = (ListItemScope) third;
                    ListIntervalContent content = (ListIntervalContent) scopedObject.getValue();
                    // A fresh key map and provider are built on every invoke from the current
                    // content and nearest-range value, so nothing is cached here.
                    NearestRangeKeyMap keyMap = new NearestRangeKeyMap((IndexRange) listState.scrollPosition.nearestRangeState.getValue(), content);
                    return new ListItemProvider(listState, content, itemScope, keyMap);
                }
                case 24:
                    return LocalDirectory.h((LocalFileSystemConnection) first, (File) second, (LocalDirectory) third);
                case 25: {
                    BinaryFunction action = (BinaryFunction) first;
                    ObjectHolder holder = (ObjectHolder) second;
                    ScopeKey key = (ScopeKey) third;
                    ScopeOwner owner = (ScopeOwner) holder.value;
                    KeyedMap scopes = owner.scopeMap;
                    // The map is created on first use and stored on the owner, so later calls
                    // reuse it.
                    if (scopes == null) {
                        long[] emptyGroup = ScatterMapDefaults.EMPTY_GROUP;
                        scopes = new KeyedMap();
                        owner.scopeMap = scopes;
                    }
                    Object scope = scopes.get(key);
                    // One scope is created per key and reused afterwards; inactive is cleared on
                    // every invoke before action runs with the scope and key.
                    if (scope == null) {
                        scope = new KeyedScope(owner);
                        scopes.set(key, scope);
                    }
                    KeyedScope keyedScope = (KeyedScope) scope;
                    keyedScope.inactive = false;
                    action.invoke(keyedScope, key);
                    return unit;
                }
                case 26:
                    return MoveOperation.f((MoveOperation) first, (com.pspdfkit.viewer.filesystem.model.File) second,
                            (Directory) third);
                case 27: {
                    UnaryFunction block = (UnaryFunction) first;
                    LayerCoordinator coordinator = (LayerCoordinator) second;
                    BooleanHolder outlineChanged = (BooleanHolder) third;
                    // The same static scope is passed to every block, and its shape, clip and size
                    // are read right after block returns.
                    LayerScope scope = LayerCoordinator.sharedScope;
                    block.invoke(scope);
                    boolean sameShape = IntUtil.areEqual(coordinator.shape, scope.shape);
                    int clipChanged = 0;
                    if (coordinator.clip != scope.clip) {
                        clipChanged = 1;
                    }
                    // The outline is rebuilt from the scope's size, layout direction and density
                    // on every call, even when nothing else changed.
                    ShapeOutline outline = scope.shape.createOutline_Pq9zytI(scope.size, scope.layoutDirection, scope.density);
                    scope.outline = outline;
                    boolean sameBounds = IntUtil.areEqual(coordinator.outlineBounds, outline != null ? outline.bounds() : null);
                    // outlineChanged reflects only the bounds comparison and is set on every call,
                    // whatever shape and clip did.
                    outlineChanged.value = !sameBounds;
                    if (!sameShape || clipChanged != 0 || !sameBounds) {
                        coordinator.shape = scope.shape;
                        coordinator.clip = scope.clip;
                        ShapeOutline currentOutline = scope.outline;
                        Bounds roundedBounds = Bounds.ZERO;
                        Bounds bounds;
                        // No outline, or an outline without bounds, stores Bounds.ZERO;
                        // roundedOutlineBounds falls back to ZERO the same way.
                        if (currentOutline == null || (bounds = currentOutline.bounds()) == null) {
                            bounds = roundedBounds;
                        }
                        coordinator.outlineBounds = bounds;
                        ShapeOutline latestOutline = scope.outline;
                        if (latestOutline != null) {
                            Bounds latestBounds = latestOutline.bounds();
                            if (latestBounds != null) {
                                IntBounds intBounds = BoundsMath.roundOut(latestBounds);
                                // The integer edges from roundOut are copied into a new Bounds, so
                                // the stored rounded bounds have whole-number edges.
                                roundedBounds = new Bounds(intBounds.left, intBounds.top, intBounds.right, intBounds.bottom);
                            }
                        }
                        coordinator.roundedOutlineBounds = roundedBounds;
                        // The layer is invalidated only once layerReady is set, which happens at
                        // the end of the first call, and only when clip toggled or clipping is on
                        // with a new shape.
                        if (coordinator.layerReady && (clipChanged != 0 || coordinator.clip && !sameShape)) {
                            coordinator.layoutNode.invalidateLayer();
                        }
                    }
                    coordinator.layerReady = true;
                    return unit;
                }
                case 28:
                    return NutrientToolbarLayoutKt.l((UnaryFunction) first, (MutableValue) third, (ToolbarItem) second);
                default: {
                    PackedSize size = (PackedSize) first;
                    SpanReader reader = (SpanReader) second;
                    PendingSpans pending = (PendingSpans) third;
                    if (size != null) {
                        // Advancing by the difference moves the reader so that position equals
                        // offsetOf(size); a null size leaves it where it is.
                        reader.advance(reader.offsetOf(size) - reader.position);
                    }
                    List spans = SpanCollector.collect(reader, null, reader.position, null);
                    SpanRange firstSpan = (SpanRange) ListOps.firstOrNull(spans);
                    Integer end;
                    if (firstSpan != null) {
                        // end is the end of the first collected span, or null when none were
                        // collected, in which case the join below is skipped.
                        end = firstSpan.end;
                    } else {
                        end = null;
                    }
                    List rest = pending.spansAfter(end);
                    // The first pending span is joined to the collected one so that it ends where that one ends.
                    if (end != null && !rest.isEmpty()) {
                        SpanRange head = (SpanRange) ListOps.first(rest);
                        List tail = ListOps.drop(1, rest);
                        int start = head.start;
                        // Example: a first collected span ending at 12 and pending spans starting
                        // at 3 and 9 give a new head SpanRange(3, null, 12) followed by the second
                        // span as it was.
                        rest = ListOps.plus(ListFactory.listOf(new SpanRange(start, null, end)), tail);
                    }
                    // Collected spans come first, then the pending ones, paired with whatever
                    // pending reports as its remainder.
                    return new SpanResult(ListOps.plus(spans, rest), pending.remainder());
                }
            }
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        throw (T) th;
    }
}
