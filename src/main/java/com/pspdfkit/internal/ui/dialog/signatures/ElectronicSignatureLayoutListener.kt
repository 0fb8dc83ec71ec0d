package com.pspdfkit.internal.ui.dialog.signatures

import com.pspdfkit.signatures.Signature

/** Told by an electronic signature screen of the signature made in it. */
interface ElectronicSignatureLayoutListener {
    /** The signature is accepted; [isSaveSignatureChipSelected] tells whether the user asked to keep it. */
    fun onSignatureCreated(signature: Signature, isSaveSignatureChipSelected: Boolean)

    /** What the screen knew of how the signature was made, handed over before [onSignatureCreated]. */
    fun onSignatureUiDataCollected(signature: Signature, signatureUiData: SignatureUiData)
}
