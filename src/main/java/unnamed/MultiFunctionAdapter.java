/*
 * Packs many unrelated one-argument functions into one Function1, choosing the behaviour from a
 * type byte fixed at construction. invoke casts the captured target and its argument to the types
 * the chosen case expects, so a mismatched pair fails with ClassCastException. Some cases compute
 * a value directly: rendering collection and map elements without recursing into themselves,
 * pushing item counts up a chain of frames, drawing inset edges, and building a border draw
 * action, which may render into a cached bitmap. Other cases forward to static helpers or start
 * coroutine work, and most side-effect cases return Unit.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.CancellationSignal;
import android.view.View;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.measurements.MeasurementValueConfiguration;
import com.pspdfkit.internal.annotations.AnnotationProviderImpl;
import com.pspdfkit.internal.annotations.note.adapter.viewholder.ContentCardItemViewHolder;
import com.pspdfkit.internal.jetpack.compose.ComposePdfFragmentInterfacesImpl;
import com.pspdfkit.internal.specialMode.handler.AnnotatingSpecialModeHandler;
import com.pspdfkit.internal.views.annotations.AnnotationView;
import com.pspdfkit.internal.views.page.AnnotationOverlayView;
import com.pspdfkit.internal.views.page.AnnotationRenderingCoordinator;
import com.pspdfkit.internal.views.page.State;
import com.pspdfkit.internal.views.page.TempExclusionProjection;
import com.pspdfkit.ui.signatures.ElectronicSignatureOptions;
import com.pspdfkit.viewer.App;
import com.pspdfkit.viewer.filesystem.model.FileSystemResource;
import com.pspdfkit.viewer.modules.fileactions.CopyOperation;
import com.pspdfkit.viewer.ui.activity.CreateDocumentFabKt;
import com.pspdfkit.viewer.ui.activity.CreateDocumentFabState;
import com.pspdfkit.viewer.utils.preferences.AppSettings;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.internal.cache.DiskLruCache;

public final class MultiFunctionAdapter implements Function1 {
    /**
     * Values 0 to 28 each have their own case; every other value takes the default branch.
     */
    public final byte type;
    /**
     * Its runtime type must match what the case chosen by type casts it to.
     */
    public final Object target;

    public MultiFunctionAdapter(Object object, byte b) {
        this.type = b;
        this.target = object;
    }

    @Override
    public final Object invoke(Object value) {
        SnapshotValueObserver snapshotValueObserver;
        byte b = this.type;
        Unit unit = Unit.INSTANCE;
        Object target = this.target;
        switch (b) {
            case 0:
                // Printing the collection itself as a placeholder keeps toString from recursing
                // forever when a collection contains itself.
                return value == ((CollectionHolder) target) ? "(this Collection)" : String.valueOf(value);
            case 1:
                MapHolder mapHolder = (MapHolder) target;
                Map.Entry p0 = (Map.Entry) value;
                // getClass works as a null check, so a null entry throws NullPointerException
                // here.
                p0.getClass();
                Object key = p0.getKey();
                // Key and value are replaced separately, so an entry mapping "k" to the map itself
                // renders as "k=(this Map)".
                String str2 = key == mapHolder ? "(this Map)" : String.valueOf(key);
                StringBuilder sb = new StringBuilder(str2);
                sb.append('=');
                Object value2 = p0.getValue();
                return sb.append(value2 == mapHolder ? "(this Map)" : String.valueOf(value2)).toString();
            case 2:
                CallbackHolder callbackHolder = (CallbackHolder) target;
                Target target2 = (Target) value;
                callbackHolder.callback.invoke(target2, Delegates.bind(callbackHolder, Keys.DEFAULT));
                return unit;
            case 3:
                Accumulator accumulator = (Accumulator) target;
                Tracker tracker = (Tracker) value;
                // A tracker whose depth is Integer.MAX_VALUE contributes nothing.
                if (tracker.depth() != Integer.MAX_VALUE) {
                    // Pending changes are flushed first, so the counts read below are current.
                    if (tracker.stats().dirty) {
                        tracker.flush();
                    }
                    for (Map.Entry entry : (Set<Map.Entry>) tracker.stats().counts.entrySet()) {
                        // Each counted item is first added at the tracker's current frame.
                        accumulator.add((Item) entry.getKey(), ((Number) entry.getValue()).intValue(), tracker.current());
                    }
                    // The walk then starts at the parent frame and re-adds every frame's items
                    // with that frame's counts, stopping at the root's top frame without
                    // processing it; a null parent before that frame throws at getClass.
                    Frame current = tracker.current().parent;
                    current.getClass();
                    while (!current.equals(accumulator.root.top())) {
                        for (Item item : (Set<Item>) accumulator.mapOf(current).keySet()) {
                            accumulator.add(item, accumulator.countOf(current, item), current);
                        }
                        current = current.parent;
                        current.getClass();
                    }
                }
                return unit;
            case 4:
                return ((Processor) value).process(((Wrapper) target).value);
            case 5:
                InsetsOwner insetsOwner = (InsetsOwner) target;
                DrawingCanvas drawingCanvas = (DrawingCanvas) value;
                InsetsHost insetsHost = insetsOwner.host;
                // Nothing is drawn until the listener has at least one source.
                if (insetsHost.getInsetsListener().sources.size() > 0) {
                    InsetsSpec insetsSpec = InsetsDrawer.SPEC;
                    // The packed size is split into its upper and lower 32-bit halves; for example
                    // 0x00000064_000000C8 gives i = 100 and i2 = 200, and every draw call receives
                    // both.
                    long constraints = drawingCanvas.constraints().packedSize();
                    ObjectMap map = insetsHost.getInsetsListener().states;
                    int i = (int) (constraints >> 32);
                    int i2 = (int) (constraints & 0xffffffffL);
                    for (InsetType insetType : InsetsDrawer.TYPES) {
                        InsetState insetState = (InsetState) map.get(insetType);
                        // Every type in TYPES needs a state in the map; a missing one throws
                        // NullPointerException at getClass.
                        insetState.getClass();
                        InsetsDrawer.draw(drawingCanvas, ((InsetTypeSpec) insetType).start, insetState.startValue, i, i2);
                        // The two inner start and end pairs are drawn only while the state is
                        // expanded; the outer start and end edges are always drawn.
                        if (((Boolean) insetState.expanded.getValue()).booleanValue()) {
                            InsetsDrawer.draw(drawingCanvas, insetState.startA, insetState.startB, i, i2);
                            InsetsDrawer.draw(drawingCanvas, insetState.endA, insetState.endB, i, i2);
                        }
                        InsetsDrawer.draw(drawingCanvas, ((InsetTypeSpec) insetType).end, insetState.endValue, i, i2);
                    }
                    ItemList itemList = insetsHost.getInsetsListener().bounds;
                    if (itemList.isNotEmpty()) {
                        IndexedList indexedList = insetsHost.getInsetsListener().ids;
                        Object[] objArr = itemList.items;
                        int i3 = itemList.count;
                        // Entry i4 of the bounds list pairs with entry i4 of the id list, and each
                        // of the four edges is drawn from the id's bound to the matching side of
                        // the stored Rect.
                        for (int i4 = 0; i4 < i3; i4++) {
                            MutableState mutableState = (MutableRectState) objArr[i4];
                            Bounds bounds = (Bounds) indexedList.get(i4);
                            Rect rect = (Rect) mutableState.getValue();
                            drawingCanvas.drawEdge(bounds.left(), rect.left);
                            drawingCanvas.drawEdge(bounds.top(), rect.top);
                            drawingCanvas.drawEdge(bounds.right(), rect.right);
                            drawingCanvas.drawEdge(bounds.bottom(), rect.bottom);
                        }
                    }
                }
                return unit;
            case 6:
                return ((Mapper) target).map(((Source) value).value);
            case 7:
                Resources resources = (Resources) target;
                return IntBoxing.format((Source) value, resources);
            case 8:
                Provider encoderCallback = (Provider) target;
                Bitmap2 action = (Bitmap2) value;
                AnchorKey anchorKey = Interactions.KEY;
                long position = encoderCallback.value();
                // Sends a cursor-type selection event at the provider's current position, anchored
                // in the middle, under the shared interaction key.
                action.draw(anchorKey, new SelectionEvent(PointerType.Cursor, position, Anchor.Middle, true));
                return unit;
            case 9:
                ((ComposeNodeFactory) target).setDensity((Density) value);
                return unit;
            case 10:
                // Cases 10 to 16, 22 and 25 to 28 pass target and argument to static helpers of
                // the named classes and return their results unchanged.
                return AnnotatingSpecialModeHandler.c((AnnotatingSpecialModeHandler) target, (ElectronicSignatureOptions) value);
            case 11:
                return AnnotationOverlayView.a((Annotation) target, (AnnotationView) value);
            case 12:
                return AnnotationProviderImpl.d((MeasurementValueConfiguration) target, (List) value);
            case 13:
                return AnnotationRenderingCoordinator.b((TempExclusionProjection) target, (State) value);
            case 14:
                return AnnotationRenderingCoordinator.p((AnnotationRenderingCoordinator) target, (Annotation) value);
            case 15:
                return App.a((App) target, (InjectionModule) value);
            case 16:
                return AppSettings.a((AppSettings) target, (Long) value);
            case 17:
                Listener listener = (Listener) target;
                DisposableEffectScope effectScope = (DisposableEffectScope) value;
                // Cases 17 and 18 build the same handle type around their listener, differing only
                // in mode, 3 or 4.
                return new DisposableHandle(listener, (byte) 3);
            case 18:
                Listener2 listener2 = (Listener2) target;
                DisposableEffectScope effectScope2 = (DisposableEffectScope) value;
                return new DisposableHandle(listener2, (byte) 4);
            case 19:
                OutlinePainter outlinePainter = (OutlinePainter) target;
                DelegatingSource delegatingSource = (DelegatingSource) value;
                // f is the stroke width scaled by the source's value; a negative f or a size whose
                // smaller side is 0 attaches the empty action at the bottom instead.
                float f = delegatingSource.getValue() * outlinePainter.strokeWidth;
                if (f >= 0.0f && SizeUtils.minDimension(delegatingSource.source.size()) > 0.0f) {
                    // A zero stroke width still draws 1 pixel; otherwise the scaled width is
                    // rounded up, so 1.5 times 2 gives 3.
                    float ceil = Dp.isEqual(outlinePainter.strokeWidth, 0.0f) ? 1.0f : (float) Math.ceil(delegatingSource.getValue() * outlinePainter.strokeWidth);
                    // The stroke is capped at half the smaller side, rounded up: for a 100x3 size,
                    // ceil(1.5) = 2, so a stroke of 3 becomes 2.
                    float min = Math.min(ceil, (float) Math.ceil(SizeUtils.minDimension(delegatingSource.source.size()) / 2.0f));
                    // Half the stroke is the inset of the stroke's centre line, packed into both
                    // halves as the top-left offset.
                    float f2 = min / 2.0f;
                    // Two floats packed into the high and low 32 bits
                    long floatToRawIntBits = ((long) Float.floatToRawIntBits(f2) << 32) | (Float.floatToRawIntBits(f2) & 0xffffffffL);
                    // The inner size shrinks each axis by one full stroke, so 100x40 with a stroke
                    // of 2 gives 98x38, packed with width high and height low.
                    float intBitsToFloat = Float.intBitsToFloat((int) (delegatingSource.source.size() >> 32)) - min;
                    float intBitsToFloat2 = Float.intBitsToFloat((int) (delegatingSource.source.size() & 0xffffffffL)) - min;
                    long floatToRawIntBits2 = (Float.floatToRawIntBits(intBitsToFloat2) & 0xffffffffL) | ((long) Float.floatToRawIntBits(intBitsToFloat) << 32);
                    float f3 = 2 * min;
                    // z is true when two strokes exceed the smaller side; with 100x3 and a stroke
                    // of 2, 4 > 3, so the branches below fill the shape instead of outlining it.
                    boolean z = f3 > SizeUtils.minDimension(delegatingSource.source.size());
                    Outline outline = outlinePainter.shape.createOutline_Pq9zytI(delegatingSource.source.size(), delegatingSource.source.getLayoutDirection(), delegatingSource);
                    if (outline instanceof PathOutline) {
                        Brush brush = outlinePainter.brush;
                        PathOutline pathOutline = (PathOutline) outline;
                        Path path = pathOutline.path;
                        if (z) {
                            // A stroke that would cover the whole path draws the path with the
                            // brush through action mode 12, with no bitmap.
                            snapshotValueObserver = delegatingSource.attachListener(new LambdaDispatcher3(pathOutline, brush, (byte) 12));
                        } else {
                            // config is 1 with a brush and 0 without, and the filter carries the
                            // brush colour at full alpha.
                            int config = brush != null ? 1 : 0;
                            BlendModeColorFilter2 blendModeColorFilter2 = brush != null ? new BlendModeColorFilter2(Color2.withAlpha(brush.color, 1.0f), 5) : null;
                            Bounds2 bounds2Bounds = path.bounds();
                            float f4 = bounds2Bounds.top;
                            float f5 = bounds2Bounds.left;
                            DrawCache drawCache = outlinePainter.cache;
                            if (drawCache == null) {
                                drawCache = new DrawCache();
                                outlinePainter.cache = drawCache;
                            }
                            Path path2 = drawCache.path;
                            if (path2 == null) {
                                path2 = PathFactory.create();
                                drawCache.path = path2;
                            }
                            // The cached path is reused but reset on every call, then built from
                            // the path's bounding rect combined with the outline path using
                            // operation 0.
                            path2.reset();
                            Path.setRect(path2, bounds2Bounds);
                            path2.addOutline(path2, path, 0);
                            BitmapRef bitmapRef = new BitmapRef();
                            int width = (int) (float) Math.ceil(bounds2Bounds.right - f5);
                            // Bitmap size comes from the rounded-up bounds width (high half) and
                            // height (low half); bounds from 0.5 to 10.2 give a width of ceil(9.7)
                            // = 10.
                            long bitmapSize = ((int) (float) Math.ceil(bounds2Bounds.bottom - f4) & 0xffffffffL) | ((long) width << 32);
                            DrawCache drawCache2 = outlinePainter.cache;
                            drawCache2.getClass();
                            BitmapHolder bitmapHolder = drawCache2.bitmap;
                            CanvasHolder canvasHolder = drawCache2.canvas;
                            IntValue intValue = bitmapHolder != null ? new IntValue(bitmapHolder.size()) : null;
                            boolean z3;
                            // z3 is false when no bitmap is cached, true when the cached holder
                            // reports 0, and otherwise true only when it reports the same value as
                            // config.
                            if (intValue == null || intValue.value != 0) {
                                IntValue pixelFormatValue = bitmapHolder != null ? new IntValue(bitmapHolder.size()) : null;
                                z3 = pixelFormatValue != null && config == pixelFormatValue.value;
                            } else {
                                z3 = true;
                            }
                            // Reuse the cached bitmap and canvas only while they still fit
                            recreate:
                            {
                                if (bitmapHolder != null && canvasHolder != null) {
                                    float intBitsToFloat3 = Float.intBitsToFloat((int) (delegatingSource.source.size() >> 32));
                                    Bitmap bitmapValue = bitmapHolder.bitmap;
                                    // The size checked against the cached bitmap is the source
                                    // size, not bitmapSize, so a 50x50 source reuses a 64x64
                                    // bitmap only if z3 also holds.
                                    if (!(intBitsToFloat3 > bitmapValue.getWidth()) && !(Float.intBitsToFloat((int) (delegatingSource.source.size() & 0xffffffffL)) > bitmapValue.getHeight()) && z3) {
                                        break recreate;
                                    }
                                }
                                // Otherwise a new bitmap of bitmapSize and a canvas over it
                                // replace both cached entries.
                                bitmapHolder = BitmapCreator.create((int) (bitmapSize >> 32), (int) (bitmapSize & 0xffffffffL), config);
                                drawCache2.bitmap = bitmapHolder;
                                Canvas canvas = CanvasFactory.EMPTY;
                                canvasHolder = new CanvasHolder();
                                canvasHolder.canvas = new Canvas(RegexUtils.toBitmap(bitmapHolder));
                                drawCache2.canvas = canvasHolder;
                            }
                            DrawContext drawContext = drawCache2.drawContext;
                            if (drawContext == null) {
                                drawContext = new DrawContext();
                                drawCache2.drawContext = drawContext;
                            }
                            CanvasState canvasState = drawContext.canvas;
                            ContextState contextState = drawContext.contextState;
                            long intSize = IntUtil.toSize(bitmapSize);
                            LayoutDirectionType layoutDirectionType = delegatingSource.source.getLayoutDirection();
                            Density density = contextState.density;
                            LayoutDirectionType layoutDirectionType2 = contextState.layoutDirection;
                            CanvasRef canvasRef = contextState.canvas;
                            long j = contextState.size;
                            // The shared context's density, direction, canvas and size are saved,
                            // redirected to the cached canvas at the bitmap size, and restored
                            // after drawing, so later users find it unchanged.
                            contextState.density = delegatingSource;
                            contextState.layoutDirection = layoutDirectionType;
                            contextState.canvas = canvasHolder;
                            contextState.size = intSize;
                            canvasHolder.save();
                            // The whole bitmap area is first covered with black before the outline
                            // is drawn.
                            DrawScope.drawRect(drawContext, Color2.Black, 0L, intSize, 0.0f, 58);
                            float f7 = -f5;
                            float f9 = -f4;
                            ((TaskCallback) canvasState.callback).translate(f7, f9);
                            try {
                                DrawScope.drawOutline(drawContext, path, brush, 0.0f, new StrokeStyle(f3, 0.0f, 0, 0, 30), 52);
                                // Scale factors grow each axis by one pixel around the centre; a
                                // 10-pixel width gives 11 / 10 = 1.1.
                                float intBitsToFloat4 = (Float.intBitsToFloat((int) (drawContext.size() >> 32)) + 1.0f) / Float.intBitsToFloat((int) (drawContext.size() >> 32));
                                float intBitsToFloat5 = (Float.intBitsToFloat((int) (drawContext.size() & 0xffffffffL)) + 1.0f) / Float.intBitsToFloat((int) (drawContext.size() & 0xffffffffL));
                                long center = drawContext.center();
                                long blend = canvasState.getBlend();
                                canvasState.layers().save();
                                try {
                                    ((TaskCallback) canvasState.callback).scale(intBitsToFloat4, intBitsToFloat5, center);
                                    // The combined path is filled under that scale, and the
                                    // finally block restores the layer and blend mode even on
                                    // failure.
                                    DrawScope.drawOutline(drawContext, path2, brush, 0.0f, null, 28);
                                } finally {
                                    canvasState.layers().restore();
                                    canvasState.setBlend(blend);
                                }
                            } finally {
                                ((TaskCallback) canvasState.callback).translate(-f7, -f9);
                            }
                            canvasHolder.restore();
                            contextState.density = density;
                            contextState.layoutDirection = layoutDirectionType2;
                            contextState.canvas = canvasRef;
                            contextState.size = j;
                            // prepareToDraw is called on the finished bitmap before it is handed
                            // to the draw action with its bounds, size and colour filter.
                            bitmapHolder.bitmap.prepareToDraw();
                            bitmapRef.value = bitmapHolder;
                            snapshotValueObserver = delegatingSource.attachListener(new DrawAction(bounds2Bounds, bitmapRef, bitmapSize, blendModeColorFilter2, (byte) 0));
                        }
                    } else if (outline instanceof RectOutline) {
                        Brush brush2 = outlinePainter.brush;
                        RoundRect roundRect = ((RectOutline) outline).roundRect;
                        // A simple round rect needs no path: the action gets the fill flag, one
                        // corner radius, the half-stroke offset, the inner size and a stroke of
                        // width min.
                        if (RoundRectUtils.isSimple(roundRect)) {
                            long j2 = roundRect.topLeft;
                            StrokeStyle strokeStyle = new StrokeStyle(min, 0.0f, 0, 0, 30);
                            snapshotValueObserver = delegatingSource.attachListener(new OutlineDrawAction(z, brush2, j2, f2, min, floatToRawIntBits, floatToRawIntBits2, strokeStyle));
                        } else {
                            DrawCache drawCache3 = outlinePainter.cache;
                            if (drawCache3 == null) {
                                drawCache3 = new DrawCache();
                                outlinePainter.cache = drawCache3;
                            }
                            Path path3 = drawCache3.path;
                            if (path3 == null) {
                                path3 = PathFactory.create();
                                drawCache3.path = path3;
                            }
                            path3.reset();
                            Path.addRoundRect(path3, roundRect);
                            // Without full fill, an inner round rect inset by the stroke on every
                            // side, with each corner radius inset by the same amount, is combined
                            // into the path; for 0..100 wide and a stroke of 2 the inner rect
                            // spans 2..98.
                            if (!z) {
                                Path create = PathFactory.create();
                                float f6 = roundRect.right() - min;
                                float f7 = roundRect.bottom() - min;
                                long topLeftInset = BorderCompat.inset(roundRect.topLeft, min);
                                long topRightInset = BorderCompat.inset(roundRect.topRight, min);
                                long bottomLeftInset = BorderCompat.inset(roundRect.bottomLeft, min);
                                long bottomRightInset = BorderCompat.inset(roundRect.bottomRight, min);
                                Path.addRoundRect(create, new RoundRect(min, min, f6, f7, topLeftInset, topRightInset, bottomRightInset, bottomLeftInset));
                                path3.addOutline(path3, create, 0);
                            }
                            snapshotValueObserver = delegatingSource.attachListener(new LambdaDispatcher3(path3, brush2, (byte) 11));
                        }
                    } else if (outline instanceof GenericOutline) {
                        Brush brush3 = outlinePainter.brush;
                        // Full fill covers the whole size from the origin; otherwise a stroke of
                        // width min runs at the half-stroke offset over the inner size.
                        long topLeft = z ? 0L : floatToRawIntBits;
                        long drawSize = z ? delegatingSource.source.size() : floatToRawIntBits2;
                        FillStyle fillStyle = z ? SolidFillStyle.FILL : new StrokeStyle(min, 0.0f, 0, 0, 30);
                        snapshotValueObserver = delegatingSource.attachListener(new PathDrawAction(brush3, topLeft, drawSize, fillStyle, (byte) 0));
                    } else {
                        // An outline of any other type throws before the null assignment takes
                        // effect.
                        ExceptionThrower.throwNoWhenBranch();
                        snapshotValueObserver = null;
                    }
                } else {
                    snapshotValueObserver = delegatingSource.attachListener(new EmptyAction((byte) 24));
                }
                return snapshotValueObserver;
            case 20:
                AttachDetachListener listener3 = (BoundsListenerNode) target;
                Bounds2 bounds22 = (Bounds2) value;
                // Nothing is launched for a detached node, so bounds changes arriving then are
                // dropped.
                if (listener3.isAttached()) {
                    CoroutineBuilders.launch(listener3.getCoroutineScope(), null, null, new InsetsObserver(listener3, bounds22, null, (byte) 5), 3);
                }
                return unit;
            case 21:
                DispatchLambda3 dispatchLambda3 = (DispatchLambda3) target;
                Receiver receiver = (Receiver) value;
                dispatchLambda3.invoke(receiver);
                ((DisposableReceiver) receiver).dispose();
                return unit;
            case 22:
                return ComposePdfFragmentInterfacesImpl.e((ComposePdfFragmentInterfacesImpl) target, (Boolean) value);
            case 23:
                CancellationSignal cancellationSignal = (CancellationSignal) target;
                // Only a non-null throwable cancels the signal; a null argument leaves it running.
                if (((Throwable) value) != null) {
                    cancellationSignal.cancel();
                }
                return unit;
            case 24:
                ViewHost viewHost = (ViewHost) target;
                CompositionLocalMap localMap = (CompositionLocalMap) value;
                ViewState viewState = viewHost.viewState;
                // The view state is created once for the host's view and cached on the host, so
                // later calls return the same object.
                if (viewState == null) {
                    View view = viewHost.view;
                    ViewState viewState2 = new ViewState(view);
                    viewHost.viewState = viewState2;
                    viewState = viewState2;
                }
                return viewState;
            case 25:
                return ContentCardItemViewHolder.g((ContentCardItemViewHolder) target, (Boolean) value);
            case 26:
                return CopyOperation.b((CopyOperation) target, (Unit) value);
            case 27:
                return CopyOperation.c((FileSystemResource) target, (FileSystemResource) value);
            case 28:
                return CreateDocumentFabKt.o((CreateDocumentFabState) target, (Boolean) value);
            default:
                return DiskLruCache.h((DiskLruCache) target, (IOException) value);
        }
    }
}
