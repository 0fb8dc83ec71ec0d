package com.pspdfkit.ui.signatures

import android.os.Parcelable
import com.pspdfkit.configuration.signatures.SignatureColorOptions
import com.pspdfkit.configuration.signatures.SignatureCreationMode
import com.pspdfkit.configuration.signatures.SignatureSavingStrategy
import kotlinx.parcelize.Parcelize

/**
 * What the electronic signature dialog offers: the ways to make a signature, their ink colours, the
 * drawn ink's thickness and alpha, and whether it keeps the signatures made in it.
 */
@Parcelize
data class ElectronicSignatureOptions(
    val signatureSavingStrategy: SignatureSavingStrategy,
    val signatureColorOptions: SignatureColorOptions,
    val signatureCreationModes: List<SignatureCreationMode>,
    val defaultThickness: Float,
    val defaultAlpha: Float,
) : Parcelable
