package com.pspdfkit.internal.ui.dialog.signatures.composables

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.pspdfkit.R
import com.pspdfkit.internal.ui.dialog.signatures.SaveSignatureChip

/**
 * The save-signature chip, shown while [isVisible]: it starts as [isSelected], and each tap toggles
 * it and hands its new selection to [onSelectedChange].
 */
@Composable
internal fun SaveSignature(
    isVisible: Boolean,
    isSelected: Boolean,
    onSelectedChange: (Boolean) -> Unit,
    modifier: Modifier,
) {
    AnimatedVisibility(isVisible, modifier) {
        Box {
            AndroidView(
                factory = { context ->
                    SaveSignatureChip(context).apply {
                        id = R.id.pspdf__signature_save_checkbox
                        text = context.getString(R.string.pspdf__electronic_signature_save_signature)
                        this.isSelected = isSelected
                        // Toggles before invoking, so the callback receives the new selection state.
                        setOnClickListener {
                            this.isSelected = !this.isSelected
                            onSelectedChange(this.isSelected)
                        }
                    }
                },
            )
        }
    }
}
