/*
 * Render options for pages shown by the document editor, which add a NativeDocumentEditor
 * reference to the shared base settings. The builder takes the editor when it is created and
 * gathers the common settings through the inherited setters. It then passes those settings and the
 * editor to the private constructor, which always hands false for dontRenderText to the base
 * class.
 */
package com.pspdfkit.internal.rendering.options;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.jni.NativeDocumentEditor;
import com.pspdfkit.internal.model.InternalPdfDocument;

import java.util.ArrayList;
import java.util.List;

import annotation.AnnotationType;

import drawables.RenderedDrawable;

public class DocumentEditorPageRenderOptions extends BaseRenderOptions {
    /**
     * Set once, from the builder or the public constructor; no null check is made on it.
     */
    public final NativeDocumentEditor documentEditor;

    private DocumentEditorPageRenderOptions(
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
            NativeDocumentEditor documentEditor) {
        // The last argument is fixed at false, so these options always request text rendering, and
        // any dontRenderText set on the builder is not carried over.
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
                false);
        this.documentEditor = documentEditor;
    }

    /**
     * Public overload with the same arguments plus defaultConstructorMask. The mask is never read
     * and the lists are raw types, so each argument goes to the private constructor unchanged.
     */
    public DocumentEditorPageRenderOptions(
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
            NativeDocumentEditor documentEditor,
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
                documentEditor);
    }

    /**
     * Fixes the base builder's type parameters to this class, so inherited setters return this
     * Builder and build() yields DocumentEditorPageRenderOptions. It does not override
     * withPageRenderConfiguration, so the inherited version is used as it is.
     */
    public static class Builder extends BaseRenderOptions.Builder<DocumentEditorPageRenderOptions, Builder> {
        final NativeDocumentEditor documentEditor;

        /**
         * The editor is required up front because the field is final and no setter exists for it.
         */
        public Builder(@NonNull InternalPdfDocument document, int pageIndex, NativeDocumentEditor documentEditor) {
            super(document, pageIndex);
            this.documentEditor = documentEditor;
        }

        /**
         * Passes the builder's current values, including its own list instances, to the private
         * constructor; the builder can be called again, and each call makes a new options object.
         */
        @NonNull
        @Override
        public DocumentEditorPageRenderOptions build() {
            return new DocumentEditorPageRenderOptions(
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
                    documentEditor);
        }

        /**
         * Returning this lets every inherited setter return this Builder type.
         */
        @NonNull
        @Override
        public Builder getThis() {
            return this;
        }
    }
}
