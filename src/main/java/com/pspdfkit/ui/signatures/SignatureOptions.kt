package com.pspdfkit.ui.signatures

import android.os.Parcelable
import com.pspdfkit.configuration.forms.SignaturePickerOrientation
import com.pspdfkit.configuration.signatures.SignatureSavingStrategy
import kotlinx.parcelize.Parcelize

/** How the signature picker shows itself and whether it keeps the signatures made in it. */
@Parcelize
data class SignatureOptions(
    val signaturePickerOrientation: SignaturePickerOrientation,
    val signatureSavingStrategy: SignatureSavingStrategy,
) : Parcelable
