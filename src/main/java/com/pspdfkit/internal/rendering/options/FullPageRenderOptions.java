/*
 * Render options for a whole page, which add one flag, cachePage, to the base settings. The
 * builder defaults cachePage to true and forwards every base setting, dontRenderText included, to
 * the private constructor. It extends withPageRenderConfiguration so that the configuration's
 * cachePage is applied after the base settings.
 */
package com.pspdfkit.internal.rendering.options;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.model.InternalPdfDocument;

import renderconfiguration.PageRenderConfiguration;

import java.util.ArrayList;
import java.util.List;

import annotation.AnnotationType;

import drawables.RenderedDrawable;

/** Render options for full-page (non-region) rendering. */
public class FullPageRenderOptions extends BaseRenderOptions {

    /**
     * Copied from the builder, which leaves it true unless cachePage(false) or a configuration
     * whose cachePage is false is applied.
     */
    public final boolean cachePage;

    private FullPageRenderOptions(
            @NonNull InternalPdfDocument document,
            int pageIndex,
            int priority,
            @Nullable Bitmap reuseBitmap,
            int bitmapWidth,
            int bitmapHeight,
            int paperColor,
            @Nullable Integer formHighlightColor,
            @Nullable Integer formItemHighlightColor,
            @Nullable Integer formRequiredFieldBorderColor,
            @Nullable Integer signHereOverlayBackgroundColor,
            boolean invertColors,
            boolean toGrayscale,
            @Nullable ArrayList<Integer> excludedAnnotations,
            @NonNull ArrayList<AnnotationType> excludedAnnotationTypes,
            @NonNull List<RenderedDrawable> pdfDrawables,
            boolean drawRedactAsRedacted,
            boolean showSignHereOverlay,
            boolean cachePage,
            boolean dontRenderText) {
        // Unlike the document editor variant, dontRenderText is forwarded here, so a value set on
        // the builder takes effect.
        super(
                document,
                pageIndex,
                priority,
                reuseBitmap,
                bitmapWidth,
                bitmapHeight,
                paperColor,
                formHighlightColor,
                formItemHighlightColor,
                formRequiredFieldBorderColor,
                signHereOverlayBackgroundColor,
                invertColors,
                toGrayscale,
                excludedAnnotations,
                excludedAnnotationTypes,
                pdfDrawables,
                drawRedactAsRedacted,
                showSignHereOverlay,
                dontRenderText);
        this.cachePage = cachePage;
    }

    /**
     * Public overload that takes an extra defaultConstructorMask and raw list types; the mask is
     * not read, and all other arguments go to the private constructor in the same order.
     */
    public FullPageRenderOptions(
            @NonNull InternalPdfDocument document,
            int pageIndex,
            int priority,
            @Nullable Bitmap reuseBitmap,
            int bitmapWidth,
            int bitmapHeight,
            int paperColor,
            @Nullable Integer formHighlightColor,
            @Nullable Integer formItemHighlightColor,
            @Nullable Integer formRequiredFieldBorderColor,
            @Nullable Integer signHereOverlayBackgroundColor,
            boolean invertColors,
            boolean toGrayscale,
            @Nullable ArrayList excludedAnnotations,
            @NonNull ArrayList excludedAnnotationTypes,
            @NonNull List pdfDrawables,
            boolean drawRedactAsRedacted,
            boolean showSignHereOverlay,
            boolean cachePage,
            boolean dontRenderText,
            int defaultConstructorMask) {
        this(
                document,
                pageIndex,
                priority,
                reuseBitmap,
                bitmapWidth,
                bitmapHeight,
                paperColor,
                formHighlightColor,
                formItemHighlightColor,
                formRequiredFieldBorderColor,
                signHereOverlayBackgroundColor,
                invertColors,
                toGrayscale,
                excludedAnnotations,
                excludedAnnotationTypes,
                pdfDrawables,
                drawRedactAsRedacted,
                showSignHereOverlay,
                cachePage,
                dontRenderText);
    }

    /**
     * Binds the base builder to this class, so inherited setters return
     * FullPageRenderOptions.Builder and can be chained with cachePage.
     */
    public static class Builder extends BaseRenderOptions.Builder<FullPageRenderOptions, Builder> {

        /**
         * Defaults to true, so a builder that never calls cachePage or withPageRenderConfiguration
         * builds options with cachePage true.
         */
        boolean cachePage = true;

        public Builder(@NonNull InternalPdfDocument document, int pageIndex) {
            super(document, pageIndex);
        }

        /**
         * Each call creates new options from the current builder values; the two builder-owned
         * lists are passed as the same instances, not copied.
         */
        @NonNull
        @Override
        public FullPageRenderOptions build() {
            return new FullPageRenderOptions(
                    document,
                    pageIndex,
                    priority,
                    reuseBitmap,
                    bitmapWidth,
                    bitmapHeight,
                    paperColor,
                    formHighlightColor,
                    formItemHighlightColor,
                    formRequiredFieldBorderColor,
                    signHereOverlayBackgroundColor,
                    invertColors,
                    toGrayscale,
                    excludedAnnotations,
                    excludedAnnotationTypes,
                    pdfDrawables,
                    drawRedactAsRedacted,
                    showSignHereOverlay,
                    cachePage,
                    dontRenderText);
        }

        /**
         * Supplies the concrete type that every inherited setter returns.
         */
        @NonNull
        @Override
        public Builder getThis() {
            return this;
        }

        /**
         * Returns this directly rather than through getThis(), which gives the same object here.
         */
        public Builder cachePage(boolean cachePage) {
            this.cachePage = cachePage;
            return this;
        }

        /**
         * Runs the base mapping first, which clears the reuse bitmap and resets
         * drawRedactAsRedacted, then sets cachePage from the configuration. For example, a
         * configuration with cachePage false yields options with cachePage false, even though the
         * builder default is true.
         */
        @NonNull
        @Override
        public Builder withPageRenderConfiguration(@NonNull PageRenderConfiguration configuration) {
            return super.withPageRenderConfiguration(configuration).cachePage(configuration.cachePage);
        }
    }
}
