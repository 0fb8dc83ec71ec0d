/*
 * Draws one PDF page as a View made of stacked layers and passes its taps and long presses either
 * to annotations or to the page listener. bind gives a PageLayout.State to each layer, installs
 * the accessibility delegate, loads text blocks and subscribes to the rendering queue; recycle
 * undoes this, so the two are used in pairs. Gestures go through an ordered group: the annotation
 * layer's receiver, then the click manager, then the long-press manager. Two flags let an
 * annotation handler make the next page-level tap or long press be dropped once. Refresh requests
 * are posted to an RxQueue, and each tick re-renders the low-res and tile layers.
 */
package com.pspdfkit.internal.views.page;

import F7.z_2;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationProvider;
import com.pspdfkit.annotations.actions.ActionResolver;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.internal.utilities.RxJavaUtils;
import com.pspdfkit.internal.utilities.RxQueue;
import com.pspdfkit.internal.utilities.TransformationUtils;
import com.pspdfkit.internal.utilities.ViewUtils;
import com.pspdfkit.internal.utilities.recycler.Recyclable;
import com.pspdfkit.internal.views.page.helpers.AnnotationHitDetector;
import com.pspdfkit.internal.views.page.subview.AnnotationsSubview;
import com.pspdfkit.internal.views.page.subview.DrawableSubview;
import com.pspdfkit.internal.views.page.subview.LowResSubview;
import com.pspdfkit.internal.views.page.subview.TextBlocksSubview;
import com.pspdfkit.internal.views.page.subview.TileSubview;
import com.pspdfkit.internal.views.utils.gestures.GestureReceiver;
import com.pspdfkit.internal.views.utils.gestures.SimpleGestureReceiver;
import com.pspdfkit.ui.drawable.PdfDrawableProvider;
import com.pspdfkit.utils.PdfLog;

import io.reactivex.rxjava3.core.Scheduler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import q1.b0_2;

public class PageView extends View implements Recyclable, AnnotationProvider.OnAnnotationUpdatedListener {
    private static final int PAGE_RENDERING_DEBOUNCE_MS = 50;
    private static final Integer EVENT_REFRESH_RENDERING = 1;
    private final String LOG_TAG = "PSPDF.PageView";
    private final PageLayout pageLayout;
    private final PageViewListener pageViewListener;
    private final LowResSubview lowResSubview;
    private final TileSubview tileSubview;
    AnnotationsSubview annotationsSubview;
    private final DrawableSubview drawableSubview;
    private TextBlocksSubview textBlocksSubview;
    private final SimpleGestureReceiver.OrderedGestureReceiverGroup pageViewGestureReceiver;
    /**
     * Set by AnnotationClickListener and cleared by PageViewClickManager.onTap, so an annotation
     * click is not reported a second time as a plain page click.
     */
    private boolean annotationClicked = false;
    /**
     * Set only when the listener returns false for an annotation long press;
     * PageViewLongPressManager then clears it and skips its own callback.
     */
    private boolean annotationLongPressed = false;
    /**
     * Null before bind and after recycle; getPageTextBlock and rendering ticks check it before
     * using the document.
     */
    private PageLayout.State state;
    /**
     * Guarded by synchronizing on the list itself; after construction and after each recycle it
     * holds pageViewListener.
     */
    private final List<OnPageRenderedListener> onPageRenderedListeners = new ArrayList();
    /**
     * Carries EVENT_REFRESH_RENDERING posts from refreshRenderedImage to the subscription made in
     * prepareRenderingQueue.
     */
    private final RxQueue<Integer> renderingQueue = new RxQueue<>();
    /**
     * Holds the rendering-queue subscription; a new one is made on each bind and disposed in
     * recycle.
     */
    private w7.c_2 renderingQueueDisposable = null;

    public interface OnPageRenderedListener {
        void onPageRendered(PageView pageView, RenderType renderType);
    }

    public interface PageViewListener extends OnPageRenderedListener {
        boolean onPageViewClicked(PageView pageView, MotionEvent motionEvent, PointF pointF, Annotation annotation);

        boolean onPageViewLongPress(PageView pageView, MotionEvent motionEvent, PointF pointF, Annotation annotation);
    }

    public enum RenderType {
        LowRes,
        Detail
    }

    /**
     * The listener is also registered for render callbacks, so the same object hears about clicks,
     * long presses and finished renders.
     */
    public PageView(PageLayout parent, PageViewListener listener, PdfConfiguration configuration, ActionResolver actionResolver, AnnotationHitDetector annotationHitDetector) {
        super(parent.getContext());
        // Created before the subviews because AnnotationsSubview takes them in its constructor.
        AnnotationClickListener annotationClickListener = new AnnotationClickListener();
        AnnotationLongPressListener annotationLongPressListener = new AnnotationLongPressListener();
        this.pageLayout = parent;
        this.pageViewListener = listener;
        addRenderListener(listener);
        this.lowResSubview = new LowResSubview(this, configuration);
        this.tileSubview = new TileSubview(this, getContext().getResources().getDisplayMetrics());
        this.annotationsSubview = new AnnotationsSubview(this, actionResolver, annotationClickListener, annotationLongPressListener, configuration, annotationHitDetector);
        this.drawableSubview = new DrawableSubview(this);
        this.pageViewGestureReceiver = new SimpleGestureReceiver.OrderedGestureReceiverGroup(Arrays.asList(this.annotationsSubview.getGestureReceiver(), new PageViewClickManager(), new PageViewLongPressManager()));
        setFocusable(true);
        setDefaultFocusHighlightEnabled(false);
    }

    public void bind(PageLayout.State state) {
        this.state = state;
        this.lowResSubview.bind(state);
        this.tileSubview.bind(state);
        this.annotationsSubview.bind(state);
        this.drawableSubview.bind(state);
        TextBlocksSubview textBlocksSubview = this.textBlocksSubview;
        if (textBlocksSubview != null) {
            textBlocksSubview.bind(state);
        }
        // The delegate is given the view two levels up, which must be the DocumentView that
        // handles page navigation.
        b0_2.n(this, new PageViewAccessibilityDelegate(getParentView().getParentView(), state.getDocument(), state.getPageIndex()));
        TextBlocksSubview textBlocksSubview2 = this.textBlocksSubview;
        if (textBlocksSubview2 != null) {
            // Text blocks are loaded only after the layer has been bound to the new state.
            textBlocksSubview2.loadTextBlocks();
        }
        // Each bind creates a fresh subscription; recycle is what disposes it.
        prepareRenderingQueue();
        // The layout pass that follows calls onLayout, which starts low-res rendering once the
        // view has a positive size.
        requestLayout();
    }

    public GestureReceiver getGestureReceiver() {
        return this.pageViewGestureReceiver;
    }

    public Rect getLocalVisibleRect() {
        return this.pageLayout.getLocalVisibleRect();
    }

    /**
     * Converts the view point to PDF space, asks the document for the text rect near it with a 4dp
     * tolerance, then converts the result back to view space and grows it by 4dp on each side. For
     * example, at a density of 2 the tolerance is 8px, so a 100x20 rect becomes 116x36. Returns an
     * empty RectF when unbound and passes on null when the document finds no text.
     */
    public RectF getPageTextBlock(int x, int y) {
        PageLayout.State state = this.state;
        if (state == null) {
            return new RectF();
        }
        Matrix pdfToPageViewTransformation = getPdfToPageViewTransformation();
        PointF pointF = new PointF(x, y);
        TransformationUtils.convertViewPointToPdfPoint(pointF, pdfToPageViewTransformation);
        int dpToPx = ViewUtils.dpToPx(getContext(), 4);
        RectF pageTextRect = state.getDocument().getPageTextRect(state.getPageIndex(), pointF, dpToPx);
        if (pageTextRect != null) {
            TransformationUtils.convertPdfRectToViewRect(pageTextRect, pdfToPageViewTransformation);
            float f = -dpToPx;
            pageTextRect.inset(f, f);
        }
        return pageTextRect;
    }

    public PageLayout getParentView() {
        return this.pageLayout;
    }

    public Matrix getPdfToPageViewTransformation() {
        return this.pageLayout.getPdfToViewTransformation(null);
    }

    public void getPdfToPageViewTransformation(Matrix outMatrix) {
        this.pageLayout.getPdfToViewTransformation(outMatrix);
    }

    /**
     * High resolution counts as done only when every tile has rendered.
     */
    public boolean hasRenderedHighRes() {
        return this.tileSubview.allTilesRendered();
    }

    public boolean hasRenderedLowRes() {
        return this.lowResSubview.hasRendered();
    }

    public boolean isPageVisibleToUser() {
        return this.pageLayout.isPageVisibleToUser();
    }

    @Override
    public void onAnnotationCreated(Annotation annotation) {
    }

    public void onAnnotationOverlayReady() {
        this.lowResSubview.onPageReadyForDisplay();
    }

    @Override
    public void onAnnotationRemoved(Annotation annotation) {
    }

    @Override
    public void onAnnotationUpdated(Annotation annotation) {
        this.annotationsSubview.onAnnotationUpdated(annotation);
    }

    @Override
    public void onAnnotationZOrderChanged(int i, List<Annotation> list, List<Annotation> list2) {
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.lowResSubview.draw(canvas)) {
            this.tileSubview.draw(canvas);
            TextBlocksSubview textBlocksSubview = this.textBlocksSubview;
            if (textBlocksSubview != null) {
                textBlocksSubview.draw(canvas);
            }
            this.annotationsSubview.draw(canvas);
            this.drawableSubview.draw(canvas);
        }
    }

    @Override
    public void onLayout(boolean z, int i, int i2, int i3, int i4) {
        considerLowResRendering(getWidth(), getHeight());
    }

    @Override
    public void onSizeChanged(int i, int i2, int i3, int i4) {
        considerLowResRendering(i, i2);
    }

    /**
     * Skipped while either dimension is zero; for example, 0x800 during an early layout pass
     * renders nothing.
     */
    private void considerLowResRendering(int i, int i2) {
        if (i > 0 && i2 > 0 && this.lowResSubview.needsRendering()) {
            this.lowResSubview.render();
        }
    }

    /**
     * Passes a completed render on to every registered listener.
     */
    public void onSubviewRendered(RenderType renderType) {
        notifyRenderListenersOfRendering(renderType);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return this.pageViewListener.onPageViewClicked(this, null, null, null);
    }

    @Override
    public void recycle() {
        this.state = null;
        synchronized (this.onPageRenderedListeners) {
            this.onPageRenderedListeners.clear();
            this.onPageRenderedListeners.add(this.pageViewListener);
        }
        this.lowResSubview.recycle();
        this.tileSubview.recycle();
        this.annotationsSubview.recycle();
        this.drawableSubview.recycle();
        TextBlocksSubview textBlocksSubview = this.textBlocksSubview;
        if (textBlocksSubview != null) {
            textBlocksSubview.recycle();
        }
        this.renderingQueueDisposable = RxJavaUtils.safelyDispose(this.renderingQueueDisposable);
    }

    public void refreshRenderedImage(boolean z) {
        // Uses View's getLocalVisibleRect(Rect), which tells whether any part of the view is
        // visible. Without the force flag, an off-screen page posts nothing.
        if (z || getLocalVisibleRect(new Rect())) {
            this.renderingQueue.post(EVENT_REFRESH_RENDERING);
        }
    }

    /**
     * Duplicates are not filtered, so a listener added twice is notified twice.
     */
    public void addRenderListener(OnPageRenderedListener onPageRenderedListener) {
        synchronized (this.onPageRenderedListeners) {
            this.onPageRenderedListeners.add(onPageRenderedListener);
        }
    }

    public void removeRenderListener(OnPageRenderedListener onPageRenderedListener) {
        synchronized (this.onPageRenderedListeners) {
            this.onPageRenderedListeners.remove(onPageRenderedListener);
        }
    }

    public void setDrawableProviders(List<PdfDrawableProvider> providers) {
        this.drawableSubview.setDrawableProviders(providers);
    }

    public void updateView(boolean updateTileOnly) {
        this.tileSubview.updateView(updateTileOnly);
        this.annotationsSubview.updateView();
        this.drawableSubview.updateView();
        TextBlocksSubview textBlocksSubview = this.textBlocksSubview;
        if (textBlocksSubview != null) {
            textBlocksSubview.updateView();
        }
    }

    @Override
    public boolean verifyDrawable(Drawable who) {
        return this.drawableSubview.managesDrawable(who) || super.verifyDrawable(who);
    }

    /**
     * Takes every tap and reports plain page clicks with the point in PDF coordinates and no
     * annotation.
     */
    public class PageViewClickManager extends SimpleGestureReceiver {
        PageViewClickManager() {
        }

        @Override
        public boolean isInterestedInTap(MotionEvent motionEvent) {
            return true;
        }

        @Override
        public boolean onTap(MotionEvent motionEvent) {
            // A tap already handled as an annotation click is swallowed once.
            if (PageView.this.annotationClicked) {
                PageView.this.annotationClicked = false;
                return false;
            } else if (!ViewUtils.isInView(PageView.this, motionEvent)) {
                return false;
            } else {
                PointF pointF = new PointF(motionEvent.getX(), motionEvent.getY());
                TransformationUtils.convertViewPointToPdfPoint(pointF, PageView.this.getPdfToPageViewTransformation());
                return PageView.this.pageViewListener.onPageViewClicked(PageView.this, motionEvent, pointF, null);
            }
        }
    }

    /**
     * Takes every long press and reports it with the point in PDF coordinates and no annotation.
     */
    public class PageViewLongPressManager extends SimpleGestureReceiver {
        PageViewLongPressManager() {
        }

        @Override
        public boolean isInterestedInLongPress(MotionEvent motionEvent) {
            return true;
        }

        @Override
        public boolean onLongPress(MotionEvent motionEvent) {
            // A long press already passed on for an annotation is swallowed once.
            if (PageView.this.annotationLongPressed) {
                PageView.this.annotationLongPressed = false;
                return false;
            } else if (!ViewUtils.isInView(PageView.this, motionEvent)) {
                return false;
            } else {
                PointF pointF = new PointF(motionEvent.getX(), motionEvent.getY());
                TransformationUtils.convertViewPointToPdfPoint(pointF, PageView.this.getPdfToPageViewTransformation());
                return PageView.this.pageViewListener.onPageViewLongPress(PageView.this, motionEvent, pointF, null);
            }
        }
    }

    public class AnnotationClickListener implements AnnotationsSubview.OnAnnotationClickListener {
        AnnotationClickListener() {
        }

        @Override
        public boolean onAnnotationClicked(AnnotationsSubview annotationsSubview, Annotation annotation, MotionEvent motionEvent, PointF pointF, PointF pointF2) {
            // The flag is set before the listener runs and whatever it returns, so the next tap
            // that reaches PageViewClickManager is dropped even if the listener declined this one.
            PageView.this.annotationClicked = true;
            return PageView.this.pageViewListener.onPageViewClicked(PageView.this, motionEvent, pointF, annotation);
        }
    }

    public class AnnotationLongPressListener implements AnnotationsSubview.OnAnnotationLongPressListener {
        AnnotationLongPressListener() {
        }

        @Override
        public boolean onAnnotationLongPress(AnnotationsSubview annotationsSubview, Annotation annotation, MotionEvent motionEvent, PointF pointF, PointF pointF2) {
            // If the listener returns true the flag becomes false; if it returns false the flag
            // becomes true and the page-level long press is skipped.
            boolean z = PageView.this.pageViewListener.onPageViewLongPress(PageView.this, motionEvent, pointF, annotation);
            PageView.this.annotationLongPressed = !z;
            return z;
        }
    }

    /**
     * Base for the page layers. bind stores the state and recycle clears it; onDraw uses draw's
     * boolean only from the low-res layer.
     */
    public static abstract class Subview implements Recyclable {
        protected static final int PAGE_NOT_SET = -1;
        protected PageLayout.State state;
        protected final PageView pageView;

        public abstract boolean draw(Canvas canvas);

        public abstract void updateView();

        public Subview(final PageView pageView) {
            this.pageView = pageView;
        }

        public void bind(PageLayout.State state) {
            this.state = state;
        }

        @Override
        public void recycle() {
            this.state = null;
        }
    }

    private void notifyRenderListenersOfRendering(RenderType renderType) {
        synchronized (this.onPageRenderedListeners) {
            // Iterates over a copy, so a callback may add or remove listeners without a
            // ConcurrentModificationException; the lock stays held during callbacks.
            for (OnPageRenderedListener it : new ArrayList<>(this.onPageRenderedListeners)) {
                it.onPageRendered(this, renderType);
            }
        }
    }

    private void prepareRenderingQueue() {
        io.reactivex.rxjava3.core.j queue = this.renderingQueue.queue();
        TimeUnit unit = TimeUnit.MILLISECONDS;
        Scheduler scheduler = T7.f_2.b;
        Objects.requireNonNull(unit, "unit is null");
        Objects.requireNonNull(scheduler, "scheduler is null");
        // Queued refresh events are rendered on the main thread; errors are only logged.
        this.renderingQueueDisposable = new z_2(queue, unit, scheduler).l(v7.b_2.a()).p(
                value -> handleRenderingQueueTick((Integer) value),
                error -> handleRenderingQueueError((Throwable) error),
                A7.j.c);
    }

    private void handleRenderingQueueTick(Integer num) throws Throwable {
        // Ticks arriving after recycle or while detached are ignored; otherwise low-res renders
        // before the tiles.
        if (this.state != null && isAttachedToWindow()) {
            this.lowResSubview.render();
            this.tileSubview.render();
        }
    }

    private void handleRenderingQueueError(Throwable th) throws Throwable {
        // The error is only logged, not rethrown.
        PdfLog.e("PSPDF.PageView", th, "Exception in rendering queue!");
    }
}
