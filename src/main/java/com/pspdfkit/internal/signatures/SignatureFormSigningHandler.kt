package com.pspdfkit.internal.signatures

import android.graphics.PointF
import android.graphics.RectF
import android.os.Bundle
import com.pspdfkit.forms.SignatureFormElement
import com.pspdfkit.internal.ui.signatures.SignatureFragmentFactory
import com.pspdfkit.signatures.Signature
import com.pspdfkit.signatures.listeners.OnSignaturePickedListener
import com.pspdfkit.ui.PdfFragment
import com.pspdfkit.ui.signatures.SignatureInfoDialog

/**
 * Signs signature fields: a tap on a digitally signed field shows its signature info, a tap on an
 * unsigned field (no signature lies over it yet) opens the signature dialog, and the signature
 * made or picked there is placed in the field's rectangle. The field being signed is kept with the
 * screen's state, so a dialog open when the screen is recreated still signs it.
 */
class SignatureFormSigningHandler(private val fragment: PdfFragment) {
    /** The fully qualified name of the field whose signature dialog is open. */
    private var pendingField: String? = null

    init {
        fragment.savedStateRegistry.unregisterSavedStateProvider(STATE_KEY)
        fragment.savedStateRegistry.registerSavedStateProvider(STATE_KEY) { Bundle().apply { putString(STATE_KEY, pendingField) } }
        pendingField = fragment.savedStateRegistry.consumeRestoredStateForKey(STATE_KEY)?.getString(STATE_KEY)
        pendingField?.let { SignatureFragmentFactory.restore(fragment, signingListener(it)) }
    }

    /** A tap at a point (PDF coordinates) of a page; true when it opened the signing of a field there. */
    fun onPageTapped(pageIndex: Int, point: PointF): Boolean {
        val document = fragment.document ?: return false
        val formElement = document.formProvider.formElements.filterIsInstance<SignatureFormElement>().firstOrNull {
            it.annotation.pageIndex == pageIndex && pdfRect(it.annotation.boundingBox).contains(point.x, point.y)
        } ?: return false
        if (formElement.isSigned) {
            SignatureInfoDialog.show(fragment.childFragmentManager, formElement)
            return true
        }
        val field = pdfRect(formElement.annotation.boundingBox)
        if (document.annotationProvider.getAnnotations(pageIndex).any { it.isSignature && RectF.intersects(pdfRect(it.boundingBox), field) }) {
            return false
        }
        pendingField = formElement.fullyQualifiedName
        SignatureFragmentFactory.show(fragment, signingListener(formElement.fullyQualifiedName), SignatureFragmentFactory.defaultElectronicSignatureOptions(fragment))
        return true
    }

    private fun signingListener(fieldName: String) = object : OnSignaturePickedListener {
        override fun onSignaturePicked(signature: Signature) {
            pendingField = null
            val document = fragment.document ?: return
            val formElement = document.formProvider.getFormFieldWithFullyQualifiedName(fieldName)?.formElement ?: return
            val widget = formElement.annotation
            fragment.addAnnotationToPage(signature.toAnnotation(document, widget.pageIndex, widget.boundingBox))
        }

        override fun onDismiss() {
            pendingField = null
        }
    }

    /** A PDF rectangle (top above bottom) as a sorted one, whose contains and intersects work. */
    private fun pdfRect(rect: RectF) = RectF(rect).apply { sort() }

    private companion object {
        const val STATE_KEY = "com.pspdfkit.internal.signatures.SignatureFormSigningHandler.PENDING_FIELD"
    }
}
