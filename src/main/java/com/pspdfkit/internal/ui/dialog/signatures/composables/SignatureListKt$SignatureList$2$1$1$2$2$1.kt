package com.pspdfkit.internal.ui.dialog.signatures.composables

import com.pspdfkit.internal.ui.dialog.signatures.composables.util.SignatureEvent
import com.pspdfkit.signatures.Signature
import unnamed.je5
import unnamed.k82
import unnamed.m82
import unnamed.o76

// Starts the selection with this signature when nothing is checked yet.
internal class SignatureItemLongPressAction(private val checkedItems: je5, private val signature: Signature, private val onSignatureEvent: m82) : k82 {
    fun handleLongPress() {
        // Does nothing once any item is checked. Only the first long press starts a selection, and
        // later ones are ignored.
        if (checkedItems.isEmpty()) {
            checkedItems.add(signature)
            onSignatureEvent.invoke(SignatureEvent.OnCheckedItemsChanged(checkedItems))
        }
    }

    override fun invoke(): Any { handleLongPress(); return o76.a }
}
