package com.pspdfkit.internal.views.page;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.pspdfkit.annotations.Annotation;

/**
 * This class listens to events from a {@link PageLayout}.
 */
public interface PageLayoutListener {
    /**
     * This method gets called when a page was clicked.
     *
     * @param pageLayout     The {@link PageLayout} sending the event.
     * @param e              The click event from a pageLayout.
     * @param clickedPoint   The clicked point, or {@code null} if not available.
     * @param touchedObject  The annotation that was touched, if any or null.
     * @return true, if the page handled the event.
     */
    boolean onClick(PageLayout pageLayout, MotionEvent e, PointF clickedPoint, Annotation touchedObject);

    /**
     * This method gets called when a page was long-pressed.
     *
     * @param pageLayout     The {@link PageLayout} sending the event.
     * @param e              The long press event from a pageLayout.
     * @param clickedPoint   The pressed point, or {@code null} if not available.
     * @param touchedObject  The annotation that was touched, if any or null.
     * @return true, if the page handled the event.
     */
    boolean onLongPress(PageLayout pageLayout, MotionEvent e, PointF clickedPoint, Annotation touchedObject);

    /**
     * This method gets called when the selection on the given page layout should be cleared.
     *
     * @param pageLayout The {@link PageLayout} the touch was applied on.
     * @return true, if you consumed the event.
     */
    boolean onClearedSelection(PageLayout pageLayout);

    /**
     * This method gets called when the page has been rendered.
     *
     * @param pageLayout     The {@link PageLayout} that has been rendered.
     */
    void onPageRendered(PageLayout pageLayout);
}
