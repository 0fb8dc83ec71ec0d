/*
 * Runs one of many unrelated single-argument actions chosen by the kind byte, each casting target
 * and arg to the types that kind expects. The cases cover scroll clamping, graphics layer setup,
 * selection gestures, semantics properties, read tracking and drawing. Several kinds simply
 * forward to static helpers of imported UI classes, and any kind above 27 falls to the default
 * helper. Each case returns either a computed value or VoidResult.INSTANCE.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.pspdfkit.compose.toolbar.adapter.ToolbarCoordinator;
import com.pspdfkit.compose.toolbar.composables.ToolbarCoordinatorSaverKt;
import com.pspdfkit.compose.toolbar.state.ToolbarAction;
import com.pspdfkit.compose.toolbar.state.ToolbarFrame;
import com.pspdfkit.compose.toolbar.state.ToolbarInsets;
import com.pspdfkit.compose.toolbar.state.ToolbarItems;
import com.pspdfkit.internal.ui.dialog.signatures.TypingElectronicSignatureLayout;
import com.pspdfkit.internal.ui.dialog.signatures.composables.SignatureListItemKt;
import com.pspdfkit.internal.views.page.pageview.data.providers.ViewportRenderProvider;
import com.pspdfkit.internal.views.page.pageview.ui.ViewportRenderComposableKt;
import com.pspdfkit.signatures.Signature;
import com.pspdfkit.ui.fonts.Font;
import com.pspdfkit.ui.settings.SettingsDialog;

import io.nutrient.internal.ui.thumbnailgrid.FlyingPage;
import io.nutrient.internal.ui.thumbnailgrid.ThumbnailGridKt;
import io.nutrient.internal.ui.thumbnailgrid.ThumbnailGridPageZoomOverlayKt;
import io.nutrient.internal.ui.thumbnailgrid.ThumbnailGridPresentationState;
import io.nutrient.internal.ui.thumbnailgrid.ThumbnailGridUiState;
import io.nutrient.ui.settings.SettingsOptions;

import java.util.List;
import java.util.Map;

public final class MultiActionFunction implements UnaryFunction {
    public final byte kind;
    public final Object target;

    /**
     * Each kind must be paired with a target of the matching type; a mismatch only shows up as a
     * ClassCastException inside invoke.
     */
    public MultiActionFunction(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Wraps another function as kind 15, so invoke applies the wrapped function to the menu data
     * of each MenuDataNode it receives. The marker is not stored.
     */
    public MultiActionFunction(MultiActionFunction target, Marker marker) {
        this.kind = (byte) 15;
        this.target = target;
    }

    @Override
    public final Object invoke(Object arg) {
        byte kind = this.kind;
        Object result = null;
        Object target = this.target;
        switch (kind) {
            case 0: {
                ItemFilter filter = ((FilterHost) target).filter;
                // With no filter, every item is accepted.
                return filter != null ? filter.accept(arg) : true;
            }
            case 1: {
                ScrollPosition position = (ScrollPosition) target;
                float delta = (Float) arg;
                IntCell value = position.value;
                // Adds the fractional remainder kept from the previous step, so small deltas
                // eventually move the integer value.
                float proposed = value.getIntValue() + delta + position.accumulated;
                float clamped = Ranges.coerceIn(proposed, 0.0F, position.maxValue.getIntValue());
                // The full delta is returned when nothing was clamped, otherwise only what was
                // consumed. Example: value 10, max 100, remainder 0.3 and delta 2.4 give 12.7,
                // consumed 2.7, value 13, remainder -0.3 and result 2.4. Example: value 99 with
                // delta 5 clamps to 100 and returns 1.0.
                boolean inBounds = proposed == clamped;
                float consumed = clamped - value.getIntValue();
                int rounded = Math.round(consumed);
                value.setIntValue(value.getIntValue() + rounded);
                // keep the fractional part for the next scroll step
                position.accumulated = consumed - rounded;
                return inBounds ? delta : consumed;
            }
            case 2: {
                PositionMapper mapper = (PositionMapper) target;
                PackedOffset offset = (PackedOffset) arg;
                // Maps the packed offset using the mapper's origin and extent, then rewraps the
                // packed result.
                long mapped = mapper.map(mapper.origin, offset.packed, mapper.extent);
                return new PackedOffset(mapped);
            }
            case 3: {
                SelectionGestureHandler handler = (SelectionGestureHandler) target;
                PointerChange change = (PointerChange) arg;
                long changePosition = change.position;
                SelectionManager manager = (SelectionManager) handler.delegate;
                boolean handled = false;
                // The selection is updated, and the pointer change consumed, only while the
                // manager has focus, its text is non-empty and the field state has a time range
                // encoder.
                if (manager.hasFocus() && manager.currentValue().text.text.length() != 0) {
                    ViewModelState fieldState = manager.fieldState;
                    if (fieldState != null && fieldState.timeRangeEncoder() != null) {
                        handler.updateSelection(manager.currentValue(), changePosition, false, SelectionModes.DEFAULT);
                        handled = true;
                    }
                }
                if (handled) {
                    change.consume();
                }
                return VoidResult.INSTANCE;
            }
            case 4: {
                PropertyHolder holder = (PropertyHolder) target;
                PropertyReceiver receiver = (PropertyReceiver) arg;
                SemanticsProps.setProperty(holder.value, receiver);
                return VoidResult.INSTANCE;
            }
            case 5: {
                ValueProvider provider = (ValueProvider) target;
                ((List) arg).add((Float) provider.invoke());
                return true;
            }
            case 6: {
                ActionCallback callback = (ActionCallback) target;
                // Ignores arg and returns the callback's own result.
                return callback.invoke();
            }
            case 7:
                return SettingsDialog.l((SettingsDialog) target, (SettingsOptions) arg);
            case 8: {
                ShadowSpec shadow = (ShadowSpec) target;
                LayerScope scope = (LayerScope) arg;
                float elevation = shadow.elevation;
                LayerParams params = (LayerParams) scope;
                // The elevation is multiplied by the layer's density factor before it is applied;
                // the other shadow fields are copied as they are.
                params.setShadowElevation(params.density.getDensity() * elevation);
                params.setShape(shadow.shape);
                params.setClip(shadow.clip);
                params.setAmbientShadowColor(shadow.ambientColor);
                params.setSpotShadowColor(shadow.spotColor);
                return VoidResult.INSTANCE;
            }
            case 9:
                return SignatureListItemKt.a((Signature) target, (Context) arg);
            case 10: {
                LayerSpec spec = (LayerSpec) target;
                LayerScope scope = (LayerScope) arg;
                float scaleX = spec.scaleX;
                LayerParams params = (LayerParams) scope;
                params.setScaleX(scaleX);
                params.setScaleY(spec.scaleY);
                params.setAlpha(spec.alpha);
                // Translation is always reset to zero, whatever the spec holds.
                params.setTranslationX(0.0F);
                params.setTranslationY(0.0F);
                params.setShadowElevation(spec.shadowElevation);
                float rotationZ = spec.rotationZ;
                // For rotation, camera distance, strategy and effect, the field is written
                // directly and its dirty bit is set only when the value changes, so an unchanged
                // value marks nothing dirty for these four.
                if (params.rotationZ != rotationZ) {
                    params.dirtyFlags |= 0x400;
                    params.rotationZ = rotationZ;
                }
                float cameraDistance = spec.cameraDistance;
                if (params.cameraDistance != cameraDistance) {
                    params.dirtyFlags |= 0x800;
                    params.cameraDistance = cameraDistance;
                }
                params.setTransformOrigin(spec.transformOrigin);
                params.setShape(spec.shape);
                params.setClip(spec.clip);
                params.setAmbientShadowColor(spec.ambientColor);
                params.setSpotShadowColor(spec.spotColor);
                byte strategy = spec.strategy;
                if (params.strategy != strategy) {
                    params.dirtyFlags |= 0x80000;
                    params.strategy = strategy;
                }
                LayerEffect effect = spec.effect;
                if (!Equality.areEqual(params.effect, effect)) {
                    params.dirtyFlags |= 0x100000;
                    params.effect = effect;
                }
                return VoidResult.INSTANCE;
            }
            case 11: {
                SnapshotFlowManager manager = (SnapshotFlowManager) target;
                FlowSubscription subscription = manager.subscription;
                if (!Equality.areEqual(manager.subscription, subscription)) {
                    StateChecks.fail("Requested a SingleSubscriptionSnapshotFlowManager to manage multiple subscriptions");
                }
                WatchSet watchSet = manager.workingWatchSet;
                Object soleWatched = manager.workingSoleWatchedObject;
                // Watched objects are tracked lazily. The first arg is kept as the sole watched
                // object; the second promotes both into a new WatchSet and clears the sole field;
                // later ones are added to the set. The two fields must never both be non-null.
                if (watchSet == null) {
                    if (soleWatched == null) {
                        manager.workingSoleWatchedObject = arg;
                    } else {
                        WatchSet emptySet = WatchSets.EMPTY;
                        WatchSet created = new WatchSet();
                        created.add(soleWatched);
                        created.add(arg);
                        manager.workingWatchSet = created;
                        manager.workingSoleWatchedObject = null;
                    }
                } else {
                    if (soleWatched != null) {
                        StateChecks.fail("workingSoleWatchedObject must be null when workingWatchSet is non-null");
                    }
                    watchSet.add(arg);
                }
                return VoidResult.INSTANCE;
            }
            case 12: {
                ItemKey key = (ItemKey) target;
                // Returns whether arg's key equals the target key.
                return Equality.areEqual(((KeyedItem) arg).key, key);
            }
            case 13: {
                ReadObserverHost host = (ReadObserverHost) target;
                // The lock serialises this work with other code holding host.lock. The current
                // scope's ReadRecord is created on first use and registered in scopeToValues
                // before the read is recorded with the current token.
                synchronized (host.lock) {
                    ScopeReads reads = host.currentMap;
                    Object scope = reads.currentScope;
                    int token = reads.currentToken;
                    ReadRecord record = reads.currentScopeReads;
                    if (record == null) {
                        record = new ReadRecord();
                        reads.currentScopeReads = record;
                        reads.scopeToValues.set(scope, record);
                    }
                    reads.recordRead(arg, token, scope, record);
                }
                return VoidResult.INSTANCE;
            }
            case 14: {
                Drawable drawable = (Drawable) target;
                DrawingScope scope = (DrawingScope) arg;
                CanvasHandle canvas = scope.getDrawContext().getCanvas();
                // the size is packed as two float bit patterns: width high, height low
                drawable.setBounds(0, 0, (int) Float.intBitsToFloat((int) (scope.getSize() >> 32)),
                        (int) Float.intBitsToFloat((int) (scope.getSize() & 0xffffffffL)));
                drawable.draw(CanvasAdapters.toNative(canvas));
                return VoidResult.INSTANCE;
            }
            case 15: {
                MultiActionFunction inner = (MultiActionFunction) target;
                TraversableNode node = (TraversableNode) arg;
                // Any node that is not a MenuDataNode goes to NodeErrors.fail; if that returns,
                // null is returned.
                if (node instanceof MenuDataNode) {
                    inner.invoke(((MenuDataNode) node).menuData);
                    result = Boolean.TRUE;
                } else {
                    NodeErrors.fail("TextContextMenuDataNode.TraverseKey key must only be attached to instances of TextContextMenuDataNode.");
                }
                return result;
            }
            case 16: {
                MenuScope scope = (MenuScope) target;
                ((UnaryFunction) arg).invoke(scope);
                return VoidResult.INSTANCE;
            }
            case 17: {
                CharSequence sequence = (CharSequence) target;
                PropertyReceiver receiver = (PropertyReceiver) arg;
                if (sequence instanceof AnnotatedText) {
                    // Reuses the sequence when it is already annotated text, otherwise wraps its
                    // string form, then sets the TEXT property to a one-element list.
                    result = (AnnotatedText) sequence;
                }
                Object text = result == null ? new AnnotatedText(sequence.toString()) : result;
                PropertyRef[] properties = SemanticsProps.properties;
                receiver.set(PropertyKeys.TEXT, ListBuilders.listOf(text));
                return VoidResult.INSTANCE;
            }
            case 18: {
                ScrollOffset scroll = (ScrollOffset) target;
                float delta = (Float) arg;
                FloatCell offset = scroll.offset;
                float proposed = offset.getFloatValue() + delta;
                FloatCell maximum = scroll.maximum;
                // Clamps the offset to 0..maximum by shrinking delta and returns the delta
                // actually applied. Example: offset 90, maximum 100 and delta 20 apply and return
                // 10. Example: offset 5 with delta -8 returns -5.
                if (proposed > maximum.getFloatValue()) {
                    delta = maximum.getFloatValue() - offset.getFloatValue();
                } else if (proposed < 0.0F) {
                    delta = -offset.getFloatValue();
                }
                offset.setFloatValue(offset.getFloatValue() + delta);
                return delta;
            }
            // Kinds 19 to 27 and the default pass target and arg, cast to the listed types, to
            // static helpers and return their results unchanged.
            case 19:
                return ThumbnailGridKt.s((ThumbnailGridUiState) target, (Integer) arg);
            case 20:
                return ThumbnailGridKt.k((ThumbnailGridPresentationState) target, (LayerScope) arg);
            case 21:
                return ThumbnailGridPageZoomOverlayKt.f((FlyingPage) target, (LayerScope) arg);
            case 22:
                return ToolbarCoordinator.j((ToolbarCoordinator.MainToolbarNavigationClickHandler) target, (ToolbarAction) arg);
            case 23:
                return ToolbarCoordinator.g((ToolbarItems) target, (ToolbarItems) arg);
            case 24:
                return ToolbarCoordinator.f((ToolbarInsets) target, (ToolbarFrame) arg);
            case 25:
                return ToolbarCoordinator.c((ToolbarCoordinator.MainToolbarItemClickHandler) target, (ToolbarAction) arg);
            case 26:
                return ToolbarCoordinatorSaverKt.b((RestoreContext) target, (Map) arg);
            case 27:
                return TypingElectronicSignatureLayout.d((TypingElectronicSignatureLayout) target, (Font) arg);
            default:
                return ViewportRenderComposableKt.e((ViewportRenderProvider) target, (RenderScope) arg);
        }
    }
}
