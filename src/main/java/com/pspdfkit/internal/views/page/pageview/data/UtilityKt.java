package com.pspdfkit.internal.views.page.pageview.data;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import com.pspdfkit.internal.utilities.TransformationUtils;
import com.pspdfkit.internal.utilities.ViewUtils;
import com.pspdfkit.internal.views.page.PageLayout;
import com.pspdfkit.internal.views.page.State;

public final class UtilityKt {
    public static final Matrix getPdfToPageViewTransformation(PageLayout pageLayout) {
        // The overload below writes into a matrix the caller owns instead.
        return pageLayout.getPdfToViewTransformation(null);
    }

    public static final void getPdfToPageViewTransformation(PageLayout pageLayout, Matrix matrix) {
        pageLayout.getPdfToViewTransformation(matrix);
    }

    /**
     * Returns null when the layout has no state. The view point (x, y) is converted in place to
     * PDF coordinates. The matrix is copied so the request does not follow later changes to it.
     * The lookup tolerance is 4 dp converted to pixels.
     */
    public static final PageTextBlockLookupRequest createPageTextBlockLookupRequest(PageLayout pageLayout, int x, int y) {
        State state = pageLayout.getState();
        if (state == null) {
            return null;
        }
        Matrix pdfToPageViewTransformation = getPdfToPageViewTransformation(pageLayout);
        PointF pointF = new PointF(x, y);
        TransformationUtils.convertViewPointToPdfPoint(pointF, pdfToPageViewTransformation);
        Context context = pageLayout.getContext();
        return new PageTextBlockLookupRequest(state.getDocument(), state.getPageIndex(), new Matrix(pdfToPageViewTransformation), new PointF(pointF.x, pointF.y), ViewUtils.dpToPx(context, 4));
    }

    /**
     * Returns null when the layout has no state or when nothing resolves at that point.
     */
    public static final RectF getPageTextBlock(PageLayout pageLayout, int x, int y) {
        PageTextBlockResolution resolution;
        PageTextBlockLookupRequest request = createPageTextBlockLookupRequest(pageLayout, x, y);
        if (request == null || (resolution = request.resolve()) == null) {
            return null;
        }
        return resolution.getRect();
    }
}
