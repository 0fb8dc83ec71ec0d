/*
 * Packs many small callbacks into one Function1 class. Each instance carries up to four captured
 * objects and a kind byte. On each call, invoke casts the captures to the types that kind expects
 * and then runs its body. Some kinds hold their logic inline: clamping animation frames, starting
 * an input session, drawing a rounded rectangle, stepping frame-driven animations, totalling
 * measured sizes, installing an effect entry and dispatching scroll deltas. The other kinds
 * forward the captures and the invoke argument to screen, toolbar and list functions elsewhere.
 * Captures must sit in the slots the chosen kind reads, or invoke fails with a ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.pspdfkit.compose.theme.DocumentInfoColorScheme;
import com.pspdfkit.compose.toolbar.adapter.ToolbarCoordinator;
import com.pspdfkit.compose.toolbar.composables.NutrientContextualToolbarKt;
import com.pspdfkit.compose.toolbar.composables.NutrientFloatingContextualToolbarKt;
import com.pspdfkit.compose.toolbar.state.ContextualToolbarState;
import com.pspdfkit.compose.toolbar.state.ToolbarAction;
import com.pspdfkit.compose.toolbar.state.ToolbarItem;
import com.pspdfkit.configuration.signatures.SignatureCreationMode;
import com.pspdfkit.internal.annotations.AnnotationListValues;
import com.pspdfkit.internal.configuration.theming.OutlineViewThemeConfiguration;
import com.pspdfkit.internal.document.image.IntentChooserImagePickerFragment;
import com.pspdfkit.internal.documentinfo.DocumentInfoState;
import com.pspdfkit.internal.documentinfo.DocumentInfoValues;
import com.pspdfkit.internal.jetpack.compose.ComposeInstantPdfFragment;
import com.pspdfkit.internal.jetpack.compose.ComposePdfFragment;
import com.pspdfkit.internal.ui.dialog.signatures.DrawElectronicSignatureCanvasView;
import com.pspdfkit.internal.ui.dialog.signatures.DrawElectronicSignatureLayout;
import com.pspdfkit.internal.ui.dialog.signatures.ElectronicSignatureDialogLayout;
import com.pspdfkit.internal.ui.dialog.signatures.ImageElectronicSignatureCanvasView;
import com.pspdfkit.internal.ui.dialog.signatures.ImageElectronicSignatureLayout;
import com.pspdfkit.internal.ui.dialog.signatures.SignatureCanvasView;
import com.pspdfkit.internal.ui.dialog.signatures.SignatureLayoutStyle;
import com.pspdfkit.internal.ui.dialog.signatures.TypingElectronicSignatureLayout;
import com.pspdfkit.internal.ui.dialog.signatures.composables.DrawElectronicSignatureScreenKt;
import com.pspdfkit.internal.ui.dialog.signatures.composables.ImageElectronicSignatureScreenKt;
import com.pspdfkit.internal.ui.dialog.signatures.composables.SignatureListKt;
import com.pspdfkit.internal.views.outline.embed.EmbeddedFilesComposableKt;
import com.pspdfkit.internal.views.outline.embed.EmbeddedFilesState;
import com.pspdfkit.internal.views.outline.list.OutlineListComposableKt;
import com.pspdfkit.internal.views.outline.list.OutlineListState;
import com.pspdfkit.jetpack.compose.interactors.DocumentManager;
import com.pspdfkit.jetpack.compose.interactors.DocumentState;
import com.pspdfkit.jetpack.compose.interactors.InstantDocumentManager;
import com.pspdfkit.jetpack.compose.views.DocumentViewKt;

import io.nutrient.internal.ui.documentinfo.DocumentInfoComposableKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// Runs one of several lambdas with up to four captured values, selected by kind
public final class LambdaDispatcher4 implements Function1 {
    /**
     * Fixed at construction; invoke switches on it at every call, and any value not matched by a
     * case, such as 18, falls to the default branch.
     */
    public final byte kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /**
     * General constructor; the caller supplies the kind and must place each capture in the slot
     * that kind casts.
     */
    public LambdaDispatcher4(Object first, Object second, Object third, Object fourth, byte kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    /**
     * Fixes kind 11. The first slot holds the list that receives the totals, the second the page
     * state, the third the page list and the fourth the orientation holder.
     */
    public LambdaDispatcher4(ArrayList first, PageState second, List third, int itemIndex, OrientationHolder fourth) {
        this.kind = 11;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    /**
     * Fixes kind 16. The first parameter is stored in the third slot, matching case 16, which
     * passes the third slot before the first.
     */
    public LambdaDispatcher4(Function1 third, Function1 first, Map second, ArrayList fourth) {
        this.kind = 16;
        this.third = third;
        this.first = first;
        this.second = second;
        this.fourth = fourth;
    }

    /**
     * Fixes kind 8, storing the radius lookup in the fourth slot and the value source in the
     * second, as the drawing branch expects.
     */
    public LambdaDispatcher4(Density first, Function1 third, ComposeFunction1 second, Function1 fourth) {
        this.kind = 8;
        this.first = first;
        this.third = third;
        this.second = second;
        this.fourth = fourth;
    }

    @Override
    public final Object invoke(Object argument) {
        // Inline branches return Unit, except kinds 1 and 12, which return result objects;
        // forwarding kinds return whatever their target returns.
        final Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0: {
                final AnimatableValue animatable = (AnimatableValue) this.first;
                final InactiveListener listener = (InactiveListener) this.second;
                final Function1 onUpdate = (Function1) this.third;
                final ScrollConsumerState clamped = (ScrollConsumerState) this.fourth;
                final AnimationFrameScope scope = (AnimationFrameScope) argument;
                // Brings the frame scope in line with the animatable state before the current
                // value is read and clamped.
                ComposableLambdas.syncState(scope, animatable.state);
                final ObservableValue current = scope.valueState;
                final Object clampedValue = animatable.clampValue(current.getValue());
                // When clamping changed the value, the animation state and the listener both get
                // the clamped value before onUpdate runs. The frame loop is then cancelled, and
                // the flag records that a bound was hit. Otherwise only onUpdate runs.
                if (!IntUtil.areEqual(clampedValue, current.getValue())) {
                    animatable.state.valueState.setValue(clampedValue);
                    listener.valueState.setValue(clampedValue);
                    if (onUpdate != null) {
                        onUpdate.invoke(animatable);
                    }
                    scope.cancel();
                    clamped.value = true;
                } else if (onUpdate != null) {
                    onUpdate.invoke(animatable);
                }
                return unit;
            }
            case 1: {
                final SuspendLambdaState lambdaState = (SuspendLambdaState) this.first;
                final ViewModelHolder holder = (ViewModelHolder) this.second;
                final TextFieldValue value = (TextFieldValue) this.third;
                final AnnotationHolder options = (AnnotationHolder) this.fourth;
                final DisposableEffectScope effectScope = (DisposableEffectScope) argument;
                // Only an active lambda state starts an input session; an inactive one still
                // returns the result object without registering anything.
                if (lambdaState.isActive()) {
                    final ActionTarget target = lambdaState.target;
                    final ViewTarget primaryViewTarget = lambdaState.primaryViewTarget;
                    final ViewTarget secondaryViewTarget = lambdaState.secondaryViewTarget;
                    // The callback is built before the registration exists, so it gets an empty
                    // reference that is filled once the registration is created.
                    final ValueRef registrationRef = new ValueRef();
                    final CallbackDispatcher callback = new CallbackDispatcher(target, primaryViewTarget, registrationRef, (byte) 7);
                    final InputService service = holder.inputService;
                    service.startInput(value, options, callback, secondaryViewTarget);
                    final ZoomRegistration registration = new ZoomRegistration(holder, service);
                    // The registration is published in the holder and in the lambda state, so both
                    // reach the same session later.
                    holder.currentRegistration.set(registration);
                    registrationRef.value = registration;
                    lambdaState.registration = registration;
                }
                return new ActionResult((byte) 2);
            }
            case 2:
                // Forwarding kinds pass the four captures and the argument unchanged; the expected
                // argument type differs per kind.
                return DocumentInfoComposableKt.d((DocumentInfoState) this.first, (Context) this.second, (DocumentInfoValues) this.third, (DocumentInfoColorScheme) this.fourth, (ComposeHelpers) argument);
            case 3:
                return DocumentViewKt.c((View) this.first, (DocumentManager) this.second, (DocumentState) this.third, (CoroutineScope) this.fourth, (ComposePdfFragment) argument);
            case 4:
                return DocumentViewKt.f((View) this.first, (InstantDocumentManager) this.second, (DocumentState) this.third, (CoroutineScope) this.fourth, (ComposeInstantPdfFragment) argument);
            case 5:
                return DrawElectronicSignatureScreenKt.a((DrawElectronicSignatureCanvasView) this.first, (SignatureCanvasView.Listener) this.second, (Context) this.third, (Owner) this.fourth, (Context) argument);
            case 6:
                return ElectronicSignatureDialogLayout.h((DrawElectronicSignatureLayout) this.first, (ImageElectronicSignatureLayout) this.second, (TypingElectronicSignatureLayout) this.third, (ElectronicSignatureDialogLayout) this.fourth, (SignatureCreationMode) argument);
            case 7:
                return EmbeddedFilesComposableKt.b((EmbeddedFilesState) this.first, (Context) this.second, (Function1) this.third, (AnnotationListValues) this.fourth, (ComposeHelpers) argument);
            case 8: {
                final Density density = (Density) this.first;
                final Function1 colorOf = (Function1) this.third;
                final ComposeFunction1 valueSource = (ComposeFunction1) this.second;
                final Function1 radiusOf = (Function1) this.fourth;
                final ElementHolder drawScope = (ElementHolder) argument;
                // valueSource is read separately for the radius and for the color, and the radius
                // is converted from dp to pixels by the density.
                final float radius = density.toPx(((Dp) radiusOf.invoke(valueSource.invoke())).value);
                // The corner radius packs the same float bits into the high and low 32 bits, so
                // the x and y radii are equal; a radius of 4.0 gives 0x4080000040800000.
                ElementHolder.drawRoundRect(drawScope, ((Color2) colorOf.invoke(valueSource.invoke())).packedValue, 0L, 0L,
                        (long) Float.floatToRawIntBits(radius) << 32 | 0xffffffffL & Float.floatToRawIntBits(radius), null,
                        246);
                return unit;
            }
            case 9:
                return ImageElectronicSignatureScreenKt.e((ImageElectronicSignatureCanvasView) this.first, (Context) this.second, (SignatureCanvasView.Listener) this.third, (IntentChooserImagePickerFragment.OnImagePickedListener) this.fourth, (Context) argument);
            case 10: {
                final StateValue overrideState = (MutableState) this.first;
                final ScrollStateHolder holder = (ScrollStateHolder) this.second;
                final FlowCollector scale = (FlowCollector) this.third;
                final CoroutineScope coroutineScope = (CoroutineScope) this.fourth;
                final long frameTime = (Long) argument;
                // An override state, when set, supplies the play time in place of the frame time.
                final StateValue override = (StateValue) overrideState.getValue();
                final long playTime = override != null ? ((Number) override.getValue()).longValue() : frameTime;
                // Long.MIN_VALUE marks that no start time has been recorded yet.
                final long startTime = holder.startTimeNanos;
                final ScopedList items = holder.items;
                // Restart every item when starting or when the duration scale changed
                if (startTime == Long.MIN_VALUE || scale.value != ComposableLambdas.durationScale(coroutineScope.getCoroutineContext())) {
                    holder.startTimeNanos = frameTime;
                    final Object[] content = items.content;
                    final int size = items.size;
                    for (int i = 0; i < size; i++) {
                        ((ScrollItem) content[i]).restartPending = true;
                    }
                    // The current scale is stored, so later frames restart only on a further
                    // change.
                    scale.value = ComposableLambdas.durationScale(coroutineScope.getCoroutineContext());
                }
                final float durationScale = scale.value;
                if (durationScale == 0.0F) {
                    // Without animation every item jumps to its target
                    final Object[] content = items.content;
                    final int size = items.size;
                    for (int i = 0; i < size; i++) {
                        final ScrollItem item = (ScrollItem) content[i];
                        final Object target = item.animation.targetValue;
                        item.valueState.setValue(target);
                        // Marking a restart means that once the scale is nonzero again, each item
                        // starts over from its own time zero; the running flag is not updated on
                        // this path.
                        item.restartPending = true;
                    }
                } else {
                    // Elapsed time is divided by the scale, so 1,000,000 ns elapsed at scale 2.0
                    // gives 500,000 ns of animation time.
                    final long scaledTime = (long) ((playTime - holder.startTimeNanos) / durationScale);
                    final Object[] content = items.content;
                    final int size = items.size;
                    boolean allFinished = true;
                    for (int i = 0; i < size; i++) {
                        final ScrollItem item = (ScrollItem) content[i];
                        boolean finished = item.finished;
                        // Finished items keep their last value and are not restarted by a pending
                        // flag.
                        if (!finished) {
                            item.transition.refreshPending.setValue(Boolean.FALSE);
                            // A pending restart sets the item's offset to the current scaled time,
                            // so its own time is 0 on this frame.
                            if (item.restartPending) {
                                item.restartPending = false;
                                item.startOffset = scaledTime;
                            }
                            final long itemTime = scaledTime - item.startOffset;
                            final Object value = item.animation.valueAt(itemTime);
                            item.valueState.setValue(value);
                            finished = item.animation.isFinishedAt(itemTime);
                            item.finished = finished;
                        }
                        if (!finished) {
                            allFinished = false;
                        }
                    }
                    // The running flag is true while at least one item is unfinished; an empty
                    // list counts as all finished.
                    holder.runningState.setValue(!allFinished);
                }
                return unit;
            }
            case 11: {
                final List totals = (List) this.first;
                final PageState pageState = (PageState) this.second;
                final List pages = (List) this.third;
                final OrientationHolder orientationHolder = (OrientationHolder) this.fourth;
                final MeasureSnapshot snapshot = (MeasureSnapshot) argument;
                final SizeList itemSizes = snapshot.sizes;
                // A missing size list counts as zero items, yet a total of 0 is still appended.
                final int count = itemSizes != null ? itemSizes.count() : 0;
                int total = 0;
                // Sizes pack the width in the high and the height in the low 32 bits
                for (int i = 0; i < count; i++) {
                    final Orientation orientation = orientationHolder.orientation;
                    final SizeList currentSizes = snapshot.sizes;
                    long packed = 0L;
                    final long extent;
                    // Vertical layouts sum the low halves and horizontal ones the high halves.
                    // Sizes (100 << 32 | 40) and (100 << 32 | 60) total 100 vertically and 200
                    // horizontally.
                    if (orientation == Orientation.Vertical) {
                        if (currentSizes != null) {
                            packed = currentSizes.sizeAt(i);
                        }
                        extent = packed & 0xffffffffL;
                    } else {
                        if (currentSizes != null) {
                            packed = currentSizes.sizeAt(i);
                        }
                        extent = packed >> 32;
                    }
                    total += (int) extent;
                }
                if (totals != null) {
                    totals.add(Integer.valueOf(total));
                }
                // The page counter advances by one per call until it equals the page list size,
                // then stays there.
                if (pageState.value != pages.size()) {
                    pageState.value++;
                }
                return unit;
            }
            case 12: {
                final EffectHost host = (EffectHost) this.first;
                final EffectOwner owner = (EffectOwner) this.second;
                final EffectState state = (EffectState) this.third;
                final EffectListener listener = (EffectListener) this.fourth;
                final DisposableEffectScope effectScope = (DisposableEffectScope) argument;
                // Creates a fresh enabled entry linking owner, state and listener, and installs it
                // on the host in place of any earlier entry.
                final EffectEntry entry = new EffectEntry();
                entry.owner = owner;
                entry.state = state;
                entry.listener = listener;
                entry.enabled = true;
                host.entry = entry;
                return new EffectResult(host, (byte) 7);
            }
            case 13: {
                final FlowCollector consumed = (FlowCollector) this.first;
                final ScrollDispatcher dispatcher = (ScrollDispatcher) this.second;
                final ScrollConsumer consumer = (ScrollConsumer) this.third;
                final DragCallbackHolder onProgress = (DragCallbackHolder) this.fourth;
                final AnimationFrameScope scope = (AnimationFrameScope) argument;
                // The delta is how far the frame value has moved past what was already consumed; a
                // value of 10 with 4 consumed gives 6.
                final float delta = ((Number) scope.valueState.getValue()).floatValue() - consumed.value;
                if (!FloatChecks.isNegligible(delta)) {
                    // Stop when the dispatcher did not take the whole delta
                    if (!FloatChecks.isNegligible(delta - dispatcher.dispatch(consumer, delta))) {
                        // Consumed is left unchanged and onProgress is skipped when the loop stops
                        // on a partial dispatch.
                        scope.cancel();
                        return unit;
                    }
                    // Only a fully dispatched delta is added, so consumed stays equal to the
                    // amount actually passed on.
                    consumed.value += delta;
                }
                // onProgress receives the running total, and returning true cancels the frame
                // loop.
                if ((Boolean) onProgress.invoke(consumed.value)) {
                    scope.cancel();
                }
                return unit;
            }
            case 14:
                return NutrientContextualToolbarKt.C((ToolbarItem.Submenu) this.first, (ToolbarCoordinator) this.second, (ContextualToolbarState) this.third, (MutableState) this.fourth, (ToolbarAction) argument);
            case 15:
                return NutrientContextualToolbarKt.J((MutableState) this.first, (MutableState) this.second, (MutableState) this.third, (MutableState) this.fourth, (LayoutCoordinatesScope) argument);
            case 16:
                return NutrientFloatingContextualToolbarKt.i((Function1) this.third, (Function1) this.first, (Map) this.second, (ArrayList) this.fourth, (ToolbarAction) argument);
            case 17:
                return OutlineListComposableKt.c((OutlineListState) this.first, (OutlineViewThemeConfiguration) this.second, (Function1) this.third, (Function1) this.fourth, (ComposeHelpers) argument);
            default:
                // Covers kind 18 and any other kind value without its own case.
                return SignatureListKt.a((List) this.first, (SignatureListController) this.second, (Function1) this.third, (SignatureLayoutStyle) this.fourth, (ComposeHelpers) argument);
        }
    }
}
