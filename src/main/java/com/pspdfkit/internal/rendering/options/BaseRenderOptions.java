/*
 * Holds the immutable settings for rendering one page of an internal PDF document into a bitmap,
 * along with a self-typed builder that subclasses extend. The builder starts from fixed defaults
 * and is changed through fluent setters. Each setter returns getThis(), so a chain keeps the
 * subclass type. A subclass's build() copies every builder field into its own constructor, which
 * passes them up to this one. withPageRenderConfiguration fills most visual settings from a
 * PageRenderConfiguration in one call.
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

public abstract class BaseRenderOptions {
    /**
     * Null means no form highlight color is given; the same holds for the other nullable Integer
     * colors below.
     */
    @Nullable
    public final Integer formHighlightColor;

    @Nullable
    public final Integer formItemHighlightColor;

    @Nullable
    public final Integer formRequiredFieldBorderColor;

    @Nullable
    public final Integer signHereOverlayBackgroundColor;
    public final int paperColor;
    public final boolean invertColors;
    public final boolean toGrayscale;
    public final boolean drawRedactAsRedacted;
    public final boolean showSignHereOverlay;
    /**
     * Stored as the reference passed in and may be null, whereas the two lists after it are
     * expected to be non-null.
     */
    public final ArrayList<Integer> excludedAnnotations;
    public final ArrayList<AnnotationType> excludedAnnotationTypes;
    public final List<RenderedDrawable> pdfDrawables;
    public final InternalPdfDocument document;
    public final int pageIndex;
    public final int priority;
    public final int bitmapWidth;
    public final int bitmapHeight;
    public final Bitmap reuseBitmap;
    public final boolean dontRenderText;

    public BaseRenderOptions(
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
            boolean dontRenderText) {
        // Fields are assigned as given, with no range or null checks, so the list fields share
        // storage with whatever the caller passed.
        this.document = document;
        this.pageIndex = pageIndex;
        this.priority = priority;
        this.reuseBitmap = reuseBitmap;
        this.bitmapWidth = bitmapWidth;
        this.bitmapHeight = bitmapHeight;
        this.paperColor = paperColor;
        this.formHighlightColor = formHighlightColor;
        this.formItemHighlightColor = formItemHighlightColor;
        this.formRequiredFieldBorderColor = formRequiredFieldBorderColor;
        this.signHereOverlayBackgroundColor = signHereOverlayBackgroundColor;
        this.invertColors = invertColors;
        this.toGrayscale = toGrayscale;
        this.excludedAnnotations = excludedAnnotations;
        this.excludedAnnotationTypes = excludedAnnotationTypes;
        this.pdfDrawables = pdfDrawables;
        this.drawRedactAsRedacted = drawRedactAsRedacted;
        this.showSignHereOverlay = showSignHereOverlay;
        this.dontRenderText = dontRenderText;
    }

    /**
     * B is the concrete builder itself, so setters inherited from here return the subclass type
     * and its own setters stay reachable in the same chain, e.g. new
     * FullPageRenderOptions.Builder(doc, 0).priority(1).cachePage(false).
     */
    public static abstract class Builder<T extends BaseRenderOptions, B extends Builder<T, B>> {
        final InternalPdfDocument document;
        final int pageIndex;

        @Nullable
        Integer formHighlightColor;

        @Nullable
        Integer formItemHighlightColor;

        @Nullable
        Integer formRequiredFieldBorderColor;

        @Nullable
        Integer signHereOverlayBackgroundColor;

        /**
         * The builder owns these two lists and fills them by copying. Each subclass's build()
         * hands these same instances to the options, so changing them through the builder after
         * build also changes options already built.
         */
        final ArrayList<AnnotationType> excludedAnnotationTypes = new ArrayList();
        final List<RenderedDrawable> pdfDrawables = new ArrayList();
        /**
         * Defaults used when a setter is never called: priority 3, no bitmap to reuse, zero bitmap
         * size, paper color -1, showSignHereOverlay on and every other flag off.
         */
        int priority = 3;
        Bitmap reuseBitmap = null;
        int bitmapWidth = 0;
        int bitmapHeight = 0;
        int paperColor = -1;
        boolean invertColors = false;
        boolean toGrayscale = false;
        boolean dontRenderText = false;
        /**
         * Unlike the type list, this list is kept by reference and stays null unless it is set.
         */
        ArrayList<Integer> excludedAnnotations = null;
        boolean drawRedactAsRedacted = false;
        boolean showSignHereOverlay = true;

        public Builder(@NonNull InternalPdfDocument document, int pageIndex) {
            this.document = document;
            this.pageIndex = pageIndex;
        }

        public abstract T build();

        public B dontRenderText(boolean dontRenderText) {
            this.dontRenderText = dontRenderText;
            return getThis();
        }

        public B drawRedactAsRedacted(boolean drawRedactAsRedacted) {
            this.drawRedactAsRedacted = drawRedactAsRedacted;
            return getThis();
        }

        /**
         * Replaces rather than appends: the builder's list is cleared and then receives every
         * element of the argument.
         */
        public B excludedAnnotationTypes(@NonNull ArrayList<AnnotationType> excludedAnnotationTypes) {
            this.excludedAnnotationTypes.clear();
            this.excludedAnnotationTypes.addAll(excludedAnnotationTypes);
            return getThis();
        }

        /**
         * Stores the caller's list itself, not a copy; null is allowed.
         */
        public B excludedAnnotations(@Nullable ArrayList<Integer> excludedAnnotations) {
            this.excludedAnnotations = excludedAnnotations;
            return getThis();
        }

        public B formHighlightColor(@Nullable Integer color) {
            this.formHighlightColor = color;
            return getThis();
        }

        public B formItemHighlightColor(@Nullable Integer color) {
            this.formItemHighlightColor = color;
            return getThis();
        }

        public B formRequiredFieldBorderColor(@Nullable Integer color) {
            this.formRequiredFieldBorderColor = color;
            return getThis();
        }

        /**
         * Each subclass returns this; the setters rely on it to keep the builder's concrete type
         * in the chain.
         */
        public abstract B getThis();

        public B invertColors(boolean invertColors) {
            this.invertColors = invertColors;
            return getThis();
        }

        public B paperColor(int paperColor) {
            this.paperColor = paperColor;
            return getThis();
        }

        public B priority(int priority) {
            this.priority = priority;
            return getThis();
        }

        public B renderedDrawables(@NonNull List<RenderedDrawable> pdfDrawables) {
            this.pdfDrawables.clear();
            this.pdfDrawables.addAll(pdfDrawables);
            return getThis();
        }

        public B reuseBitmap(@Nullable Bitmap reuseBitmap) {
            this.reuseBitmap = reuseBitmap;
            return getThis();
        }

        public B showSignHereOverlay(boolean showSignHereOverlay) {
            this.showSignHereOverlay = showSignHereOverlay;
            return getThis();
        }

        public B signHereOverlayBackgroundColor(@Nullable Integer color) {
            this.signHereOverlayBackgroundColor = color;
            return getThis();
        }

        public B toGrayscale(boolean toGrayscale) {
            this.toGrayscale = toGrayscale;
            return getThis();
        }

        public B bitmapHeight(int height) {
            this.bitmapHeight = height;
            return getThis();
        }

        public B bitmapWidth(int width) {
            this.bitmapWidth = width;
            return getThis();
        }

        /**
         * Starts by dropping any reusable bitmap and forcing drawRedactAsRedacted to false,
         * whatever was set before. It then copies the paper color, form and sign-here colors,
         * grayscale, inversion, drawables and the sign-here flag from the configuration. Priority,
         * bitmap size, excluded annotations and dontRenderText keep their current builder values.
         * The drawables are copied into the builder's own list through renderedDrawables.
         */
        @NonNull
        public B withPageRenderConfiguration(@NonNull PageRenderConfiguration configuration) {
            return reuseBitmap(null)
                    .paperColor(configuration.paperColor)
                    .formHighlightColor(configuration.formHighlightColor)
                    .formItemHighlightColor(configuration.formItemHighlightColor)
                    .formRequiredFieldBorderColor(configuration.formRequiredFieldBorderColor)
                    .signHereOverlayBackgroundColor(configuration.signHereOverlayBackgroundColor)
                    .toGrayscale(configuration.toGrayscale)
                    .invertColors(configuration.invertColors)
                    .drawRedactAsRedacted(false)
                    .renderedDrawables(configuration.drawables)
                    .showSignHereOverlay(configuration.showSignHereOverlay);
        }
    }
}
