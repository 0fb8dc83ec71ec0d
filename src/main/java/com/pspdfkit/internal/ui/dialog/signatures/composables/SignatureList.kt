package com.pspdfkit.internal.ui.dialog.signatures.composables

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.pspdfkit.R
import com.pspdfkit.internal.ui.dialog.signatures.SignatureLayoutStyle
import com.pspdfkit.internal.ui.dialog.signatures.composables.util.SignatureEvent
import com.pspdfkit.internal.ui.dialog.signatures.composables.util.rememberMutableStateListOf
import com.pspdfkit.signatures.Signature

/**
 * The saved signatures, one row each (kept by the signature's id), or a "no signatures" text while
 * there are none. A tap picks a signature; a long tap starts checking signatures (then taps check
 * and uncheck them); each change of the checked signatures is told as an event.
 */
@Composable
internal fun SignatureList(
    signatures: List<Signature>,
    onSignatureEvent: (SignatureEvent) -> Unit,
    shouldClearCheckedItems: Boolean,
    modifier: Modifier,
    style: SignatureLayoutStyle,
) {
    // Maintains the checked items state across recompositions, allowing users to pick multiple signatures or a single one.
    val checkedItems = rememberMutableStateListOf<Signature>()

    // Clears the checked items when requested and notifies the listener, so no stale checked items remain.
    LaunchedEffect(shouldClearCheckedItems) {
        if (shouldClearCheckedItems) {
            // The list is cleared before the listener is called, so the listener sees it empty.
            checkedItems.clear()
            onSignatureEvent(SignatureEvent.OnCheckedItemsCleared)
        }
    }

    Box(modifier = modifier) {
        if (signatures.isNotEmpty()) {
            val key = remember { { _: Int, signature: Any? -> (signature as Signature).id } }
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                items(signatures.size, SignatureItemsKey(key, signatures), SignatureItemsContentType(signatures)) { itemIndex ->
                    val signature = signatures[itemIndex]
                    SignatureListItem(
                        signature,
                        remember(checkedItems, signature, onSignatureEvent) { SignatureItemClickAction(checkedItems, signature, onSignatureEvent) },
                        remember(checkedItems, signature, onSignatureEvent) { SignatureItemLongPressAction(checkedItems, signature, onSignatureEvent) },
                        checkedItems.contains(signature),
                        Modifier.fillMaxWidth()
                            .height(dimensionResource(R.dimen.pspdf__signature_list_item_height))
                            .testTag("PSPDF_SIGNATURE_ITEM_$itemIndex"),
                        style,
                    )
                    HorizontalDivider()
                }
            }
        }
        AnimatedVisibility(signatures.isEmpty(), Modifier.align(Alignment.Center)) {
            Text(
                stringResource(R.string.pspdf__no_signatures),
                color = Color(style.textColor).copy(alpha = 0.6f),
                fontSize = 21.sp,
                textAlign = TextAlign.Center,
            )
        }
    }
}
