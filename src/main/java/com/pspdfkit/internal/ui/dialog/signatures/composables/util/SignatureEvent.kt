/*
 * Sealed event type that carries one picked signature, a new list of checked signatures, or
 * cleared checks.
 */
package com.pspdfkit.internal.ui.dialog.signatures.composables.util

import com.pspdfkit.signatures.Signature

internal sealed interface SignatureEvent {
    data class OnSignaturePicked(val signature: Signature) : SignatureEvent

    data class OnCheckedItemsChanged(val signatures: List<Signature>) : SignatureEvent

    data object OnCheckedItemsCleared : SignatureEvent
}
