/*
 * Packs many small one-argument callbacks into one class. The kind byte chosen at construction
 * selects a branch in invoke, first and second carry the two captured values that the branch casts
 * to its own types, and arg is whatever the caller supplies. Branches cover drawing and placement
 * in layouts, touch and back-navigation dispatch, database inserts, worker shutdown, semantics
 * setup and forwarding to static helpers. Kinds 22 and 23 work as a pair: 22 builds an outline and
 * registers a draw-behind block that wraps a new kind-23 instance, which draws that outline.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.view.MotionEvent;

import com.pspdfkit.compose.toolbar.composables.SemanticsKt;
import com.pspdfkit.compose.toolbar.state.ToolbarItem;
import com.pspdfkit.compose.toolbar.state.ToolbarItemState;
import com.pspdfkit.compose.toolbar.state.ToolbarItems;
import com.pspdfkit.forms.SignatureFormElement;
import com.pspdfkit.internal.signatures.SignatureFormSigningHandler;
import com.pspdfkit.internal.ui.javascript.PdfFragmentJsPlatformDelegate$getImagePickedListener$1;
import com.pspdfkit.jetpack.compose.toolbar.PdfFragmentToolbarBinder;
import com.pspdfkit.ui.signatures.ElectronicSignatureOptions;
import com.pspdfkit.viewer.database.RemoteFolderModel;
import com.pspdfkit.viewer.database.RemoteFolderModelDao_Impl;
import com.pspdfkit.viewer.database.RemoteMetadataModel;
import com.pspdfkit.viewer.database.RemoteMetadataModelDao_Impl;
import com.pspdfkit.viewer.database.RemoteUploadStateModel;
import com.pspdfkit.viewer.database.RemoteUploadStateModelDao_Impl;
import com.pspdfkit.viewer.filesystem.provider.remote.RemoteFileMetadata;
import com.pspdfkit.viewer.filesystem.provider.remote.RemoteLocalContextImpl;
import com.pspdfkit.viewer.filesystem.provider.saf.SAFFileSystemConnection;
import com.pspdfkit.viewer.shared.utils.RxHelpersKt;

import io.nutrient.internal.ui.thumbnailgrid.ThumbnailGridDragState;
import io.nutrient.internal.ui.thumbnailgrid.ThumbnailGridKt;
import io.nutrient.internal.ui.thumbnailgrid.ThumbnailGridPageState;
import io.nutrient.internal.ui.thumbnailgrid.ThumbnailGridPageZoomOverlayKt;
import io.nutrient.internal.ui.thumbnailgrid.ThumbnailGridPresentationState;

import java.io.OutputStream;
import java.util.concurrent.CancellationException;

public final class DispatchLambda3 implements OneArgFunction {
   /**
    * Values 0 to 28 each have a branch, and any other value takes the default branch. Callers must
    * pair each kind with matching first, second and argument types, or a cast throws
    * ClassCastException.
    */
   public final byte kind;
   public final Object first;
   public final Object second;

   public DispatchLambda3(Object first, Object second, byte kind) {
      this.kind = kind;
      this.first = first;
      this.second = second;
   }

   @Override
   public final Object invoke(Object arg) {
      byte kind = this.kind;
      // Only kind 26 reads this, when no shouldClose function was captured.
      boolean closeByDefault = true;
      // Stays null unless kind 5 completes a registration, so the unreachable path in kind 5
      // returns null.
      DisposeAction result = null;
      switch (kind) {
         case 0: {
            ValueHolder sizeHolder = (ValueHolder) this.first;
            PaddingSpec padding = (PaddingSpec) this.second;
            ContentDrawTarget target = (ContentDrawTarget) arg;
            // The size is packed with the width in the high 32 bits and the height in the low 32
            // bits, as float bit patterns.
            long size = ((PackedSize) sizeHolder.get()).packed;
            float width = Float.intBitsToFloat((int) (size >> 32));
            // A zero or negative width skips clipping and draws the content unchanged.
            if (width > 0.0F) {
               LayoutDrawScope scope = (LayoutDrawScope) target;
               float margin = scope.toPx(4.0F);
               DrawingState drawState = scope.drawState;
               float startInset = scope.toPx(padding.startPadding(scope.getLayoutDirection()));
               float endInset = scope.toPx(padding.endPadding(scope.getLayoutDirection()));
               int roundedWidth = Rounding.roundToInt(width);
               int available = Rounding.roundToInt(Float.intBitsToFloat((int) (drawState.size() >> 32)) - startInset - endInset);
               // The bias is -1 for Ltr and 1 (the product -1 * -1) otherwise. Utils.interpolate
               // combines it with half the free space, for example 100 available and 60 wide gives
               // 20, and startInset is then added.
               float start = Utils.interpolate(1.0F, scope.getLayoutDirection() == Direction.Ltr ? -1.0F : -1.0F * -1.0F,
                     (available - roundedWidth) / 2.0F) + startInset;
               float halfWidth = width / 2.0F;
               float center = start + halfWidth;
               // The clip reaches margin pixels past each side of the content and is clamped to 0
               // and to the drawing width. For example, start 10, width 60 and margin 4 give
               // center 40 and a clip from 6 to 74.
               float leftEdge = center - halfWidth - margin;
               float clipLeft = leftEdge < 0.0F ? 0.0F : leftEdge;
               float rightEdge = center + halfWidth + margin;
               float drawWidth = Float.intBitsToFloat((int) (drawState.size() >> 32));
               float clipRight = rightEdge > drawWidth ? drawWidth : rightEdge;
               float height = Float.intBitsToFloat((int) (size & 0xffffffffL));
               // Vertically the clip is centred on zero, spanning half the height above and half
               // below.
               float top = -height / 2.0F;
               float bottom = height / 2.0F;
               DrawingContext context = drawState.context;
               // The size and canvas state are saved so that the finally block restores them even
               // if drawContent throws.
               long savedSize = context.currentSize();
               context.canvas().save();
               try {
                  ((ClipTransform) context.transform).clipRect(clipLeft, top, clipRight, bottom, 0);
                  scope.drawContent();
               } finally {
                  Utils.restoreState(context, savedSize);
               }
            } else {
               ((LayoutDrawScope) target).drawContent();
            }
            return UnitValue.INSTANCE;
         }
         case 1: {
            OffsetSpec offset = (OffsetSpec) this.first;
            PlaceableItem placeable = (PlaceableItem) this.second;
            PlacementContext placement = (PlacementContext) arg;
            boolean rtlAware = offset.rtlAware;
            float x = offset.x;
            // rtlAware offsets go through placeRelative, and the others use place with a z value
            // of 0. In both cases x and y are first rounded to whole pixels.
            if (rtlAware) {
               PlacementContext.placeRelative(placement, placeable, placement.roundToPx(x), placement.roundToPx(offset.y));
            } else {
               placement.place(placeable, placement.roundToPx(x), placement.roundToPx(offset.y), 0.0F);
            }
            return UnitValue.INSTANCE;
         }
         // Forwarding branches such as this one cast first, second and arg to a static helper's
         // parameter types, call the helper and return its result.
         case 2:
            return PdfFragmentJsPlatformDelegate$getImagePickedListener$1.a((Context) this.first, (Uri) this.second,
                  (Throwable) arg);
         case 3:
            return PdfFragmentToolbarBinder.a((PdfFragmentToolbarBinder) this.first, (String) this.second, (ToolbarItems) arg);
         case 4: {
            TouchDispatchState state = (TouchDispatchState) this.first;
            TouchHandlerHolder holder = (TouchHandlerHolder) this.second;
            MotionEvent event = (MotionEvent) arg;
            // Action code 0 is MotionEvent's ACTION_DOWN. Only the handler's answer to a down
            // event decides whether the rest of the gesture is dispatched; later events still
            // reach the handler, but their results are ignored.
            if (event.getActionMasked() == 0) {
               state.dispatchMode = ((Boolean) ((EventCallback) holder.handler()).invoke(event)).booleanValue()
                     ? DispatchMode.Dispatching
                     : DispatchMode.NotDispatching;
            } else {
               ((EventCallback) holder.handler()).invoke(event);
            }
            return UnitValue.INSTANCE;
         }
         case 5: {
            BackHandlerHost host = (BackHandlerHost) this.first;
            BackCallbackPair pair = (BackCallbackPair) this.second;
            DisposableScope scope = (DisposableScope) arg;
            NavigationDispatcher dispatcher = host.dispatcher;
            // With a dispatcher, the callback registers directly. Otherwise an event handler is
            // built from pair.handler and registered on the owner's dispatcher. With neither,
            // Failures.fail is called and null is returned.
            if (dispatcher != null) {
               NavigationDispatcher.register(dispatcher, pair.callback);
            } else {
               NavigationOwner owner = host.owner;
               if (owner == null) {
                  Failures.fail("Unreachable");
                  return result;
               }
               NavigationHandler handler = pair.handler;
               handler.getClass();
               NavigationEventHandler eventHandler = handler.createNavigationEventHandler$activity(new NavigationInput(null, handler));
               NavigationDispatcher.register(owner.holder().dispatcher, eventHandler);
            }
            // The returned kind-2 DisposeAction keeps host and pair for the disposal step.
            result = new DisposeAction(host, pair, (byte) 2);
            return result;
         }
         case 6: {
            EntryDao dao = (EntryDao) this.first;
            Entry entry = (Entry) this.second;
            DbConnection connection = (DbConnection) arg;
            // getClass forces a NullPointerException on a null connection before the insert.
            connection.getClass();
            dao.insertAdapter.insert(connection, entry);
            return UnitValue.INSTANCE;
         }
         case 7: {
            ResultSink sink = (ResultSink) this.first;
            ResultListener listener = (ResultListener) this.second;
            // The sink always receives the value, and the listener receives it only when one was
            // given.
            sink.accept(arg);
            if (listener != null) {
               listener.onResult(arg);
            }
            return UnitValue.INSTANCE;
         }
         case 8: {
            WorkerState worker = (WorkerState) this.first;
            Throwable cause = (Throwable) this.second;
            Throwable error = (Throwable) arg;
            // Under the worker's lock, a CancellationException is not attached to the cause, while
            // any other non-null error is added to it as suppressed. closeCause is then set, and
            // the state moves to ShutDown only while it is still null, so an existing status is
            // kept.
            synchronized (worker.lock) {
               if (cause != null) {
                  if (error != null) {
                     if (error instanceof CancellationException) {
                        error = null;
                     }
                     if (error != null) {
                        ThrowableUtils.addSuppressedSafely(cause, error);
                     }
                  }
               } else {
                  cause = null;
               }
               worker.closeCause = cause;
               AtomicStateCell state = worker.state;
               WorkerStatus shutDown = WorkerStatus.ShutDown;
               state.getClass();
               state.compareAndSet(null, shutDown);
            }
            return UnitValue.INSTANCE;
         }
         case 9:
            return RemoteFolderModelDao_Impl.b((RemoteFolderModelDao_Impl) this.first, (RemoteFolderModel) this.second,
                  (DbConnection) arg);
         case 10:
            return RemoteLocalContextImpl.o((RemoteFileMetadata) this.first, (LocalFileEntry) this.second, (Long) arg);
         case 11:
            return RemoteMetadataModelDao_Impl.a((RemoteMetadataModelDao_Impl) this.first, (RemoteMetadataModel) this.second,
                  (DbConnection) arg);
         case 12:
            return RemoteUploadStateModelDao_Impl.a((RemoteUploadStateModelDao_Impl) this.first,
                  (RemoteUploadStateModel) this.second, (DbConnection) arg);
         case 13:
            return RxHelpersKt.a((Context) this.first, (String) this.second, (Throwable) arg);
         case 14:
            return SAFFileSystemConnection.SAFTreeDirectory.m((SAFFileSystemConnection.SAFTreeDirectory) this.first,
                  (PendingFile) this.second, (OutputStream) arg);
         case 15: {
            ChangeTracker tracker = (ChangeTracker) this.first;
            StateValue previous = (StateValue) this.second;
            StateValue next = (StateValue) arg;
            // Stores the previous and new values together as one StateChange in tracker.current.
            StateChange change = new StateChange(previous, next);
            tracker.current.setValue(change);
            return UnitValue.INSTANCE;
         }
         case 16: {
            String label = (String) this.first;
            NoArgFunction onClick = (NoArgFunction) this.second;
            SemanticsReceiver semantics = (SemanticsReceiver) arg;
            // setIndex always receives 1.0, and a null label leaves the label unset.
            SemanticsProps.setIndex(semantics, 1.0F);
            if (label != null) {
               SemanticsProps.setLabel(label, semantics);
            }
            ActionAdapter action = new ActionAdapter(onClick, (byte) 9);
            // onClick is wrapped in a kind-9 ActionAdapter and set as the click action with a null
            // label.
            semantics.set(SemanticsKeys.clickAction, new AccessibilityActionValue(null, action));
            return UnitValue.INSTANCE;
         }
         case 17: {
            ScrollConsumer consumer = (ScrollConsumer) this.first;
            ScrollableNode node = (ScrollableNode) this.second;
            ScrollDelta delta = (ScrollDelta) arg;
            // A reversed delta is multiplied by -1. Before that, the offset is reshaped by
            // PackedOffset.copy with mode 1 for horizontal nodes and mode 2 otherwise.
            float sign = delta.reversed ? -1.0F : 1.0F;
            long offset = delta.offset;
            consumer.consume(1, PackedOffset.times(node.orientation == Axis.Horizontal
                  ? PackedOffset.copy(offset, 0.0F, 1)
                  : PackedOffset.copy(offset, 0.0F, 2), sign));
            return UnitValue.INSTANCE;
         }
         case 18:
            return SemanticsKt.a((ToolbarItem) this.first, (ToolbarItemState) this.second, (SemanticsReceiver) arg);
         case 19:
            return SignatureFormSigningHandler.d((SignatureFormSigningHandler) this.first,
                  (SignatureFormElement) this.second, (ElectronicSignatureOptions) arg);
         case 20: {
            PlaceableItem placeable = (PlaceableItem) this.first;
            LayerNode node = (LayerNode) this.second;
            // Places the item at 0,0 using the node's layer block.
            PlacementContext.placeWithLayer((PlacementContext) arg, placeable, 0, 0, node.layerBlock, 4);
            return UnitValue.INSTANCE;
         }
         case 21: {
            RecordDao dao = (RecordDao) this.first;
            Record record = (Record) this.second;
            DbConnection connection = (DbConnection) arg;
            connection.getClass();
            dao.insertAdapter.insert(connection, record);
            return UnitValue.INSTANCE;
         }
         case 22: {
            OutlineShape shape = (OutlineShape) this.first;
            BrushProvider brush = (BrushProvider) this.second;
            CacheScope cache = (CacheScope) arg;
            // Each run recomputes the outline from the cache owner's current size and layout
            // direction. Drawing is deferred to a kind-23 instance wrapped as the draw-behind
            // block.
            ShapeOutline outline = shape.createOutline_Pq9zytI(cache.owner.size(), cache.owner.getLayoutDirection(), cache);
            DispatchLambda3 drawBlock = new DispatchLambda3(outline, brush, (byte) 23);
            return cache.onDrawBehind(new DrawBlockAdapter(drawBlock, (byte) 21));
         }
         case 23: {
            ShapeOutline outline = (ShapeOutline) this.first;
            BrushProvider brush = (BrushProvider) this.second;
            // The brush is read at draw time, not when the outline is built.
            OutlineDrawing.drawOutline((DrawTarget) arg, outline, brush.brush());
            return UnitValue.INSTANCE;
         }
         case 24: {
            NoArgFunction scaleProvider = (NoArgFunction) this.first;
            MutableValue target = (MutableValue) this.second;
            PackedSize size = (PackedSize) arg;
            float scale = ((Number) scaleProvider.invoke()).floatValue();
            // Both dimensions are scaled by the provider's current value; for example, 100 x 50
            // with scale 2 gives 200 x 100.
            float width = Float.intBitsToFloat((int) (size.packed >> 32)) * scale;
            float height = Float.intBitsToFloat((int) (size.packed & 0xffffffffL)) * scale;
            // target is written only when either scaled dimension differs, so an unchanged size
            // causes no state write.
            if (Float.intBitsToFloat((int) (((PackedSize) target.getValue()).packed >> 32)) != width
                  || Float.intBitsToFloat((int) (((PackedSize) target.getValue()).packed & 0xffffffffL)) != height) {
               // Repacks the scaled size with the width in the high 32 bits and the height in the
               // low 32 bits.
               long packed = (long) Float.floatToRawIntBits(width) << 32 | Float.floatToRawIntBits(height) & 0xffffffffL;
               target.setValue(new PackedSize(packed));
            }
            return UnitValue.INSTANCE;
         }
         case 25: {
            MutableValue value = (MutableValue) this.first;
            InteractionSink sink = (InteractionSink) this.second;
            DisposableScope scope = (DisposableScope) arg;
            // Returns a kind-3 DisposeAction holding value and sink.
            return new DisposeAction(value, sink, (byte) 3);
         }
         case 26: {
            NoArgFunction onDismiss = (NoArgFunction) this.first;
            NoArgFunction shouldClose = (NoArgFunction) this.second;
            CloseableItem item = (CloseableItem) arg;
            // onDismiss always runs first. The item is then closed when shouldClose returns true,
            // or by default when no shouldClose was given.
            onDismiss.invoke();
            if (shouldClose != null ? ((Boolean) shouldClose.invoke()).booleanValue() : closeByDefault) {
               item.close();
            }
            return UnitValue.INSTANCE;
         }
         case 27:
            return ThumbnailGridKt.e((ThumbnailGridDragState) this.first, (ThumbnailGridPageState) this.second,
                  (ContentDrawReceiver) arg);
         case 28:
            return ThumbnailGridPageZoomOverlayKt.b((PlaceableItem) this.first, (OverlayAnimation) this.second,
                  (PlacementContext) arg);
         // Every byte value without its own case lands here, including negative values and values
         // above 28.
         default:
            return ThumbnailGridPageZoomOverlayKt.g((ThumbnailGridPresentationState) this.first, (MutableValue) this.second,
                  (CoordinatesHolder) arg);
      }
   }
}
