/*
 * Turns each single-finger stroke on a page into an ink annotation. Touch events collect the
 * stroke's points, in the layout's own coordinates, and build a `Path` alongside them; `onDraw`
 * paints that path with the handler's colour, alpha and thickness as a live preview. When the
 * finger lifts, the points are converted to PDF coordinates and become one line of a new
 * `InkAnnotation`, which is added through the handler's fragment. A cancel discards the stroke.
 */
package com.pspdfkit.internal.views.page.handler;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.InkAnnotation;
import com.pspdfkit.internal.specialMode.handler.AnnotatingSpecialModeHandler;
import com.pspdfkit.internal.utilities.TransformationUtils;
import com.pspdfkit.internal.views.page.PageLayout;
import com.pspdfkit.internal.views.page.SpecialModeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Ink tool handler: each stroke on the page becomes an ink annotation of the tool's style, drawn
 * over the page while the finger moves and added to the document when it lifts.
 */
public class InkAnnotationModeHandler implements PageModeHandler {
    @NonNull private final AnnotatingSpecialModeHandler handler;
    @Nullable private SpecialModeView specialModeView;
    /** The stroke being drawn, in the page layout's coordinates. */
    @NonNull private final List<PointF> strokePoints = new ArrayList<>();
    /**
     * Holds the same points as `strokePoints`, in the same order, for drawing.
     */
    @NonNull private final Path strokePath = new Path();
    @NonNull private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Used only to scale the preview's stroke width; set by `onPageViewUpdated`.
     */
    @NonNull private final Matrix pdfToView = new Matrix();

    public InkAnnotationModeHandler(@NonNull AnnotatingSpecialModeHandler handler) {
        this.handler = handler;
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    @NonNull
    @Override
    public PageModeHandlerType getPageModeHandlerType() {
        return PageModeHandlerType.INK_ANNOTATIONS;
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

    @Override
    public boolean onExitMode() {
        handler.onExitAnnotationCreationMode(this);
        return false;
    }

    @Override
    public boolean onRecycleMode() {
        handler.onRecycleAnnotationCreationMode(this);
        return false;
    }

    @Override
    public void onPageViewUpdated(@NonNull Matrix zoomToPipScale) {
        pdfToView.set(zoomToPipScale);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent motionEvent) {
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new down discards any stroke left unfinished.
                strokePoints.clear();
                strokePath.reset();
                strokePath.moveTo(motionEvent.getX(), motionEvent.getY());
                strokePoints.add(new PointF(motionEvent.getX(), motionEvent.getY()));
                return true;
            case MotionEvent.ACTION_MOVE:
                // Points batched into one move event are added oldest first, so the path passes
                // through each sampled position.
                for (int i = 0; i < motionEvent.getHistorySize(); i++) {
                    addPoint(motionEvent.getHistoricalX(i), motionEvent.getHistoricalY(i));
                }
                addPoint(motionEvent.getX(), motionEvent.getY());
                return true;
            case MotionEvent.ACTION_UP:
                addPoint(motionEvent.getX(), motionEvent.getY());
                finishStroke();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture adds nothing.
                strokePoints.clear();
                strokePath.reset();
                return true;
            default:
                // Other actions, such as a second finger going down, are not consumed.
                return false;
        }
    }

    private void addPoint(float x, float y) {
        // Until a down has started a stroke, points are ignored, so a move or up with no down adds
        // nothing.
        if (strokePoints.isEmpty()) {
            return;
        }
        PointF last = strokePoints.get(strokePoints.size() - 1);
        // Repeated positions are skipped. For example, a down and an up at the same spot leave one
        // point, and `finishStroke` then adds nothing.
        if (last.x == x && last.y == y) {
            return;
        }
        strokePoints.add(new PointF(x, y));
        strokePath.lineTo(x, y);
    }

    /** Adds the stroke to the page as an ink annotation; a tap with no movement draws nothing. */
    private void finishStroke() {
        // The stroke is copied and cleared before any early return, so the preview stops drawing
        // in every case.
        List<PointF> viewPoints = new ArrayList<>(strokePoints);
        strokePoints.clear();
        strokePath.reset();
        PageLayout pageLayout = specialModeView == null ? null : specialModeView.getParentView();
        if (viewPoints.size() < 2 || pageLayout == null || pageLayout.getState() == null) {
            return;
        }
        // The layout's current transformation is used for the conversion, not the `pdfToView`
        // field.
        Matrix transformation = pageLayout.getPdfToViewTransformation(null);
        List<PointF> line = new ArrayList<>(viewPoints.size());
        for (PointF point : viewPoints) {
            PointF pdfPoint = new PointF(point.x, point.y);
            TransformationUtils.convertViewPointToPdfPoint(pdfPoint, transformation);
            line.add(pdfPoint);
        }
        InkAnnotation annotation = new InkAnnotation(pageLayout.getState().getPageIndex());
        // The handler's defaults are applied first, then the stroke is set as the annotation's
        // only line.
        handler.applyAnnotationDefaults(annotation);
        annotation.setLines(Collections.singletonList(line));
        handler.getFragment().addAnnotationToPage(annotation);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        if (strokePoints.isEmpty()) {
            return;
        }
        strokePaint.setColor(handler.getColor());
        // The alpha is scaled from 0–1 to 0–255; for example, 0.5 becomes 128.
        strokePaint.setAlpha(Math.round(handler.getAlpha() * 255));
        // Thickness is in PDF units and is scaled to the view; for example, 2 at an x scale of 1.5
        // gives a 3 px stroke.
        strokePaint.setStrokeWidth(handler.getThickness() * TransformationUtils.getScaleXFromPdfTransformationMatrix(pdfToView));
        canvas.drawPath(strokePath, strokePaint);
    }
}
