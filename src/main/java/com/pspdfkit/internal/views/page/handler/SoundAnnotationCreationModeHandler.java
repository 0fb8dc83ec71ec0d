/*
 * Turns a tap on a page into a sound annotation. A down event records its raw screen position. A
 * later up event that stays within the touch slop converts the tap to PDF coordinates, grows it
 * into a small box and creates the annotation. Once the annotation has been added to the page,
 * audio recording starts, and if the sound tool is still active the creation mode switches back to
 * none. Entering, exiting and recycling the mode notify the coordinating handler, while drawing
 * and page updates do nothing here.
 */
package com.pspdfkit.internal.views.page.handler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.pspdfkit.annotations.SoundAnnotation;
import com.pspdfkit.internal.specialMode.handler.AnnotatingSpecialModeHandler;
import com.pspdfkit.internal.utilities.TransformationUtils;
import com.pspdfkit.internal.utilities.ViewUtils;
import com.pspdfkit.internal.views.page.PageLayout;
import com.pspdfkit.internal.views.page.SpecialModeView;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

public class SoundAnnotationCreationModeHandler extends AnnotationPageModeHandler {
    /**
     * Size of a new sound annotation in PDF units; the inset of 10 by 7.5 on each side in
     * onTouchEvent produces exactly this 20 by 15 box.
     */
    private static final float SOUND_ANNOTATION_PDF_HEIGHT = 15.0f;
    private static final float SOUND_ANNOTATION_PDF_WIDTH = 20.0f;
    private final AnnotationToolVariant toolVariant;
    /**
     * Raw screen position of the last down event, or null before any down and after an up that
     * created an annotation.
     */
    private Point lastDownEvent;

    public SoundAnnotationCreationModeHandler(AnnotatingSpecialModeHandler fragmentCoordinator, AnnotationToolVariant annotationToolVariant) {
        super(fragmentCoordinator);
        this.toolVariant = annotationToolVariant;
    }

    /**
     * Defaults are applied before the annotation is added, and recording starts only in the
     * completion callback, so it always runs against an annotation that is already on the page.
     */
    private void createSoundAnnotation(RectF boundingBox) {
        SoundAnnotation soundAnnotation = new SoundAnnotation(getPageIndex(), boundingBox);
        getHandler().applyAnnotationDefaults(soundAnnotation);
        getHandler().getFragment().addAnnotationToPage(soundAnnotation, true, () -> startAudioRecording(soundAnnotation));
    }

    /**
     * The switch to NONE happens only while SOUND is still the active tool, so a tool the user
     * picked in the meantime is left alone.
     */
    private void startAudioRecording(SoundAnnotation annotation) {
        getHandler().getAudioModeManager().enterAudioRecordingMode(annotation);
        if (getHandler().getActiveAnnotationTool() == AnnotationTool.SOUND) {
            getHandler().changeAnnotationCreationMode(AnnotationTool.NONE, AnnotationToolVariant.defaultVariant());
        }
    }

    @Override
    public AnnotationTool getAnnotationTool() {
        return AnnotationTool.SOUND;
    }

    @Override
    public AnnotationToolVariant getAnnotationToolVariant() {
        return this.toolVariant;
    }

    @Override
    public PageModeHandlerType getPageModeHandlerType() {
        return PageModeHandlerType.SOUND_ANNOTATIONS;
    }

    @Override
    public boolean onChangeMode() {
        return false;
    }

    @Override
    public void onDraw(Canvas canvas) {
    }

    @Override
    public void onEnterMode(SpecialModeView specialModeView) {
        super.onEnterMode(specialModeView);
        getHandler().onEnterAnnotationCreationMode(this);
    }

    @Override
    public boolean onExitMode() {
        getHandler().onExitAnnotationCreationMode(this);
        return false;
    }

    @Override
    public void onPageViewUpdated(Matrix matrix) {
    }

    @Override
    public boolean onRecycleMode() {
        getHandler().onRecycleAnnotationCreationMode(this);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // An up without a recorded down is ignored.
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP && this.lastDownEvent != null) {
            Context context = getContext();
            Point point = this.lastDownEvent;
            // Both points are raw screen coordinates because lastDownEvent stores raw values; for
            // example, a down at (100, 200) and an up at (103, 201) stay inside a typical slop and
            // count as a tap.
            if (!ViewUtils.slopThresholdHit(context, point.x, point.y, (int) motionEvent.getRawX(), (int) motionEvent.getRawY())) {
                PageLayout pageLayout = getPageLayout();
                // Without a page layout no annotation is made, but the tap is still consumed and
                // the stored down is cleared.
                if (pageLayout != null) {
                    // A zero-size rectangle at the tap in view coordinates, which getX and getY
                    // give relative to the view.
                    RectF rectF = new RectF(motionEvent.getX(), motionEvent.getY(), motionEvent.getX(), motionEvent.getY());
                    TransformationUtils.convertViewRectToPdfRect(rectF, pageLayout.getPdfToViewTransformation(null));
                    // Grow the tapped point to the default sound annotation size in PDF coordinates.
                    rectF.inset(-10.0f, -7.5f);
                    createSoundAnnotation(rectF);
                }
                this.lastDownEvent = null;
                return true;
            }
        }
        // An up that moved beyond the slop reaches this point and returns false, and the stored
        // down stays set until the next down replaces it.
        boolean handled = false;
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Consuming the down keeps the following up coming to this handler.
            this.lastDownEvent = new Point((int) motionEvent.getRawX(), (int) motionEvent.getRawY());
            handled = true;
        }
        return handled;
    }
}
