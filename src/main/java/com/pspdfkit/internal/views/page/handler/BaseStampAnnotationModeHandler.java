/*
 * Runs the stamp tool on one page: a tap on the page opens the subclass's stamp editor at the
 * tapped point, and `addStampAnnotationToDocument` adds the finished stamp and reports the editor
 * closed. `onEnterMode` keeps the special mode view; `getPageLayout`, `getDocument` and
 * `getPageIndex` are all read through it. `onTouchEvent` keeps the down position between the down
 * and up events. Subclasses supply the tool and the editor, and may override the empty
 * `finishStampEditor` hook.
 */
package com.pspdfkit.internal.views.page.handler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.internal.specialMode.handler.AnnotatingSpecialModeHandler;
import com.pspdfkit.internal.utilities.ViewUtils;
import com.pspdfkit.internal.views.page.PageLayout;
import com.pspdfkit.internal.views.page.SpecialModeView;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

/**
 * Base of the stamp tools: a tap (down then up within touch slop) on the page opens the tool's
 * stamp editor at the tapped point; the stamp it makes is added to the page.
 */
public abstract class BaseStampAnnotationModeHandler implements PageModeHandler {
    @NonNull private final AnnotatingSpecialModeHandler handler;
    @NonNull private final AnnotationToolVariant toolVariant;
    @Nullable private SpecialModeView specialModeView;
    /**
     * Screen position of the last unmatched down event; cleared on each up, so an up with no down
     * before it is ignored.
     */
    @Nullable private Point lastDownEvent;

    public BaseStampAnnotationModeHandler(@NonNull AnnotatingSpecialModeHandler handler, @NonNull AnnotationToolVariant toolVariant) {
        this.handler = handler;
        this.toolVariant = toolVariant;
    }

    public abstract AnnotationTool getAnnotationTool();

    /** Opens the stamp editor for the tapped point, in the page layout's coordinates. */
    public abstract void startStampEditor(float x, float y);

    /** The editor closed, with a stamp added or (canceled) without. */
    public void finishStampEditor(boolean canceled) {
    }

    @NonNull
    public AnnotatingSpecialModeHandler getHandler() {
        return handler;
    }

    @NonNull
    public AnnotationToolVariant getAnnotationToolVariant() {
        return toolVariant;
    }

    @NonNull
    public Context getContext() {
        return handler.getContext();
    }

    @Nullable
    public PageLayout getPageLayout() {
        // Null until `onEnterMode` has stored a view.
        return specialModeView == null ? null : specialModeView.getParentView();
    }

    @Nullable
    public PdfDocument getDocument() {
        PageLayout pageLayout = getPageLayout();
        return pageLayout == null || pageLayout.getState() == null ? null : pageLayout.getState().getDocument();
    }

    public int getPageIndex() {
        PageLayout pageLayout = getPageLayout();
        // Returns 0 when there is no layout or no state, the same as for the first page.
        return pageLayout == null || pageLayout.getState() == null ? 0 : pageLayout.getState().getPageIndex();
    }

    /** Adds the stamp to its page and closes the editor. */
    protected void addStampAnnotationToDocument(@NonNull StampAnnotation annotation) {
        handler.getFragment().addAnnotationToPage(annotation);
        // Passing false marks the stamp as added; subclasses learn through this hook that the
        // editor is done.
        finishStampEditor(false);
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
        // The view is stored before the handler is told, so the page layout getters already see it
        // during that call.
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
            // Raw screen coordinates are kept because they do not change if the page moves under
            // the finger during the tap.
            lastDownEvent = new Point((int) motionEvent.getRawX(), (int) motionEvent.getRawY());
            // Consuming the down event is what lets this handler receive the matching up event.
            return true;
        }
        if (motionEvent.getActionMasked() != MotionEvent.ACTION_UP || lastDownEvent == null) {
            return false;
        }
        Point down = lastDownEvent;
        lastDownEvent = null;
        // Slop is measured on screen coordinates. The editor, though, gets the event's own
        // coordinates, which are relative to the view. A finger that moved past slop is a drag and
        // opens nothing, but the up is still consumed.
        if (!ViewUtils.slopThresholdHit(getContext(), down.x, down.y, (int) motionEvent.getRawX(), (int) motionEvent.getRawY())) {
            startStampEditor(motionEvent.getX(), motionEvent.getY());
        }
        return true;
    }
}
