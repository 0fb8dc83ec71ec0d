/*
 * Turns a tap on one signature row into either a change to the shared checked list or a pick, and
 * reports the result through onSignatureEvent.
 */
package com.pspdfkit.internal.ui.dialog.signatures.composables

import com.pspdfkit.internal.ui.dialog.signatures.composables.util.SignatureEvent
import com.pspdfkit.signatures.Signature
import androidx.compose.runtime.snapshots.SnapshotStateList

// Toggles the signature while items are checked, otherwise picks it.
internal class SignatureItemClickAction(private val checkedItems: SnapshotStateList<Signature>, private val signature: Signature, private val onSignatureEvent: (SignatureEvent) -> Unit) : () -> Unit {
    fun handleClick() {
        if (checkedItems.contains(signature)) {
            checkedItems.remove(signature)
        } else {
            if (checkedItems.isNotEmpty()) {
                checkedItems.add(signature)
            } else {
                onSignatureEvent.invoke(SignatureEvent.OnSignaturePicked(signature))
            }
        }
        // Sent on every click. A plain pick with nothing checked also reports the still-empty
        // list, after OnSignaturePicked.
        onSignatureEvent.invoke(SignatureEvent.OnCheckedItemsChanged(checkedItems))
    }

    override fun invoke() = handleClick()
}
