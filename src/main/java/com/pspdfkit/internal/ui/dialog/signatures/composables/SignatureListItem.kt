package com.pspdfkit.internal.ui.dialog.signatures.composables

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.viewinterop.AndroidView
import com.pspdfkit.R
import com.pspdfkit.internal.ui.dialog.signatures.SignatureLayoutStyle
import com.pspdfkit.internal.ui.dialog.signatures.SignatureView
import com.pspdfkit.signatures.Signature

/**
 * Draws one stored signature as a full-width row whose background follows [selected], with click
 * and long-click handlers.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun SignatureListItem(
    signature: Signature,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
    selected: Boolean,
    modifier: Modifier,
    signatureLayoutStyle: SignatureLayoutStyle,
) {
    // The selected and unselected backgrounds both come from the layout style.
    val backgroundColor = Color(
        if (selected) signatureLayoutStyle.signatureListSelectedItemBackground else signatureLayoutStyle.signatureListItemBackground,
    )
    Row(modifier = modifier.combinedClickable(onLongClick = onLongClick, onClick = onClick).background(backgroundColor)) {
        // The view is made again only when the signature changes; every one gets the same id.
        AndroidView(
            factory = { context ->
                SignatureView(context).apply {
                    id = R.id.pspdf__signature_view
                    setSignature(signature)
                }
            },
            modifier = Modifier.weight(1f).fillMaxSize(),
            update = { it.setSignature(signature) },
        )
    }
}
