/*
 * Decides whether pages are shown two at a time. That happens only in per-page scroll mode, only
 * for documents with more than one page, and only when the layout is DOUBLE, or AUTO on a device
 * that DeviceUtils says has room. The INSTANCE singleton holds no state.
 */
package com.pspdfkit.internal.utilities;

import android.content.Context;

import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.configuration.page.PageLayoutMode;
import com.pspdfkit.configuration.page.PageScrollMode;
import com.pspdfkit.document.PdfDocument;

public final class PageUtils {
    public static final int $stable = 0;
    public static final PageUtils INSTANCE = new PageUtils();

    private PageUtils() {
    }

    public final boolean shouldUseDoublePageMode(Context context, PdfDocument pdfDocument, PdfConfiguration pdfConfiguration) {
        context.getClass();
        pdfDocument.getClass();
        pdfConfiguration.getClass();
        boolean result = false;
        if (pdfConfiguration.getScrollMode() == PageScrollMode.PER_PAGE) {
            boolean isDoubleLayout = pdfConfiguration.getLayoutMode() == PageLayoutMode.DOUBLE;
            boolean isAutoLayoutWithRoom = DeviceUtils.hasRoomForDoublePageMode(context) && pdfConfiguration.getLayoutMode() == PageLayoutMode.AUTO;
            if (pdfDocument.getPageCount() > 1 && (isDoubleLayout || isAutoLayoutWithRoom)) {
                result = true;
            }
        }
        return result;
    }
}
