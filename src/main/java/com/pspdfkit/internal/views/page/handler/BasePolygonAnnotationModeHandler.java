package com.pspdfkit.internal.views.page.handler;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.annotations.shapes.annotations.BaseLineAnnotationShape;
import com.pspdfkit.internal.specialMode.handler.AnnotatingSpecialModeHandler;
import com.pspdfkit.internal.views.page.handler.utils.SnapToClosePolygonalShapeHelper;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

/**
 * The polygon and polyline tools' page handler: each touch of the page adds a corner to the shape
 * being drawn, and a drag moves that corner until the finger lifts. A double tap finishes a shape of
 * three corners or more, which then becomes an annotation of the page. A corner placed within the
 * snapping distance of the first one, once there are three others, is put on it (a hint shows it)
 * and, when the finger lifts there, closes and finishes the shape.
 */
public abstract class BasePolygonAnnotationModeHandler<T extends BaseLineAnnotationShape<?>> extends VariantAwareBaseShapeAnnotationModeHandler<T> {
    /** When and where the last touch lifted, to tell a double tap; 0 before any. */
    private long lastUpTime;
    @NonNull private final PointF lastUpPoint = new PointF();
    @Nullable private SnapToClosePolygonalShapeHelper snapToCloseHelper;
    /** Whether the corner being placed is on the first corner. */
    private boolean snappedToFirstPoint;

    public BasePolygonAnnotationModeHandler(@NonNull AnnotatingSpecialModeHandler annotatingSpecialModeHandler, @NonNull AnnotationToolVariant annotationToolVariant) {
        super(annotatingSpecialModeHandler, annotationToolVariant);
    }

    /** A new shape of the tool, in the style of the mode at this moment. */
    @NonNull
    public abstract T getNewShapeInstance();

    @Override
    public T createNewDrawnShape() {
        return getNewShapeInstance();
    }

    /**
     * Called on the second touch of a double tap (view coordinates of the page); returns whether it
     * took the tap. A polygon is finished once it has three corners.
     */
    public boolean onDoubleTap(float x, float y) {
        T shape = currentlyDrawnShape;
        if (shape == null || shape.getNumberOfPoints() < 3) {
            return false;
        }
        finishShapeDrawing();
        return true;
    }

    /** Called when the finger lifts, where a magnifier would go away; nothing to do by default. */
    public void dismissMagnifierForMeasurementAnnotations() {
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent motionEvent) {
        T shape = currentlyDrawnShape;
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!updatePageTransformation()) {
                    return false;
                }
                if (isDoubleTap(motionEvent) && onDoubleTap(motionEvent.getX(), motionEvent.getY())) {
                    lastUpTime = 0;
                    return true;
                }
                if (shape == null) {
                    shape = createNewDrawnShape();
                    currentlyDrawnShape = shape;
                }
                shape.setCurrentPageScaleAndMatrix(pageScale, pdfToViewTransformation);
                // A new corner; while the finger stays down, it follows the finger.
                shape.setTouching(false);
                shape.addPoint(snapToFirstPoint(shape, shape.getNumberOfPoints(), motionEvent), pdfToViewTransformation, pageScale);
                shape.setTouching(true);
                onDown(motionEvent);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (shape == null) {
                    return false;
                }
                // The first corner's drag draws the second corner.
                if (isDragging(motionEvent)) {
                    shape.addPoint(snapToFirstPoint(shape, shape.getNumberOfPoints() - 1, motionEvent), pdfToViewTransformation, pageScale);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (shape == null) {
                    return false;
                }
                shape.setTouching(false);
                lastUpTime = motionEvent.getEventTime();
                lastUpPoint.set(motionEvent.getX(), motionEvent.getY());
                dismissMagnifierForMeasurementAnnotations();
                if (snappedToFirstPoint) {
                    snappedToFirstPoint = false;
                    finishShapeDrawing();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (shape != null) {
                    shape.setTouching(false);
                }
                return true;
            default:
                return false;
        }
    }

    private boolean isDoubleTap(@NonNull MotionEvent down) {
        if (lastUpTime == 0 || specialModeView == null || down.getEventTime() - lastUpTime > ViewConfiguration.getDoubleTapTimeout()) {
            return false;
        }
        float slop = ViewConfiguration.get(specialModeView.getContext()).getScaledDoubleTapSlop();
        return Math.hypot(down.getX() - lastUpPoint.x, down.getY() - lastUpPoint.y) < slop;
    }

    /** Where the touch puts the corner (unscaled view coordinates): on the first corner when it is close to it and {@code otherCorners} are three or more. */
    @NonNull
    private PointF snapToFirstPoint(@NonNull T shape, int otherCorners, @NonNull MotionEvent motionEvent) {
        PointF point = getUnscaledPoint(motionEvent.getX(), motionEvent.getY());
        PointF first = shape.getFirstPoint();
        if (snapToCloseHelper == null) {
            snapToCloseHelper = new SnapToClosePolygonalShapeHelper(getHandler().getContext());
        }
        snappedToFirstPoint = first != null && otherCorners >= 3 && Boolean.TRUE.equals(snapToCloseHelper.isSnapToSelfEnabled())
            && Math.hypot(point.x - first.x, point.y - first.y) * pageScale < snapToCloseHelper.getSnappingThreshold();
        return snappedToFirstPoint ? new PointF(first.x, first.y) : point;
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        T shape = currentlyDrawnShape;
        if (snappedToFirstPoint && shape != null && snapToCloseHelper != null) {
            snapToCloseHelper.onDraw(canvas, shape.getPoints().get(shape.getNumberOfPoints() - 1), pageScale);
        }
    }
}
