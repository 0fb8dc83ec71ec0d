package com.pspdfkit.internal.signatures

import android.graphics.PointF
import android.graphics.RectF
import com.pspdfkit.forms.SignatureFormElement
import com.pspdfkit.internal.ui.signatures.SignatureFragmentFactory
import com.pspdfkit.signatures.Signature
import com.pspdfkit.signatures.listeners.OnSignaturePickedListener
import com.pspdfkit.ui.PdfFragment

/**
 * Signs signature fields: a tap on an unsigned field (no signature lies over it yet) opens the
 * signature dialog, and the signature made or picked there is placed in the field's rectangle.
 */
class SignatureFormSigningHandler(private val fragment: PdfFragment) {

    /** A tap at a point (PDF coordinates) of a page; true when it opened the signing of a field there. */
    fun onPageTapped(pageIndex: Int, point: PointF): Boolean {
        val document = fragment.document ?: return false
        val formElement = document.formProvider.formElements.filterIsInstance<SignatureFormElement>().firstOrNull {
            it.annotation.pageIndex == pageIndex && pdfRect(it.annotation.boundingBox).contains(point.x, point.y)
        } ?: return false
        val field = pdfRect(formElement.annotation.boundingBox)
        if (document.annotationProvider.getAnnotations(pageIndex).any { it.isSignature && RectF.intersects(pdfRect(it.boundingBox), field) }) {
            return false
        }
        SignatureFragmentFactory.show(fragment, object : OnSignaturePickedListener {
            override fun onSignaturePicked(signature: Signature) {
                fragment.addAnnotationToPage(signature.toAnnotation(document, pageIndex, formElement.annotation.boundingBox))
            }

            override fun onDismiss() = Unit
        }, SignatureFragmentFactory.defaultElectronicSignatureOptions(fragment))
        return true
    }

    /** A PDF rectangle (top above bottom) as a sorted one, whose contains and intersects work. */
    private fun pdfRect(rect: RectF) = RectF(rect).apply { sort() }
}
