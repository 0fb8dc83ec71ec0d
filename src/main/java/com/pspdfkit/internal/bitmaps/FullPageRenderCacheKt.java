/*
 * Turns a page render config into the hash that CacheEntry stores and compares to decide whether a
 * cached full-page bitmap fits new render options. The same settings are also rendered as a
 * readable string.
 */
package com.pspdfkit.internal.bitmaps;

import com.pspdfkit.internal.rendering.options.InternalPageRenderConfig;

import java.util.Objects;

public final class FullPageRenderCacheKt {
    private static final String CACHE_KEY_PATTERN = "d[%s]p[%d]";
    /**
     * 104857600 bytes is 100 × 1024 × 1024, or 100 MiB.
     */
    private static final int DEFAULT_MAX_BYTES = 104857600;

    public static final int calculateCacheHash(InternalPageRenderConfig config) {
        // Objects.hash combines the values in array order, and collections contribute their own
        // hashCode. Any render option that changes the output must be listed here, or bitmaps
        // drawn with different settings would count as compatible.
        return Objects.hash(new Object[]{Boolean.valueOf(config.getDrawRedactAsRedacted()), Boolean.valueOf(config.getInvertColors()), Boolean.valueOf(config.getToGrayscale()), Boolean.valueOf(config.getSepia()), config.getOverprintPreview(), config.getBlackRendering(), config.getExcludedAnnotationTypes(), config.getExcludedAnnotations(), config.getFormHighlightColor(), config.getFormItemHighlightColor(), config.getFormRequiredFieldBorderColor(), config.getSignHereOverlayBackgroundColor(), Boolean.valueOf(config.getShowSignHereOverlay()), config.getPdfDrawables(), config.getPageExcludedAnnotations(), config.getRendererExcludedTypes(), Boolean.valueOf(config.isRedactionPreviewEnabled()), Boolean.valueOf(config.getRenderAnnotationsLayer())});
    }

    public static final String cacheKeyProperties(InternalPageRenderConfig config) {
        // The line starts with the same hash in hex. Drawables are shown only as a count.
        // Page-excluded annotations, renderer-excluded types, redaction preview and the
        // annotations-layer flag appear only through the hash.
        return "optsHash=" + Integer.toHexString(calculateCacheHash(config)) + " redactAsRedacted=" + config.getDrawRedactAsRedacted() + " invert=" + config.getInvertColors() + " gray=" + config.getToGrayscale() + " sepia=" + config.getSepia() + " overprint=" + config.getOverprintPreview() + " black=" + config.getBlackRendering() + " exTypes=" + config.getExcludedAnnotationTypes() + " exAnns=" + config.getExcludedAnnotations() + " formHi=" + config.getFormHighlightColor() + " formItemHi=" + config.getFormItemHighlightColor() + " formReqBorder=" + config.getFormRequiredFieldBorderColor() + " signBg=" + config.getSignHereOverlayBackgroundColor() + " showSign=" + config.getShowSignHereOverlay() + " drawables=" + config.getPdfDrawables().size();
    }
}
