/*
 * Extends the base annotation view factory so that stamp annotations with a bitmap get a pooled
 * InstantAssetAnnotationView instead of the base view. createAnnotationView takes these views from
 * a recycler, and recycleAnnotationView returns them to it and drops them from the rendered view
 * list. isAnnotationViewCompatibleWithAnnotationRenderStrategy keeps asset views paired only with
 * image stamps. Any other annotation or view falls through to the base class.
 */
package com.pspdfkit.internal.instant.views.annotations;

import android.content.Context;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.instant.ui.InstantPdfFragment;
import com.pspdfkit.internal.utilities.recycler.Recyclable;
import com.pspdfkit.internal.utilities.recycler.Recycler;
import com.pspdfkit.internal.views.annotations.AnnotationView;
import com.pspdfkit.internal.views.annotations.AnnotationViewsFactory;
import com.pspdfkit.ui.rendering.AnnotationOverlayRenderStrategy;

import unnamed.AnnotationErrorLogger;

public final class InstantAnnotationViewsFactory extends AnnotationViewsFactory {
    public static final int $stable = 8;
    /**
     * Hands out asset views in createAnnotationView and takes them back in recycleAnnotationView.
     */
    private final Recycler<InstantAssetAnnotationView> imageStampAnnotationViewRecycler;

    public InstantAnnotationViewsFactory(Context context, InstantPdfFragment instantPdfFragment, PdfConfiguration pdfConfiguration) {
        super(context, instantPdfFragment, pdfConfiguration);
        this.imageStampAnnotationViewRecycler = new Recycler<>(5);
    }

    @Override
    public AnnotationView<?> createAnnotationView(Annotation annotation, AnnotationOverlayRenderStrategy.Strategy strategy) {
        PdfDocument document = getPdfFragment().getDocument();
        // Asset views need the loaded document when they are built, so without one the error is
        // reported and null is returned instead of a view.
        if (document == null) {
            AnnotationErrorLogger.reportError("Annotation view can be created only while document is loaded!");
            return null;
        }
        if (annotation.getType() == AnnotationType.STAMP && ((StampAnnotation) annotation).hasBitmap()) {
            // The lambda passed to get builds a fresh asset view from the factory's context, its
            // configuration and the current document.
            Recyclable recyclable = this.imageStampAnnotationViewRecycler.get(() -> createAnnotationView$lambda$0(this, document));
            InstantAssetAnnotationView instantAssetAnnotationView = (InstantAssetAnnotationView) recyclable;
            // The view is rebound to this annotation on every call, whether it is new or came from
            // the pool.
            instantAssetAnnotationView.setAnnotation(annotation);
            // Only views the base class counts as rendered are tracked, which matches the removal
            // in recycleAnnotationView.
            if (isRenderedAnnotationView(instantAssetAnnotationView)) {
                getRenderedAnnotationViews().add(instantAssetAnnotationView);
            }
            return instantAssetAnnotationView;
        }
        // Everything else, including stamps without a bitmap, goes through the base factory.
        return super.createAnnotationView(annotation, strategy);
    }

    private static final InstantAssetAnnotationView createAnnotationView$lambda$0(InstantAnnotationViewsFactory instantAnnotationViewsFactory, PdfDocument pdfDocument) {
        return new InstantAssetAnnotationView(instantAnnotationViewsFactory.getContext(), instantAnnotationViewsFactory.getConfiguration(), pdfDocument);
    }

    @Override
    public boolean isAnnotationViewCompatibleWithAnnotationRenderStrategy(AnnotationView<?> annotationView) {
        Annotation annotation = annotationView.getAnnotation();
        if (annotation == null) {
            // A view with no bound annotation is never compatible.
            return false;
        }
        // For stamps with a bitmap, or asset views, the base check is skipped. Only an
        // InstantAssetAnnotationView holding a stamp with a bitmap counts as compatible.
        boolean isImageStamp = annotation.getType() == AnnotationType.STAMP && ((StampAnnotation) annotation).hasBitmap();
        if (isImageStamp || annotationView instanceof InstantAssetAnnotationView) {
            return isImageStamp && annotationView instanceof InstantAssetAnnotationView;
        }
        // The view is neither an image stamp nor an asset view, so the base rule decides.
        return super.isAnnotationViewCompatibleWithAnnotationRenderStrategy(annotationView);
    }

    @Override
    public void recycleAnnotationView(AnnotationView<?> annotationView) {
        if (annotationView instanceof InstantAssetAnnotationView) {
            // Asset views go back into this factory's pool, not the base class's, and leave the
            // rendered list they may have joined in createAnnotationView.
            this.imageStampAnnotationViewRecycler.recycle((InstantAssetAnnotationView) annotationView);
            getRenderedAnnotationViews().remove(annotationView);
        } else {
            super.recycleAnnotationView(annotationView);
        }
    }
}
