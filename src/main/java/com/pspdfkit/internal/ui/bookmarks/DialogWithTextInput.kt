/*
 * Shows an alert dialog holding one editable text field, prefilled with a default string, plus a
 * negative and a positive button. The typed text lives in local Compose state and reaches the
 * caller only when the positive button is pressed. The preview renders the dialog with sample
 * strings.
 */
package com.pspdfkit.internal.ui.bookmarks

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview

@Composable
internal fun DialogWithTextInput(
    title: String,
    defaultText: String,
    positiveText: String,
    negativeText: String,
    onPositiveClick: (String) -> Unit,
    onNegativeClick: () -> Unit,
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Without a key, remember seeds this state from defaultText only on first composition, so a
    // later defaultText change won't reset what the user typed.
    var text by remember {
        mutableStateOf(defaultText)
    }
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {
            // Both buttons sit together at the end of the dialog.
            Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
                Row {
                    // The typed text is dropped here; a back press or outside tap calls
                    // onDismissRequest instead.
                    TextButton(onClick = { onNegativeClick() }) {
                        Text(negativeText)
                    }
                    // The text is passed exactly as typed, with no trimming or empty check.
                    TextButton(onClick = { onPositiveClick(text) }) {
                        Text(positiveText)
                    }
                }
            }
        },
        modifier = modifier,
        title = {
            Text(title)
        },
        text = {
            TextField(value = text, onValueChange = { text = it },
                colors = TextFieldDefaults.textFieldColors(backgroundColor = Color.Transparent))
        }
    )
}

@Preview
@Composable
internal fun DialogWithTextInputPreview() {
    // The no-op lambdas make both buttons and dismissal do nothing in the preview.
    DialogWithTextInput("A title", "Some text", "Ok", "Cancel", {}, {}, {})
}
