package unnamed;

import com.pspdfkit.internal.views.PdfFragmentViewCoordinator;
import com.pspdfkit.internal.views.document.DocumentView;

/**
 * Deferred until the document view is ready: a zoom by code, around a point of a page (its index
 * in endX). All fields pass through unchanged to the view's layout manager.
 */
public final class DocumentViewRunnable implements PdfFragmentViewCoordinator.OnDocumentViewReadyRunnable {
    public final byte type;
    public final int startX;
    public final int startY;
    public final int endX;
    public final float scale;
    public final long duration;

    public DocumentViewRunnable(int startX, int startY, int endX, float scale, long duration, byte type) {
        this.type = type;
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.scale = scale;
        this.duration = duration;
    }

    @Override
    public final void run(DocumentView view) {
        // Type 0 zooms by the factor; every other type value zooms to the scale, with the same arguments.
        switch (type) {
            case 0:
                {
                    view.getLayoutManager().zoomBy(startX, startY, endX, scale, duration);
                    return;
                }
            default:
                {
                    view.getLayoutManager().zoomTo(startX, startY, endX, scale, duration);
                    return;
                }
        }
    }
}
