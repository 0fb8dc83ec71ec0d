package com.pspdfkit.internal.views.page;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationProvider;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.internal.model.InternalPdfDocument;
import com.pspdfkit.internal.utilities.ConfigurationUtils;
import com.pspdfkit.internal.utilities.TransformationUtils;
import com.pspdfkit.internal.views.annotations.AnnotationView;
import com.pspdfkit.internal.views.annotations.AnnotationViewsFactory;
import com.pspdfkit.internal.views.page.helpers.AnnotationHitDetector;
import com.pspdfkit.internal.views.annotations.AnnotationSelectionLayout;
import com.pspdfkit.internal.views.document.DocumentView;
import com.pspdfkit.internal.views.page.pageview.data.OnPageRenderedListener;
import com.pspdfkit.ui.drawable.PdfDrawable;
import com.pspdfkit.ui.drawable.PdfDrawableProvider;
import com.pspdfkit.ui.overlay.OverlayLayoutParams;

import java.util.EnumSet;
import java.util.List;
import java.util.Objects;

import kotlin.jvm.functions.Function1;

/**
 * The view of one page in the document view. The document view's layout manager sizes and places
 * it; it is recycled and bound to another page as pages scroll in and out of view.
 */
public class PageLayout extends FrameLayout {
    @NonNull private final DocumentView documentView;
    @Nullable private State state;
    @NonNull private final PageBitmapView pageBitmapView;
    @NonNull private final SpecialModeView specialModeView;
    /** Shows the page's overlay annotations as views over it; null without the document screen's views factory. */
    @Nullable private final AnnotationRenderingCoordinator annotationRenderingCoordinator;
    /** Hands the changes of the page's annotations to the coordinator. */
    private final AnnotationProvider.OnAnnotationUpdatedListener annotationUpdatedListener = new AnnotationUpdatedListener();
    /** Selects, moves and deletes the page's annotations; made for each page bound. */
    @Nullable private PageEditor pageEditor;
    @Nullable private AnnotationHitDetector annotationHitDetector;
    @NonNull private final AnnotationDrawableStateProvider annotationDrawableStateProvider = new AnnotationDrawableStateProvider(this);
    /** The annotation provider that the listener is registered with, while this layout is bound and on screen. */
    @Nullable private AnnotationProvider listenedAnnotationProvider;

    public PageLayout(@NonNull DocumentView documentView) {
        super(documentView.getContext());
        this.documentView = documentView;
        setBackgroundColor(Color.WHITE);
        pageBitmapView = new PageBitmapView(getContext());
        addView(pageBitmapView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        specialModeView = new SpecialModeView(this);
        addView(specialModeView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        AnnotationViewsFactory annotationViewsFactory = documentView.getAnnotationViewsFactory();
        if (annotationViewsFactory != null) {
            annotationRenderingCoordinator = new AnnotationRenderingCoordinator(this, annotationViewsFactory);
            // The configuration names no overlay types: the overlay takes the ones it always shows (notes, files, sounds).
            annotationRenderingCoordinator.setOverlaidAnnotationTypes(EnumSet.noneOf(AnnotationType.class));
        } else {
            annotationRenderingCoordinator = null;
        }
    }

    public void bind(@NonNull State state) {
        this.state = state;
        if (annotationRenderingCoordinator != null) {
            annotationRenderingCoordinator.onBindToPage(documentView::notifyPageUpdated);
            listenToAnnotations(isAttachedToWindow());
        }
        pageBitmapView.bind(this.state, ConfigurationUtils.getPageRenderConfiguration(getPdfConfiguration()));
        int pageIndex = state.getPageIndex();
        pageBitmapView.addOnRenderedListener(type -> documentView.onPageLayoutRendered(pageIndex));
        if (annotationRenderingCoordinator != null) {
            pageBitmapView.addOnRenderedListener(type -> annotationRenderingCoordinator.onPageLayoutRendered());
        }
        bindPageEditor(state);
        requestLayout();
    }

    /** The page's editor works on the annotations that the page shows (the configuration's excluded types aside). */
    private void bindPageEditor(@NonNull State state) {
        PdfConfiguration configuration = getPdfConfiguration();
        if (documentView.getAnnotatingHandler() == null || annotationRenderingCoordinator == null
                || !(state.getDocument() instanceof InternalPdfDocument)) {
            return;
        }
        EnumSet<AnnotationType> excludedTypes = EnumSet.noneOf(AnnotationType.class);
        excludedTypes.addAll(configuration.getExcludedAnnotationTypes());
        annotationHitDetector = new AnnotationHitDetector(getContext(), excludedTypes);
        updateTouchableAnnotations();
        pageEditor = new PageEditor(this, (InternalPdfDocument) state.getDocument(), configuration,
                documentView.getAnnotationSelectionListeners(), documentView.getAnnotationEditorController(),
                documentView.getAnnotatingHandler().getOnEditRecordedListener(), annotationHitDetector,
                Objects.requireNonNull(ConfigurationUtils.getAnnotationThemeConfiguration()), NO_CLICK_LISTENER,
                documentView.getActionResolver());
        documentView.getAnnotationSelectionListeners().add(pageEditor);
    }

    /** The page's annotations are the ones its editor's touches can hit. */
    private void updateTouchableAnnotations() {
        if (annotationHitDetector != null && state != null) {
            annotationHitDetector.setTouchableAnnotations(state.getDocument().getAnnotationProvider().getAnnotations(state.getPageIndex()));
        }
    }

    /** The page's editor, while a page is bound (and the document view edits annotations). */
    public PageEditor getPageEditor() {
        return pageEditor;
    }

    /** Binding happens at once: the page is ready for its selection once it is bound. */
    public boolean isBindingComplete() {
        return state != null;
    }

    @NonNull
    public AnnotationDrawableStateProvider getAnnotationDrawableStateProvider() {
        return annotationDrawableStateProvider;
    }

    @NonNull
    public PdfConfiguration getPdfConfiguration() {
        return Objects.requireNonNull(documentView.getConfiguration());
    }

    public float getZoomScale() {
        return state == null ? 1f : documentView.getZoomScale(state.getPageIndex());
    }

    /** Scrolls the document view so that the rectangle (PDF coordinates) of this page shows. */
    public void ensurePDFRectVisible(@NonNull RectF pdfRect, boolean animated) {
        if (state == null || documentView.getLayoutManager() == null) {
            return;
        }
        RectF viewRect = new RectF(pdfRect);
        TransformationUtils.convertPdfRectToViewRect(viewRect, getPdfToViewTransformation(null));
        viewRect.sort();
        viewRect.offset(getLeft() - documentView.getScrollX(), getTop() - documentView.getScrollY());
        if (!new RectF(0, 0, documentView.getWidth(), documentView.getHeight()).contains(viewRect)) {
            documentView.getLayoutManager().scrollTo(pdfRect, state.getPageIndex(), animated ? 200 : 0, false);
        }
    }

    /** The page's transformation changed: its editor and special mode follow it. */
    public void updateView() {
        if (pageEditor != null) {
            pageEditor.updateView();
        }
        specialModeView.updateView();
    }

    public void recycle() {
        if (pageEditor != null) {
            documentView.getAnnotationSelectionListeners().remove(pageEditor);
            pageEditor.recycle();
            pageEditor = null;
        }
        annotationHitDetector = null;
        if (annotationRenderingCoordinator != null && state != null) {
            listenToAnnotations(false);
            annotationRenderingCoordinator.recycle();
        }
        specialModeView.recycle();
        state = null;
        pageBitmapView.recycle();
    }

    @Nullable private FormEditor formEditor;

    /** The page this layout shows, or null while it is unbound. */
    @Nullable
    public State getState() {
        return state;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        listenToAnnotations(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A document screen that goes away leaves the document's annotations to others.
        listenToAnnotations(false);
        super.onDetachedFromWindow();
    }

    /** Registers the listener that hands the page's annotation changes to the coordinator, or unregisters it. */
    private void listenToAnnotations(boolean listen) {
        if (listenedAnnotationProvider != null) {
            listenedAnnotationProvider.removeOnAnnotationUpdatedListener(annotationUpdatedListener);
            listenedAnnotationProvider = null;
        }
        if (listen && annotationRenderingCoordinator != null && state != null) {
            listenedAnnotationProvider = state.getDocument().getAnnotationProvider();
            listenedAnnotationProvider.addOnAnnotationUpdatedListener(annotationUpdatedListener);
        }
    }

    /** Shows the page's overlay annotations as views, and hands them out for editing. */
    public AnnotationRenderingCoordinator getAnnotationRenderingCoordinator() {
        return annotationRenderingCoordinator;
    }

    /** The layer over the page that the active special mode draws and takes touches on. */
    @NonNull
    public SpecialModeView getSpecialModeView() {
        return specialModeView;
    }

    /**
     * Changes the page's state (e.g. the annotations its rendering leaves out); takes effect with
     * the next rendering. Does nothing while this layout is unbound.
     */
    public void updateState(@NonNull Function1<State, State> update) {
        if (state != null) {
            state = update.invoke(state);
            pageBitmapView.update(state);
        }
    }

    /** Whether some part of this page is on the screen. */
    public boolean isPageVisibleToUser() {
        return state != null && isShown() && getLocalVisibleRect(new Rect());
    }

    /** Renders the page again, after its annotations changed. */
    public void refreshRendering() {
        refreshRendering(null);
    }

    /** Renders the page again; the listener is told once the new rendering is there. */
    public void refreshRendering(@Nullable OnPageRenderedListener listener) {
        updateTouchableAnnotations();
        pageBitmapView.refresh(listener);
    }

    @NonNull
    public DocumentView getParentView() {
        return documentView;
    }

    /** The editor of this page's form elements. */
    @NonNull
    public FormEditor getFormEditor() {
        if (formEditor == null) formEditor = new FormEditor(this);
        return formEditor;
    }

    /** The transformation from the page's PDF coordinates to the coordinates of this layout. */
    @NonNull
    public Matrix getPdfToViewTransformation(@Nullable Matrix out) {
        State state = this.state;
        if (state == null) {
            Matrix transformation = out == null ? new Matrix() : out;
            transformation.reset();
            return transformation;
        }
        return documentView.getPdfToPageLayoutTransformation(state.getPageIndex(), out);
    }

    /** The page's rectangle in its PDF coordinates, or an empty one while this layout is unbound. */
    @NonNull
    public RectF getPdfRect() {
        State state = this.state;
        return state == null ? new RectF() : state.getDocument().getPageSize(state.getPageIndex()).toRect();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        RectF rect = new RectF();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (getOverlayRect(child, rect)) {
                child.measure(MeasureSpec.makeMeasureSpec(Math.round(rect.width()), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(Math.round(rect.height()), MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed && pageEditor != null) {
            pageEditor.updateView();
        }
        RectF rect = new RectF();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (getOverlayRect(child, rect)) {
                child.layout(Math.round(rect.left), Math.round(rect.top), Math.round(rect.right), Math.round(rect.bottom));
            }
        }
    }

    /**
     * The rectangle (in this layout's coordinates) of a view placed over the page by its overlay
     * layout params; a selection's layout is grown by the space its handles take.
     */
    @Override
    protected void dispatchDraw(@NonNull android.graphics.Canvas canvas) {
        super.dispatchDraw(canvas);
        drawDrawables(canvas);
        annotationDrawableStateProvider.draw(canvas);
    }

    /** Draws the drawables that the document view's drawable providers give for this page over it. */
    private void drawDrawables(@NonNull android.graphics.Canvas canvas) {
        State state = this.state;
        if (state == null) return;
        Matrix transformation = getPdfToViewTransformation(null);
        for (PdfDrawableProvider provider : documentView.getDrawableProviders()) {
            List<? extends PdfDrawable> drawables = provider.getDrawablesForPage(getContext(), state.getDocument(), state.getPageIndex());
            if (drawables == null) continue;
            for (PdfDrawable drawable : drawables) {
                drawable.updatePdfToViewTransformation(transformation);
                drawable.draw(canvas);
            }
        }
    }

    /** No listener hears clicks on annotations on this screen: the editor handles them. */
    private static final PageEditor.OnAnnotationClickListener NO_CLICK_LISTENER = new PageEditor.OnAnnotationClickListener() {
        @Override
        public boolean onAnnotationClicked(@NonNull Annotation annotation, @NonNull MotionEvent motionEvent, @NonNull PointF pdfPoint) {
            return false;
        }

        @Override
        public boolean onAnnotationLongPressed(@NonNull Annotation annotation, @NonNull MotionEvent motionEvent, @NonNull PointF pdfPoint) {
            return false;
        }
    };

    boolean getOverlayRect(@NonNull View child, @NonNull RectF out) {
        if (!(child.getLayoutParams() instanceof OverlayLayoutParams)) {
            return false;
        }
        out.set(((OverlayLayoutParams) child.getLayoutParams()).pageRect);
        TransformationUtils.convertPdfRectToViewRect(out, getPdfToViewTransformation(null));
        out.sort();
        if (child instanceof AnnotationSelectionLayout) {
            float outset = ((AnnotationSelectionLayout) child).getOutset();
            out.inset(-outset, -outset);
        }
        return true;
    }

    /** Hands the changes of this page's annotations to the coordinator, on the main thread. */
    private final class AnnotationUpdatedListener implements AnnotationProvider.OnAnnotationUpdatedListener {
        @Override
        public void onAnnotationCreated(@NonNull Annotation annotation) {
            onAnnotationUpdated(annotation);
        }

        @Override
        public void onAnnotationUpdated(@NonNull Annotation annotation) {
            post(() -> {
                if (annotationRenderingCoordinator != null && state != null) {
                    annotationRenderingCoordinator.onAnnotationUpdated(annotation);
                }
            });
        }

        @Override
        public void onAnnotationRemoved(@NonNull Annotation annotation) {
            post(() -> {
                if (annotationRenderingCoordinator != null && state != null && annotation.getPageIndex() == state.getPageIndex()) {
                    annotationRenderingCoordinator.onAnnotationRemoved(annotation);
                    // The removed annotation's view (if it had one) goes with it.
                    AnnotationView<?> annotationView = annotationRenderingCoordinator.findAnnotationView(annotation);
                    if (annotationView != null) {
                        annotationRenderingCoordinator.recycleAnnotationView(annotationView);
                    }
                }
            });
        }

        @Override
        public void onAnnotationZOrderChanged(int pageIndex, @NonNull List<Annotation> oldOrder, @NonNull List<Annotation> newOrder) {
            post(() -> {
                if (annotationRenderingCoordinator != null && state != null && state.getPageIndex() == pageIndex) {
                    annotationRenderingCoordinator.onAnnotationZOrderChanged(newOrder);
                }
            });
        }
    }
}
