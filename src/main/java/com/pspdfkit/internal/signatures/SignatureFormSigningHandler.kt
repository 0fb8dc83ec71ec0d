package com.pspdfkit.internal.signatures

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.pspdfkit.R
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.forms.SignatureFormElement
import com.pspdfkit.forms.SignatureFormField
import com.pspdfkit.internal.Modules
import com.pspdfkit.internal.jni.NativeLicenseFeatures
import com.pspdfkit.internal.ui.signatures.SignatureFragmentFactory
import com.pspdfkit.listeners.DocumentListener
import com.pspdfkit.listeners.DocumentSigningListener
import com.pspdfkit.signatures.Signature
import com.pspdfkit.signatures.SignatureAppearance
import com.pspdfkit.signatures.SignatureManager
import com.pspdfkit.signatures.listeners.OnSignaturePickedListener
import com.pspdfkit.signatures.signers.Signer
import com.pspdfkit.ui.PdfActivity
import com.pspdfkit.ui.PdfFragment
import com.pspdfkit.ui.signatures.SignatureInfoDialog
import com.pspdfkit.ui.signatures.SignatureSignerDialog
import com.pspdfkit.ui.special_mode.controller.AnnotationTool
import java.io.File

/**
 * Signs signature fields: a tap on a digitally signed field shows its signature info, a tap on an
 * unsigned field (no signature lies over it yet) opens the signature dialog (with the licence's
 * electronic signatures, or its digital signatures and a registered signer), and the signature
 * made or picked there is placed in the field's rectangle; with the licence's digital signatures and
 * a signer registered with the SignatureManager, the field is signed digitally with it instead. The
 * field being signed is kept with the screen's state, so a dialog open when the screen is recreated
 * still signs it.
 */
class SignatureFormSigningHandler(private val fragment: PdfFragment) {
    /** The fully qualified name of the field whose signature dialog is open. */
    private var pendingField: String? = null

    /** The screen shows the digitally signed document; a failure is told. */
    private val digitalSigningListener = object : DocumentSigningListener {
        override fun onDocumentSigned(signedDocumentUri: Uri) {
            (fragment.activity as? PdfActivity)?.setDocumentFromUri(signedDocumentUri, null)
        }

        override fun onDocumentSigningError(error: Throwable) {
            fragment.context?.let { Toast.makeText(it, error.message ?: error.toString(), Toast.LENGTH_LONG).show() }
        }

        override fun onSigningCancelled() {}
    }

    init {
        fragment.savedStateRegistry.unregisterSavedStateProvider(STATE_KEY)
        fragment.savedStateRegistry.registerSavedStateProvider(STATE_KEY) { Bundle().apply { putString(STATE_KEY, pendingField) } }
        pendingField = fragment.savedStateRegistry.consumeRestoredStateForKey(STATE_KEY)?.getString(STATE_KEY)
        pendingField?.let { SignatureFragmentFactory.restore(fragment, signingListener(it)) }
        // A signer dialog open when the screen was recreated signs on once the document is loaded again.
        fragment.addDocumentListener(object : DocumentListener {
            override fun onDocumentLoaded(document: PdfDocument) {
                SignatureSignerDialog.setListener(fragment.parentFragmentManager, digitalSigningListener)
                SignatureSignerDialog.restore(fragment.parentFragmentManager, document)
            }
        })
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
        // Signing the field takes the licence's electronic signatures (as the signature tool does), or
        // its digital signatures with a registered signer (which signs the field then).
        val features = Modules.getFeatures()
        if (!features.canUseAnnotationTool(fragment.configuration, AnnotationTool.SIGNATURE) &&
            !(SignatureManager.getSigners().isNotEmpty() && features.hasLicenseFeature(NativeLicenseFeatures.DIGITAL_SIGNATURES))
        ) {
            return false
        }
        sign(formElement)
        return true
    }

    /** Opens the signature dialog for the unsigned field: its signature is placed in the field. */
    fun sign(formElement: SignatureFormElement) {
        pendingField = formElement.fullyQualifiedName
        SignatureFragmentFactory.show(fragment, signingListener(formElement.fullyQualifiedName), SignatureFragmentFactory.defaultElectronicSignatureOptions(fragment))
    }

    private fun signingListener(fieldName: String) = object : OnSignaturePickedListener {
        override fun onSignaturePicked(signature: Signature) {
            pendingField = null
            val document = fragment.document ?: return
            val formElement = document.formProvider.getFormFieldWithFullyQualifiedName(fieldName)?.formElement ?: return
            val signers = SignatureManager.getSigners().values.toList()
            if (signers.isNotEmpty() && Modules.getFeatures().hasLicenseFeature(NativeLicenseFeatures.DIGITAL_SIGNATURES)) {
                // A registered signer signs the field digitally, the signature drawn as its graphic;
                // of several, the user picks one.
                val sign = { signer: Signer -> signDigitally(document, formElement.formField as SignatureFormField, signer, signature) }
                if (signers.size == 1) sign(signers[0]) else AlertDialog.Builder(fragment.requireContext()).setTitle(R.string.pspdf__certificate)
                    .setItems(signers.map { it.displayName }.toTypedArray()) { _, which -> sign(signers[which]) }.show()
                return
            }
            val widget = formElement.annotation
            fragment.addAnnotationToPage(signature.toAnnotation(document, widget.pageIndex, widget.boundingBox))
        }

        override fun onDismiss() {
            pendingField = null
        }
    }

    /**
     * Signs the field with the signer through the signer dialog, the signature's picture (an image
     * signature's image, else its ink drawn) as the appearance's graphic; the screen then shows the signed document.
     */
    private fun signDigitally(document: PdfDocument, field: SignatureFormField, signer: Signer, signature: Signature) {
        val context = fragment.requireContext()
        val bitmap = signature.bitmap ?: signature.boundingBox.let { box ->
            // The ink (PDF y up, one unit a dp; the box's top above its bottom) drawn at twice its size.
            Bitmap.createBitmap((box.width() * 2).toInt().coerceAtLeast(1), (-box.height() * 2).toInt().coerceAtLeast(1), Bitmap.Config.ARGB_8888).apply {
                val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    color = signature.inkColor
                    style = Paint.Style.STROKE
                    strokeWidth = signature.lineWidth * 2
                    strokeCap = Paint.Cap.ROUND
                }
                val canvas = Canvas(this)
                for (line in signature.lines) {
                    canvas.drawPath(Path().apply { line.forEachIndexed { i, p -> if (i == 0) moveTo(p.x * 2, height - p.y * 2) else lineTo(p.x * 2, height - p.y * 2) } }, paint)
                }
            }
        }
        val graphic = File.createTempFile("signature", ".png", context.cacheDir)
        graphic.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val appearance = SignatureAppearance.builder().setSignatureGraphic(SignatureAppearance.SignatureGraphic.fromBitmap(Uri.fromFile(graphic))).build()
        val options = SignatureSignerDialog.Options.Builder(document, field, signer).signatureAppearance(appearance)
        signature.biometricData?.let { options.biometricSignatureData(it) }
        SignatureSignerDialog.show(fragment.parentFragmentManager, options.build(), digitalSigningListener)
    }

    /** A PDF rectangle (top above bottom) as a sorted one, whose contains and intersects work. */
    private fun pdfRect(rect: RectF) = RectF(rect).apply { sort() }

    private companion object {
        const val STATE_KEY = "com.pspdfkit.internal.signatures.SignatureFormSigningHandler.PENDING_FIELD"
    }
}
