package com.pspdfkit.internal.views.page.handler;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.internal.annotations.shapes.BaseShape;
import com.pspdfkit.internal.annotations.shapes.Shape;
import com.pspdfkit.internal.annotations.shapes.annotations.AnnotationShape;
import com.pspdfkit.internal.annotations.shapes.annotations.BaseLineAnnotationShape;
import com.pspdfkit.internal.specialMode.handler.AnnotatingSpecialModeHandler;
import com.pspdfkit.internal.views.page.PageLayout;
import com.pspdfkit.internal.views.page.SpecialModeView;
import com.pspdfkit.internal.views.page.State;
import com.pspdfkit.internal.views.page.handler.utils.AngularGuidesHelper;
import com.pspdfkit.internal.views.page.handler.utils.DrawingResizeGuidesController;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

/**
 * The shape tools' page handler: a drag on the page draws the tool's shape (a line from where the
 * finger went down to where it is, a rectangle or an ellipse over the drag) over the page, and the
 * shape becomes an annotation of the page when the finger lifts. The shape's points are kept in the
 * page's unscaled view coordinates: the page layout's coordinates divided by the zoom scale.
 */
public abstract class BaseShapeAnnotationModeHandler<T extends AnnotationShape> implements PageModeHandler {
    @NonNull private final AnnotatingSpecialModeHandler handler;
    @NonNull private final AnnotationToolVariant annotationToolVariant;
    @Nullable protected SpecialModeView specialModeView;
    /** The shape being drawn; null between shapes. */
    @Nullable protected T currentlyDrawnShape;
    @Nullable private DrawingResizeGuidesController guideLinesController;
    /** The guides at the angles that a measured line snaps to (see {@link #drawExtendedGuideLines}). */
    @NonNull protected final AngularGuidesHelper angularGuides;
    /** Where the drag started, in unscaled view coordinates. */
    @NonNull private final PointF startPoint = new PointF();
    /** Where the finger went down, in view coordinates, and whether it has moved away since. */
    private float downX;
    private float downY;
    private boolean dragStarted;
    @NonNull private final Paint strokePaint = BaseShape.getDefaultPaint();
    @NonNull private final Paint fillPaint = BaseShape.getDefaultFillPaint();
    @NonNull protected final Matrix pdfToViewTransformation = new Matrix();
    /** The page's zoom scale: view coordinates are unscaled ones multiplied by it. */
    protected float pageScale = 1f;

    public BaseShapeAnnotationModeHandler(@NonNull AnnotatingSpecialModeHandler handler, @NonNull AnnotationToolVariant annotationToolVariant) {
        this.handler = handler;
        this.annotationToolVariant = annotationToolVariant;
        this.angularGuides = new AngularGuidesHelper(handler.getContext());
    }

    /** Whether a drag may go past the page's edges; else its points stay on the page. */
    public boolean allowOutOfPageBoundsDragOperation() {
        return false;
    }

    /** Draws guides from where the drag started to where it is (unscaled view coordinates); none by default. */
    public void drawExtendedGuideLines(@NonNull PointF start, @NonNull PointF point) {
    }

    /** Whether the annotation that a finished shape becomes is selected at once. */
    public boolean shouldSelectCreatedAnnotationImmediately() {
        return false;
    }

    /** Whether a magnifier shows where the finger draws: the pages here have none. */
    public boolean shouldShowMagnifier() {
        return false;
    }

    @NonNull
    public AnnotatingSpecialModeHandler getHandler() {
        return handler;
    }

    @NonNull
    public AnnotationToolVariant getAnnotationToolVariant() {
        return annotationToolVariant;
    }

    /** A new shape of the tool, in the style of the mode at this moment. */
    public abstract T createNewDrawnShape();

    public abstract AnnotationTool getAnnotationTool();

    /** Lets a drag snap to the guides (a square over the diagonal) and draws them. */
    public void setGuideLinesController(@Nullable DrawingResizeGuidesController guideLinesController) {
        this.guideLinesController = guideLinesController;
    }

    @Override
    public boolean onChangeMode() {
        return false;
    }

    @Override
    public void onEnterMode(@Nullable SpecialModeView specialModeView) {
        this.specialModeView = specialModeView;
        handler.onEnterAnnotationCreationMode(this);
    }

    /** A shape that is still being drawn when the tool is left is finished. */
    @Override
    public boolean onExitMode() {
        finishShapeDrawing();
        handler.onExitAnnotationCreationMode(this);
        return false;
    }

    @Override
    public boolean onRecycleMode() {
        currentlyDrawnShape = null;
        handler.onRecycleAnnotationCreationMode(this);
        return false;
    }

    @Override
    public void onPageViewUpdated(@NonNull Matrix zoomToPipScale) {
        updatePageTransformation();
    }

    /** Reads the page's transformation and zoom; false while the page is not bound. */
    protected boolean updatePageTransformation() {
        PageLayout pageLayout = getPageLayout();
        State state = pageLayout == null ? null : pageLayout.getState();
        if (state == null) {
            return false;
        }
        pageLayout.getPdfToViewTransformation(pdfToViewTransformation);
        pageScale = pageLayout.getParentView().getZoomScale(state.getPageIndex());
        return true;
    }

    @Nullable
    protected PageLayout getPageLayout() {
        return specialModeView == null ? null : specialModeView.getParentView();
    }

    /** The point of a touch in unscaled view coordinates. */
    @NonNull
    protected PointF getUnscaledPoint(float x, float y) {
        return new PointF(x / pageScale, y / pageScale);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent motionEvent) {
        T shape = currentlyDrawnShape;
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!updatePageTransformation()) {
                    return false;
                }
                shape = createNewDrawnShape();
                currentlyDrawnShape = shape;
                shape.setCurrentPageScaleAndMatrix(pageScale, pdfToViewTransformation);
                startPoint.set(getUnscaledPoint(motionEvent.getX(), motionEvent.getY()));
                onDown(motionEvent);
                shape.addPoint(new PointF(startPoint.x, startPoint.y), pdfToViewTransformation, pageScale);
                if (shape instanceof BaseLineAnnotationShape) {
                    // While the finger is down, the line's end follows it.
                    ((BaseLineAnnotationShape<?>) shape).setTouching(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (shape == null) {
                    return false;
                }
                if (isDragging(motionEvent)) {
                    addDragPoint(shape, motionEvent.getX(), motionEvent.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (shape == null) {
                    return false;
                }
                // A tap that never moved draws no shape.
                if (isDragging(motionEvent)) {
                    addDragPoint(shape, motionEvent.getX(), motionEvent.getY());
                }
                finishShapeDrawing();
                return true;
            case MotionEvent.ACTION_CANCEL:
                currentlyDrawnShape = null;
                hideGuides();
                return true;
            default:
                return false;
        }
    }

    protected void onDown(@NonNull MotionEvent down) {
        downX = down.getX();
        downY = down.getY();
        dragStarted = false;
    }

    /** Whether the finger has moved farther than a tap may since it went down. */
    protected boolean isDragging(@NonNull MotionEvent motionEvent) {
        if (!dragStarted && specialModeView != null) {
            float touchSlop = ViewConfiguration.get(specialModeView.getContext()).getScaledTouchSlop();
            dragStarted = Math.hypot(motionEvent.getX() - downX, motionEvent.getY() - downY) > touchSlop;
        }
        return dragStarted;
    }

    private void addDragPoint(@NonNull T shape, float x, float y) {
        PointF point = getUnscaledPoint(x, y);
        PageLayout pageLayout = getPageLayout();
        if (!allowOutOfPageBoundsDragOperation() && pageLayout != null) {
            point.set(Math.max(0, Math.min(point.x, pageLayout.getWidth() / pageScale)), Math.max(0, Math.min(point.y, pageLayout.getHeight() / pageScale)));
        }
        drawExtendedGuideLines(startPoint, point);
        if (guideLinesController != null) {
            point = guideLinesController.snapToGuides(startPoint.x, startPoint.y, point, pageScale);
        }
        shape.addPoint(point, pdfToViewTransformation, pageScale);
    }

    private void hideGuides() {
        angularGuides.hideGuides();
        if (guideLinesController != null) {
            guideLinesController.hideGuides();
        }
    }

    /**
     * Ends the shape being drawn: a valid one becomes an annotation of the page, added to the
     * document through the fragment (an edit that undoes).
     */
    public void finishShapeDrawing() {
        T shape = currentlyDrawnShape;
        currentlyDrawnShape = null;
        hideGuides();
        if (shape == null) {
            return;
        }
        if (shape instanceof BaseLineAnnotationShape) {
            ((BaseLineAnnotationShape<?>) shape).finish();
        } else {
            shape.setDrawingProgress(Shape.DrawingProgress.DONE);
        }
        PageLayout pageLayout = getPageLayout();
        State state = pageLayout == null ? null : pageLayout.getState();
        if (!shape.isShapeValid() || state == null) {
            return;
        }
        Annotation annotation = shape.createAnnotation(state.getPageIndex(), pdfToViewTransformation, pageScale);
        if (annotation != null) {
            handler.getFragment().addAnnotationToPage(annotation, shouldSelectCreatedAnnotationImmediately(), null);
        }
        if (specialModeView != null) {
            specialModeView.invalidate();
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        T shape = currentlyDrawnShape;
        if (shape == null) {
            return;
        }
        shape.setCurrentPageScaleAndMatrix(pageScale, pdfToViewTransformation);
        shape.draw(canvas, strokePaint, fillPaint);
        PageLayout pageLayout = getPageLayout();
        if (pageLayout != null) {
            int saveCount = canvas.save();
            canvas.scale(pageScale, pageScale);
            angularGuides.onDraw(canvas, new Rect(0, 0, (int) (pageLayout.getWidth() / pageScale), (int) (pageLayout.getHeight() / pageScale)));
            canvas.restoreToCount(saveCount);
        }
        if (guideLinesController != null) {
            int saveCount = canvas.save();
            canvas.scale(pageScale, pageScale);
            guideLinesController.onDraw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }
}
