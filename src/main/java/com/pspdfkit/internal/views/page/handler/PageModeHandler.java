package com.pspdfkit.internal.views.page.handler;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.internal.views.page.SpecialModeView;

import java.util.List;

/**
 * This provides several callbacks that allow a special mode to react to touch events and relay that information to the UI.
 */
public interface PageModeHandler {

    /**
     * @return Whether or not the handler supports annotation selection.
     */
    @UiThread
    default boolean supportsAnnotationSelection() {
        // Handlers that allow selection must override this. It also changes the default of
        // mayEnterAnnotationEditingMode.
        return false;
    }

    /**
     * @return Whether or not the handler supports form filling.
     */
    @UiThread
    default boolean supportsFormFilling() {
        return false;
    }

    /**
     * Called when this handler is changed.
     */
    @UiThread
    boolean onChangeMode();

    /**
     * This can be used to draw anything extra onto the view.
     *
     * @param canvas the canvas to draw on.
     */
    void onDraw(@NonNull Canvas canvas);

    /**
     * Called when a page view has been updated.
     */
    @UiThread
    void onPageViewUpdated(@NonNull Matrix zoomToPipScale);

    /**
     * @return The type of this handler
     */
    @NonNull
    PageModeHandlerType getPageModeHandlerType();

    /**
     * Called when the view has a {@link MotionEvent} to process.
     * Return true if you handle the event in this handler.
     */
    @UiThread
    boolean onTouchEvent(@NonNull MotionEvent motionEvent);

    /**
     * Called when the page mode handler is entered.
     */
    @UiThread
    void onEnterMode(@NonNull SpecialModeView specialModeView);

    /**
     * Called when the page mode handler will be left.
     */
    @UiThread
    boolean onExitMode();

    /**
     * Called when the page mode handler will be recycled.
     */
    @UiThread
    boolean onRecycleMode();

    /**
     * Determines whether the annotation editing mode may be entered for the given annotations.
     *
     * @param selectedAnnotations Annotations currently selected in the UI.
     * @return <code>true</code> if the annotation editing mode is allowed.
     */
    @UiThread
    default boolean mayEnterAnnotationEditingMode(@NonNull List<Annotation> selectedAnnotations) {
        // The default ignores the list. Editing mode is allowed exactly when the handler
        // supports selection, so NoneAnnotationSelectedModeHandler, which returns true, allows it.
        return supportsAnnotationSelection();
    }
}
