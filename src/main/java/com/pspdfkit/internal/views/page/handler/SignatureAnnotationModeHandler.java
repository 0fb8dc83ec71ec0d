/*
 * Places a signature picked in a dialog at the point the user tapped. startStampEditor converts
 * the tap from view to PDF coordinates, keeps it in touchPoint and opens the dialog with this
 * handler as its listener. onSignaturePicked turns the signature into an annotation at that point,
 * and onDismiss only closes the editor. onEnterMode also passes this handler to the factory's
 * restore step, as well as to show.
 */
package com.pspdfkit.internal.views.page.handler;

import android.graphics.PointF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.internal.specialMode.handler.AnnotatingSpecialModeHandler;
import com.pspdfkit.internal.ui.signatures.SignatureFragmentFactory;
import com.pspdfkit.internal.utilities.TransformationUtils;
import com.pspdfkit.internal.views.page.PageLayout;
import com.pspdfkit.internal.views.page.SpecialModeView;
import com.pspdfkit.signatures.Signature;
import com.pspdfkit.signatures.listeners.OnSignaturePickedListener;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

/**
 * Signature tool handler. A tap opens the signature dialog (the picker, without the licence's
 * electronic signatures), and the picked signature is placed on
 * the page, centred on the tapped point, as the annotation that the signature makes.
 */
public class SignatureAnnotationModeHandler extends BaseStampAnnotationModeHandler implements OnSignaturePickedListener {
    /**
     * PDF point of the latest tap. While it is null, onSignaturePicked adds nothing.
     */
    @Nullable private PointF touchPoint;

    public SignatureAnnotationModeHandler(@NonNull AnnotatingSpecialModeHandler handler, @NonNull AnnotationToolVariant toolVariant) {
        super(handler, toolVariant);
    }

    @Override
    public AnnotationTool getAnnotationTool() {
        return AnnotationTool.SIGNATURE;
    }

    @Override
    public PageModeHandlerType getPageModeHandlerType() {
        return PageModeHandlerType.SIGNATURE_ANNOTATIONS;
    }

    @Override
    public void onEnterMode(@Nullable SpecialModeView specialModeView) {
        super.onEnterMode(specialModeView);
        PdfFragment fragment = getHandler().getFragment();
        SignatureFragmentFactory.restore(fragment, this);
    }

    @Override
    public void startStampEditor(float x, float y) {
        PageLayout pageLayout = getPageLayout();
        // Taps made while another tool is active, or before the view has a page layout, open no
        // dialog.
        if (getHandler().getActiveAnnotationTool() != AnnotationTool.SIGNATURE || pageLayout == null) {
            return;
        }
        PointF pointF = new PointF(x, y);
        // The tap is converted while its page transform is at hand, so the stored point is in page
        // terms and no longer depends on the view.
        TransformationUtils.convertViewPointToPdfPoint(pointF, pageLayout.getPdfToViewTransformation(null));
        touchPoint = pointF;
        PdfFragment fragment = getHandler().getFragment();
        SignatureFragmentFactory.show(fragment, this, SignatureFragmentFactory.defaultElectronicSignatureOptions(fragment));
    }

    @Override
    public void onSignaturePicked(@NonNull Signature signature) {
        PdfDocument document = getDocument();
        PointF pointF = touchPoint;
        if (document == null || pointF == null) {
            return;
        }
        // finishStampEditor gets false after a pick, and onDismiss passes true.
        getHandler().getFragment().addAnnotationToPage(signature.toAnnotation(document, getPageIndex(), pointF));
        finishStampEditor(false);
    }

    @Override
    public void onDismiss() {
        finishStampEditor(true);
    }
}
