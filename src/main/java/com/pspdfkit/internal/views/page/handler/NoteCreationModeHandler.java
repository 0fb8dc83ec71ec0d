package com.pspdfkit.internal.views.page.handler;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.NoteAnnotation;
import com.pspdfkit.internal.specialMode.handler.AnnotatingSpecialModeHandler;
import com.pspdfkit.internal.utilities.TransformationUtils;
import com.pspdfkit.internal.utilities.ViewUtils;
import com.pspdfkit.internal.views.page.PageLayout;
import com.pspdfkit.internal.views.page.SpecialModeView;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

/**
 * Note tool handler: a tap (down then up within touch slop) puts a note annotation of the tool's
 * colour on the tapped point.
 */
public class NoteCreationModeHandler implements PageModeHandler {
    public static final int $stable = 8;
    /** The side of a note's icon, in PDF points. */
    private static final float NOTE_SIZE = 32f;
    @NonNull private final AnnotatingSpecialModeHandler handler;
    @Nullable private SpecialModeView specialModeView;
    @Nullable private Point lastDownEvent;

    public NoteCreationModeHandler(@NonNull AnnotatingSpecialModeHandler handler) {
        this.handler = handler;
    }

    /** The comment tool's form; notes have one variant. */
    public NoteCreationModeHandler(@NonNull AnnotatingSpecialModeHandler handler, @NonNull AnnotationToolVariant variant) {
        this(handler);
    }

    @NonNull
    public AnnotationTool getAnnotationTool() {
        return AnnotationTool.NOTE;
    }

    /** Readies a new note before it is added to its page: it gets the tool's defaults. */
    public void prepareNewAnnotationBeforeAdding(@NonNull NoteAnnotation annotation) {
        handler.applyAnnotationDefaults(annotation);
    }

    @NonNull
    @Override
    public PageModeHandlerType getPageModeHandlerType() {
        return PageModeHandlerType.NOTE_ANNOTATIONS;
    }

    @Override
    public boolean onChangeMode() {
        return false;
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
    }

    @Override
    public void onPageViewUpdated(@NonNull Matrix zoomToPipScale) {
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
    public boolean onTouchEvent(@NonNull MotionEvent motionEvent) {
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastDownEvent = new Point((int) motionEvent.getRawX(), (int) motionEvent.getRawY());
            return true;
        }
        if (motionEvent.getActionMasked() != MotionEvent.ACTION_UP || lastDownEvent == null) {
            return false;
        }
        Point down = lastDownEvent;
        lastDownEvent = null;
        PageLayout pageLayout = specialModeView == null ? null : specialModeView.getParentView();
        if (pageLayout == null || pageLayout.getState() == null
                || ViewUtils.slopThresholdHit(handler.getContext(), down.x, down.y, (int) motionEvent.getRawX(), (int) motionEvent.getRawY())) {
            return true;
        }
        PointF point = new PointF(motionEvent.getX(), motionEvent.getY());
        TransformationUtils.convertViewPointToPdfPoint(point, pageLayout.getPdfToViewTransformation(null));
        // PDF rects run from the top (the larger y) down to the bottom.
        RectF rect = new RectF(point.x - NOTE_SIZE / 2, point.y + NOTE_SIZE / 2, point.x + NOTE_SIZE / 2, point.y - NOTE_SIZE / 2);
        NoteAnnotation annotation = new NoteAnnotation(pageLayout.getState().getPageIndex(), rect, "", NoteAnnotation.NOTE);
        prepareNewAnnotationBeforeAdding(annotation);
        handler.getFragment().addAnnotationToPage(annotation);
        // A new note opens in the note editor, as the comment tools' new annotations do.
        handler.showAnnotationEditor(annotation);
        return true;
    }
}
