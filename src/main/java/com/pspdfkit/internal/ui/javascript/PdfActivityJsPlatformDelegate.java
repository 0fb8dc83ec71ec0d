/*
 * Connects document JavaScript requests to the PDF activity UI. Only printing is handled here.
 * printDocument either opens the print dialog or prints directly with the script's options. Every
 * other request goes to the interface's default implementation.
 */
package com.pspdfkit.internal.ui.javascript;

import com.pspdfkit.internal.document.javascript.JsAlertResult;
import com.pspdfkit.internal.document.javascript.JsMailParams;
import com.pspdfkit.internal.document.javascript.JsPlatformDelegate;
import com.pspdfkit.internal.document.javascript.JsPrintParams;
import com.pspdfkit.internal.ui.PdfUiImpl;

public final class PdfActivityJsPlatformDelegate implements JsPlatformDelegate {
    public static final int $stable = PdfUiImpl.$stable;
    private final PdfUiImpl pdfUiImpl;

    public PdfActivityJsPlatformDelegate(PdfUiImpl pdfUiImpl) {
        this.pdfUiImpl = pdfUiImpl;
    }

    @Override // com.pspdfkit.internal.document.javascript.JsPlatformDelegate
    public Integer getPageNumber() {
        // Uses the interface default. URL launch, mail, page setting, icon import and alerts do
        // the same, so none of them reach the UI object.
        return JsPlatformDelegate.super.getPageNumber();
    }

    public final PdfUiImpl getPdfUiImpl() {
        return this.pdfUiImpl;
    }

    @Override // com.pspdfkit.internal.document.javascript.JsPlatformDelegate
    public boolean importButtonIcon(int pageIndex, int annotationId) {
        return JsPlatformDelegate.super.importButtonIcon(pageIndex, annotationId);
    }

    @Override // com.pspdfkit.internal.document.javascript.JsPlatformDelegate
    public boolean launchUrl(String url) {
        return JsPlatformDelegate.super.launchUrl(url);
    }

    @Override // com.pspdfkit.internal.document.javascript.JsPlatformDelegate
    public boolean mailDocument(JsMailParams jsMailParams) {
        return JsPlatformDelegate.super.mailDocument(jsMailParams);
    }

    @Override // com.pspdfkit.internal.document.javascript.JsPlatformDelegate
    public boolean printDocument(JsPrintParams jsPrintParams) {
        // When the script asks for UI, the user chooses the settings in the dialog. Otherwise the
        // script's print options are applied without asking.
        if (jsPrintParams.getUiEnabled()) {
            this.pdfUiImpl.showPrintDialog();
        } else {
            this.pdfUiImpl.performPrint(jsPrintParams.getPrintOptions());
        }
        // Returns true on both branches, whatever the print call does.
        return true;
    }

    @Override // com.pspdfkit.internal.document.javascript.JsPlatformDelegate
    public boolean setPageNumber(int pageNumber) {
        return JsPlatformDelegate.super.setPageNumber(pageNumber);
    }

    @Override // com.pspdfkit.internal.document.javascript.JsPlatformDelegate
    public JsAlertResult showAlert(String title, String message) {
        return JsPlatformDelegate.super.showAlert(title, message);
    }
}
