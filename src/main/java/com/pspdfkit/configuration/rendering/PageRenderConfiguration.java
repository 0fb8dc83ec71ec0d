/*
 * Describes how one page is drawn into a bitmap, as an immutable value that only its Builder can
 * make. The Builder holds mutable defaults, and each setter changes one of them and returns the
 * builder for chaining. build() copies all fields into a new instance of final fields, so later
 * changes to the builder don't affect configurations already built.
 */
package com.pspdfkit.configuration.rendering;

import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** How a page is rendered into a bitmap: its colours, form highlights, and whether it is cached. */
public final class PageRenderConfiguration {
    @ColorInt public final int paperColor;
    /**
     * These colours are boxed and nullable so that "unset" can be told apart from any colour,
     * since every int is a valid ARGB value.
     */
    @Nullable public final Integer formHighlightColor;
    @Nullable public final Integer formItemHighlightColor;
    @Nullable public final Integer formRequiredFieldBorderColor;
    @Nullable public final Integer signHereOverlayBackgroundColor;
    public final boolean showSignHereOverlay;
    public final boolean invertColors;
    public final boolean toGrayscale;
    /** Whether the page is toned sepia. */
    public final boolean sepia;
    public final boolean cachePage;

    /**
     * The constructor is private, so instances come only from Builder.build(), which passes the
     * builder itself; each field is copied at that moment.
     */
    private PageRenderConfiguration(Builder builder) {
        paperColor = builder.paperColor;
        formHighlightColor = builder.formHighlightColor;
        formItemHighlightColor = builder.formItemHighlightColor;
        formRequiredFieldBorderColor = builder.formRequiredFieldBorderColor;
        signHereOverlayBackgroundColor = builder.signHereOverlayBackgroundColor;
        showSignHereOverlay = builder.showSignHereOverlay;
        invertColors = builder.invertColors;
        toGrayscale = builder.toGrayscale;
        sepia = builder.sepia;
        cachePage = builder.cachePage;
    }

    /** Builds a {@link PageRenderConfiguration}: white paper, no highlights, cached. */
    public static final class Builder {
        /**
         * Defaults are white paper, the sign-here overlay shown and the page cached; the Integer
         * colours start null and the other flags false. The shown setters change only
         * invertColors, toGrayscale, sepia and cachePage, so the remaining fields keep these
         * defaults.
         */
        private int paperColor = Color.WHITE;
        private Integer formHighlightColor;
        private Integer formItemHighlightColor;
        private Integer formRequiredFieldBorderColor;
        private Integer signHereOverlayBackgroundColor;
        private boolean showSignHereOverlay = true;
        private boolean invertColors;
        private boolean toGrayscale;
        private boolean sepia;
        private boolean cachePage = true;

        @NonNull
        public Builder invertColors(boolean invertColors) {
            this.invertColors = invertColors;
            return this;
        }

        @NonNull
        public Builder toGrayscale(boolean toGrayscale) {
            this.toGrayscale = toGrayscale;
            return this;
        }

        @NonNull
        public Builder sepia(boolean sepia) {
            this.sepia = sepia;
            return this;
        }

        /** Whether the rendered page is kept in the page cache. */
        @NonNull
        public Builder cache(boolean cachePage) {
            this.cachePage = cachePage;
            return this;
        }

        @NonNull
        public PageRenderConfiguration build() {
            return new PageRenderConfiguration(this);
        }
    }
}
