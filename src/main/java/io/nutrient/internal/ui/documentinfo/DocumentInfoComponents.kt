/*
 * Compose pieces of the document info view: generic entries, the page-binding entry and the edit
 * button. A DocumentInfoState drives them all, and its editing flag switches entries between
 * read-only text and inputs. Edits are written straight into the item objects as the user types or
 * chooses, while local state only mirrors them for display. The button only reports clicks to its
 * caller. Colours and icons come from NutrientTheme and sizes from DocumentInfoValues.
 */
package io.nutrient.internal.ui.documentinfo

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.pspdfkit.R
import com.pspdfkit.compose.theme.NutrientTheme
import com.pspdfkit.document.PageBinding
import com.pspdfkit.internal.documentinfo.DocumentInfoState
import com.pspdfkit.internal.documentinfo.DocumentInfoValues
import com.pspdfkit.internal.ui.documentinfo.DocumentInfoItem
import com.pspdfkit.internal.ui.documentinfo.PageBindingDocumentInfoItem
import com.pspdfkit.internal.utilities.LocalizationUtils

/** An entry's title over its value; while the view edits, an editable value is a text field. */
@Composable
internal fun DocumentInfoItemComposable(item: DocumentInfoItem, state: DocumentInfoState, values: DocumentInfoValues) {
    val colors = NutrientTheme.colorScheme.documentInfo
    // The whole entry is inset by the group's start margin, so titles and values line up within a
    // group.
    Column(Modifier.padding(start = values.groupContentMarginStart).fillMaxWidth()) {
        Text(item.title, color = colors.itemTitleTextColor, fontSize = values.itemTitleTextSize)
        Spacer(Modifier.height(values.itemTitleAndValueSpacing))
        // Only editable entries become fields; the others stay plain text even in editing mode.
        if (state.isInEditingMode && item.isEditable) {
            // Keyed on the item, so a different item starts from its own value instead of
            // inheriting another entry's text.
            var text by remember(item) { mutableStateOf(item.value) }
            // Each keystroke goes both to the local state, which redraws the field, and into the
            // item, so the item always holds exactly what the field shows.
            TextField(
                value = text,
                onValueChange = {
                    text = it
                    item.value = it
                },
                modifier = Modifier.fillMaxWidth().testTag(item.type.name),
                textStyle = TextStyle(fontSize = values.itemValueTextSize),
                singleLine = true,
            )
        } else {
            // Outside editing, the item's label value for this context is shown, not necessarily
            // the raw value the field edits.
            Text(item.getLabelValue(LocalContext.current), color = colors.itemValueTextColor, fontSize = values.itemValueTextSize)
        }
    }
}

/** The page binding; while the view edits, a choice of the left or the right edge. */
@Composable
internal fun DocumentIntoPageBindingItemComposable(item: PageBindingDocumentInfoItem, state: DocumentInfoState, values: DocumentInfoValues) {
    // Outside editing, the binding is shown as an ordinary entry through the generic composable.
    if (!state.isInEditingMode) return DocumentInfoItemComposable(item, state, values)
    val context = LocalContext.current
    val colors = NutrientTheme.colorScheme.documentInfo
    // A local copy of the item's binding, keyed on the item; it starts from the item, and every
    // choice updates both.
    var binding by remember(item) { mutableStateOf(item.currentPageBinding) }
    Column(Modifier.padding(start = values.groupContentMarginStart).fillMaxWidth()) {
        Text(item.title, color = colors.itemTitleTextColor, fontSize = values.itemTitleTextSize)
        // Only the left and right edges are offered, so a current binding that is neither leaves
        // both radio buttons unselected.
        for ((choice, label) in listOf(PageBinding.LEFT_EDGE to R.string.pspdf__page_binding_left_edge, PageBinding.RIGHT_EDGE to R.string.pspdf__page_binding_right_edge)) {
            // One handler serves the whole row and its radio button, so a click anywhere on the
            // row makes that choice.
            val select = {
                binding = choice
                item.currentPageBinding = choice
            }
            Row(Modifier.fillMaxWidth().selectable(binding == choice, onClick = select), verticalAlignment = Alignment.CenterVertically) {
                RadioButton(selected = binding == choice, onClick = select)
                Text(LocalizationUtils.getString(context, label), color = colors.itemValueTextColor, fontSize = values.itemValueTextSize)
            }
        }
    }
}

/** The button that starts editing the document info, or ends it (saving the changes). */
@Composable
internal fun DocumentInfoFab(modifier: Modifier, state: DocumentInfoState, onClick: () -> Unit) {
    // Read-only documents get no button at all, so editing cannot be started from here.
    if (state.isReadOnly) return
    val colors = NutrientTheme.colorScheme.documentInfo
    val icons = NutrientTheme.iconScheme.documentInfoIconScheme
    // The icon and its description follow the editing flag: edit while viewing, done while
    // editing.
    FloatingActionButton(onClick = onClick, modifier = modifier.padding(16.dp), containerColor = colors.fabBackgroundColor) {
        Icon(
            painterResource(if (state.isInEditingMode) icons.done else icons.edit),
            LocalizationUtils.getString(LocalContext.current, if (state.isInEditingMode) R.string.pspdf__done else R.string.pspdf__edit),
            tint = colors.fabIconColor,
        )
    }
}
