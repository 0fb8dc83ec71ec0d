package io.nutrient.internal.ui.bookmarks

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier

/**
 * A dialog with a text field that starts with [text]: submit hands on what it holds when clicked,
 * cancel and dismissal call their own callbacks; the dialog never closes itself.
 */
@Composable
internal fun DialogWithTextInput(
    title: String,
    text: String,
    submitText: String,
    cancelText: String,
    onSubmit: (String) -> Unit,
    onCancel: () -> Unit,
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
) {
    var value by remember { mutableStateOf(text) }
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = { TextButton({ onSubmit(value) }) { Text(submitText) } },
        modifier = modifier,
        dismissButton = { TextButton(onCancel) { Text(cancelText) } },
        title = { Text(title) },
        text = { OutlinedTextField(value, { value = it }) },
    )
}
