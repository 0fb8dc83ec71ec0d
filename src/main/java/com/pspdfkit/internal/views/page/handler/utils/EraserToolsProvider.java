/*
 * Builds eraser drawing objects from an annotating mode handler: a filled, anti-aliased paint in
 * the eraser outline colour, and a shape annotation view bound to the handler's configuration.
 */
package com.pspdfkit.internal.views.page.handler.utils;

import android.content.Context;
import android.graphics.Paint;

import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.internal.specialMode.handler.AnnotatingSpecialModeHandler;
import com.pspdfkit.internal.ui.inspector.EraserThemeConfiguration;
import com.pspdfkit.internal.utilities.DrawingUtils;
import com.pspdfkit.internal.views.annotations.ShapeAnnotationView;

import java.util.Objects;

public final class EraserToolsProvider {
    public static final int $stable = 0;
    public static final EraserToolsProvider INSTANCE = new EraserToolsProvider();

    private EraserToolsProvider() {
    }

    public static final Paint getEraserCirclePaint(AnnotatingSpecialModeHandler annotatingSpecialModeHandler) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        // requireNonNull throws if the handler has no context.
        Context context = Objects.requireNonNull(annotatingSpecialModeHandler.getContext());
        paint.setColor(new EraserThemeConfiguration(context).getEraserOutlineColor());
        paint.setAntiAlias(true);
        paint.setDither(true);
        // The grayscale and invert flags of the handler's configuration become a colour filter on
        // the paint.
        paint.setColorFilter(DrawingUtils.getColorFilter(annotatingSpecialModeHandler.getConfiguration().isToGrayscale(), annotatingSpecialModeHandler.getConfiguration().isInvertColors()));
        return paint;
    }

    public static final ShapeAnnotationView getExtractedAnnotationsView(AnnotatingSpecialModeHandler annotatingSpecialModeHandler) {
        PdfConfiguration configuration = annotatingSpecialModeHandler.getConfiguration();
        return new ShapeAnnotationView(Objects.requireNonNull(annotatingSpecialModeHandler.getContext()), configuration, null);
    }
}
