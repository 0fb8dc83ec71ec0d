/*
 * Adds a signature to the shared checked list on long press and reports the new list, but only
 * while no item is checked.
 */
package com.pspdfkit.internal.ui.dialog.signatures.composables

import com.pspdfkit.internal.ui.dialog.signatures.composables.util.SignatureEvent
import com.pspdfkit.signatures.Signature
import androidx.compose.runtime.snapshots.SnapshotStateList

// Starts the selection with this signature when nothing is checked yet.
internal class SignatureItemLongPressAction(private val checkedItems: SnapshotStateList<Signature>, private val signature: Signature, private val onSignatureEvent: (SignatureEvent) -> Unit) : () -> Unit {
    fun handleLongPress() {
        // A long press on any row, checked or not, is ignored once the list is non-empty.
        if (checkedItems.isEmpty()) {
            checkedItems.add(signature)
            onSignatureEvent.invoke(SignatureEvent.OnCheckedItemsChanged(checkedItems))
        }
    }

    override fun invoke() = handleLongPress()
}
