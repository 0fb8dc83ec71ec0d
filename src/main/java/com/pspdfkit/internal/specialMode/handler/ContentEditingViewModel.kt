package com.pspdfkit.internal.specialMode.handler

import androidx.lifecycle.ViewModel

/** Hands the answer of the content editing save dialog ([SaveDialogFragment]) to the session that asked. */
internal class ContentEditingViewModel : ViewModel() {
    enum class SaveDialogAction { SAVE, DISCARD }

    var saveDialogActionListener: ((SaveDialogAction) -> Unit)? = null

    fun onSaveDialogAction(action: SaveDialogAction) {
        saveDialogActionListener?.invoke(action)
    }
}
