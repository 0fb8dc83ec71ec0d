/*
 * Shows a free-text annotation together with a callout shape, which is a child view that covers
 * the whole view. The text editor is placed inside a separate edit-text rectangle. measureChildren
 * sizes both children and layoutChildren places them, using the same 90/270 rule: for quarter
 * turns the editor's width and height are swapped. setAnnotation, refresh, recycle,
 * refreshBoundingBox and onPageViewUpdated first run the parent's version and then forward the
 * call to the callout child, so both views stay in step.
 */
package com.pspdfkit.internal.views.annotations;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

import com.pspdfkit.annotations.FreeTextAnnotation;
import com.pspdfkit.annotations.configuration.AnnotationConfigurationRegistry;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.internal.utilities.FreeTextAnnotationExtensionsKt;
import com.pspdfkit.ui.overlay.OverlayLayoutParams;
import com.pspdfkit.utils.EdgeInsets;
import com.pspdfkit.utils.Size;

public final class FreeTextCalloutAnnotationView extends ScalableFreeTextAnnotationView {
    /**
     * Callout child; it receives the same annotation and lifecycle calls as this view and is laid
     * out over the full view bounds.
     */
    private final ShapeAnnotationView freeTextCallOutView;
    /**
     * Reused on every layout pass to hold the editor bounds after any quarter-turn rotation.
     */
    private final RectF rotatedEditTextRect;
    private final Matrix rotationMatrix;

    public FreeTextCalloutAnnotationView(Context context, PdfDocument document, PdfConfiguration configuration, AnnotationConfigurationRegistry annotationConfigurationRegistry) {
        super(context, document, configuration, annotationConfigurationRegistry);
        ShapeAnnotationView shapeAnnotationView = new ShapeAnnotationView(context, configuration, null);
        this.freeTextCallOutView = shapeAnnotationView;
        this.rotatedEditTextRect = new RectF();
        this.rotationMatrix = new Matrix();
        // As a child view it is measured in measureChildren and placed in layoutChildren.
        addView(shapeAnnotationView);
    }

    @Override
    public void layoutChildren() {
        FreeTextAnnotation annotation = getAnnotation();
        if (annotation != null) {
            int rotation = annotation.getRotation();
            // Starts from the unrotated rectangle, which is used unchanged for any rotation other
            // than 90 or 270.
            this.rotatedEditTextRect.set(getEditTextRect());
            // For quarter turns, the edit text is laid out in the rotated bounds.
            if (rotation == 90 || rotation == 270) {
                // Rotating about the rectangle's centre keeps it centred. For example, 0,0,100,40
                // turned 90 degrees around 50,20 maps to 30,-30,70,70.
                this.rotationMatrix.setRotate(rotation, getEditTextRect().centerX(), getEditTextRect().centerY());
                this.rotationMatrix.mapRect(this.rotatedEditTextRect, getEditTextRect());
            }
            // The float-to-int casts truncate toward zero.
            getEditTextView().layout((int) this.rotatedEditTextRect.left, (int) this.rotatedEditTextRect.top, (int) this.rotatedEditTextRect.right, (int) this.rotatedEditTextRect.bottom);
            this.freeTextCallOutView.layout(0, 0, getWidth(), getHeight());
        }
    }

    @Override
    public void measureChildren() {
        // The callout is forced to exactly this view's measured size.
        this.freeTextCallOutView.measure(View.MeasureSpec.makeMeasureSpec(getMeasuredWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(getMeasuredHeight(), View.MeasureSpec.EXACTLY));
        float width = getEditTextRect().width();
        float height = getEditTextRect().height();
        FreeTextAnnotation annotation = getAnnotation();
        Integer rotation = annotation != null ? Integer.valueOf(annotation.getRotation()) : null;
        // Width and height are swapped to match the bounding box that layoutChildren gets from
        // rotating a quarter turn.
        if ((rotation != null && rotation.intValue() == 90) || (rotation != null && rotation.intValue() == 270)) {
            width = getEditTextRect().height();
            height = getEditTextRect().width();
        }
        // Rounding up means a fractional size such as 40.2 is measured as 41.
        int widthSpec = View.MeasureSpec.makeMeasureSpec((int) ((float) Math.ceil(width)), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec((int) ((float) Math.ceil(height)), View.MeasureSpec.EXACTLY);
        getEditTextView().measure(widthSpec, heightSpec);
    }

    @Override
    public void onPageViewUpdated(Matrix pageToViewTransform, float pageScale) {
        super.onPageViewUpdated(pageToViewTransform, pageScale);
        OverlayLayoutParams overlayLayoutParams = (OverlayLayoutParams) getLayoutParams();
        OverlayLayoutParams calloutLayoutParams = (OverlayLayoutParams) this.freeTextCallOutView.getLayoutParams();
        // The parent's screen rectangle is copied first, and then the page rectangle is recomputed
        // from the new transform, so the callout tracks the same region.
        calloutLayoutParams.pageRect.getScreenRect().set(overlayLayoutParams.pageRect.getScreenRect());
        calloutLayoutParams.pageRect.updatePageRect(pageToViewTransform);
        this.freeTextCallOutView.onPageViewUpdated(pageToViewTransform, pageScale);
    }

    @Override
    public void recycle() {
        super.recycle();
        this.freeTextCallOutView.recycle();
    }

    @Override
    public void refresh() {
        super.refresh();
        this.freeTextCallOutView.refresh();
    }

    @Override
    public void refreshBoundingBox() {
        super.refreshBoundingBox();
        this.freeTextCallOutView.refreshBoundingBox();
    }

    @Override
    public void setAnnotation(FreeTextAnnotation annotation) {
        super.setAnnotation(annotation);
        this.freeTextCallOutView.setAnnotation(annotation);
    }

    @Override
    public void updateEditTextRectRotation90(FreeTextAnnotation annotation) {
        Size textBoxSize = FreeTextAnnotationExtensionsKt.getTextBoxSize(annotation, new RectF());
        EdgeInsets textInsets = annotation.getTextInsets();
        float top = 0.0f;
        boolean noTopInset = false;
        // A zero inset gives a zero offset. Otherwise the inset is scaled from PDF to view units.
        // For example, a left inset of 10 at scale 2 gives left 20, and a 50-wide text box then
        // ends at 120.
        boolean noLeftInset = textInsets.left == 0.0f;
        if (textInsets.top == 0.0f) {
            noTopInset = true;
        }
        float left = !noLeftInset ? getPdfToViewScale() * textInsets.left : 0.0f;
        if (!noTopInset) {
            top = getPdfToViewScale() * textInsets.top;
        }
        getEditTextRect().set(left, top, (getPdfToViewScale() * textBoxSize.width) + left, (getPdfToViewScale() * textBoxSize.height) + top);
    }
}
