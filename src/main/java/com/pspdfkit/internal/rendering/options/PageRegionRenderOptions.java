/*
 * Render options for drawing only a region of a page, which add the region's start coordinates and
 * the size of the whole page to the base settings. The builder collects these four ints through
 * its own setters and everything else through the inherited ones. build() passes all of them,
 * dontRenderText included, to the private constructor. withPageRenderConfiguration is overridden
 * only to keep the return type and adds nothing, so the region values stay as they were.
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

/** Render options for page region rendering. */
public class PageRegionRenderOptions extends BaseRenderOptions {

    /** x-coordinate where the region starts */
    public final int x;

    /** y-coordinate where the region starts */
    public final int y;

    /** Width of the whole page */
    public final int fullPageWidth;

    /** Height of the whole page */
    public final int fullPageHeight;

    /**
     * Nothing checks x and y against fullPageWidth, fullPageHeight or the bitmap size; the values
     * are stored as given.
     */
    private PageRegionRenderOptions(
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
            int x,
            int y,
            int fullPageWidth,
            int fullPageHeight,
            boolean dontRenderText) {
        // dontRenderText is passed through here, so the builder's value takes effect.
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
        this.x = x;
        this.y = y;
        this.fullPageWidth = fullPageWidth;
        this.fullPageHeight = fullPageHeight;
    }

    /**
     * Public overload with raw list types and a trailing defaultConstructorMask that is never
     * read; every other argument is forwarded, in order, to the private constructor.
     */
    public PageRegionRenderOptions(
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
            int x,
            int y,
            int fullPageWidth,
            int fullPageHeight,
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
                x,
                y,
                fullPageWidth,
                fullPageHeight,
                dontRenderText);
    }

    /**
     * Binds the base builder to this class, so inherited setters return this Builder and the
     * region setters can follow them in one chain.
     */
    public static class Builder extends BaseRenderOptions.Builder<PageRegionRenderOptions, PageRegionRenderOptions.Builder> {

        /**
         * These four start at 0 because they are plain int fields, so a builder that never calls
         * x, y, fullPageWidth or fullPageHeight builds a region at 0,0 with a zero-sized full
         * page.
         */
        int x;
        int y;
        int fullPageWidth;
        int fullPageHeight;

        public Builder(@NonNull InternalPdfDocument document, int pageIndex) {
            super(document, pageIndex);
        }

        /**
         * Each call makes a new options object from the current values; for example, after
         * x(512).y(256).fullPageWidth(2048).fullPageHeight(1536), the built options carry exactly
         * those four numbers along with the base settings.
         */
        @NonNull
        @Override
        public PageRegionRenderOptions build() {
            return new PageRegionRenderOptions(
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
                    x,
                    y,
                    fullPageWidth,
                    fullPageHeight,
                    dontRenderText);
        }

        @NonNull
        @Override
        public PageRegionRenderOptions.Builder getThis() {
            return this;
        }

        /**
         * Each region setter returns this directly and does not validate its argument, so negative
         * values are kept.
         */
        public Builder x(int x) {
            this.x = x;
            return this;
        }

        public Builder y(int y) {
            this.y = y;
            return this;
        }

        public Builder fullPageWidth(int fullPageWidth) {
            this.fullPageWidth = fullPageWidth;
            return this;
        }

        public Builder fullPageHeight(int fullPageHeight) {
            this.fullPageHeight = fullPageHeight;
            return this;
        }

        /**
         * Delegates to the base mapping without touching the region fields, so calling it before
         * or after the region setters gives the same result; unlike the full-page builder, there
         * is no cachePage to copy.
         */
        @NonNull
        @Override
        public Builder withPageRenderConfiguration(@NonNull PageRenderConfiguration configuration) {
            return super.withPageRenderConfiguration(configuration);
        }
    }
}
