/*
 * Renders the document info screen as a scrolling list of groups layered under a floating action
 * button and a snackbar host inside one Box. Each group shows an icon and bold title row, then its
 * visible items, then a divider. Groups are first passed to UpdateDocumentInfoGroupWithThemeIcon
 * and then checked with shouldHideGroup against the editing mode. Single items are filtered with
 * shouldHideItem against the whole state. A failed save in the state is picked up by a
 * snapshot-driven effect, which calls onSaveErrorShown and then shows a snackbar. A preview builds
 * a one-group state holding a title item and a page binding item.
 */
package io.nutrient.internal.ui.documentinfo

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.pspdfkit.R
import com.pspdfkit.compose.theme.DocumentInfoColorScheme
import com.pspdfkit.compose.theme.NutrientTheme
import com.pspdfkit.document.PageBinding
import com.pspdfkit.internal.documentinfo.DocumentInfoState
import com.pspdfkit.internal.documentinfo.DocumentInfoValues
import com.pspdfkit.internal.documentinfo.UpdateDocumentInfoGroupWithThemeIcon
import com.pspdfkit.internal.documentinfo.shouldHideGroup
import com.pspdfkit.internal.documentinfo.shouldHideItem
import com.pspdfkit.internal.ui.documentinfo.DocumentInfoGroup
import com.pspdfkit.internal.ui.documentinfo.DocumentInfoItem
import com.pspdfkit.internal.ui.documentinfo.PageBindingDocumentInfoItem
import com.pspdfkit.internal.utilities.LocalizationUtils
import kotlinx.coroutines.flow.filter

/**
 * The modifier is applied to the list only, not to the outer Box that carries the background.
 * listState lets callers keep or observe the scroll position, and onClick is passed through to the
 * floating button.
 */
@Composable
internal fun DocumentInfoComposable(
    modifier: Modifier = Modifier,
    state: DocumentInfoState,
    onSaveErrorShown: () -> Unit = {},
    listState: LazyListState = rememberLazyListState(),
    onClick: () -> Unit,
) {
    val context = LocalContext.current
    val density = LocalDensity.current
    // Rebuilt on every recomposition from the current context and density, and supplies the
    // paddings, icon size, text size and spacings used below.
    val documentInfoValues = DocumentInfoValues(context, density)
    val colorScheme: DocumentInfoColorScheme = NutrientTheme.colorScheme.documentInfo
    // Remembered so the snackbar host state survives recomposition; the effect at the end of this
    // function shows messages through it.
    val snackbarHostState = remember { SnackbarHostState() }
    Box(
        modifier = Modifier.background(colorScheme.backgroundColor),
    ) {
        LazyColumn(
            modifier = modifier,
            state = listState,
        ) {
            // The theme icon update runs before the hide check, so it also runs for groups that
            // end up hidden.
            items(state.list) { item ->
                UpdateDocumentInfoGroupWithThemeIcon(item)

                // Returning from the items lambda skips this group's content and its divider, but
                // the slot for the group stays in the list.
                if (shouldHideGroup(item, context, state.isInEditingMode)) return@items

                Column(
                    modifier = Modifier
                        .padding(
                            start = documentInfoValues.horizontalPaddingStart,
                            top = documentInfoValues.verticalPaddingTop,
                            end = documentInfoValues.horizontalPaddingEnd,
                            bottom = documentInfoValues.verticalPaddingBottom,
                        )
                        .fillMaxWidth(),
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(
                            painter = painterResource(id = item.iconResourceId),
                            contentDescription = null,
                            modifier = Modifier.size(documentInfoValues.groupIconSize),
                            tint = colorScheme.groupIconColor,
                        )
                        Spacer(modifier = Modifier.width(12.dp))
                        Text(
                            text = item.title,
                            color = colorScheme.groupTitleTextColor,
                            style = MaterialTheme.typography.bodyLarge.copy(
                                fontSize = documentInfoValues.groupTitleTextSize,
                                fontWeight = FontWeight.Bold,
                            ),
                        )
                    }
                    Spacer(modifier = Modifier.height(documentInfoValues.groupTitleMarginBottom).fillMaxWidth())
                    Column {
                        item.items.forEachIndexed { index, subItem ->
                            if (!shouldHideItem(subItem, state)) {
                                // Page binding items get their own composable, and every other
                                // item type goes to the shared item composable.
                                if (subItem is PageBindingDocumentInfoItem) {
                                    DocumentIntoPageBindingItemComposable(subItem, state, documentInfoValues)
                                } else {
                                    DocumentInfoItemComposable(subItem, state, documentInfoValues)
                                }
                                // No spacing after the last item of the group.
                                if (item.items.drop(index + 1).any { !shouldHideItem(it, state) }) {
                                    // Take items A, B and C where C is hidden. A gets a spacer
                                    // because the visible B follows it. B gets none because only
                                    // hidden items follow. So no gap trails the last visible item.
                                    Spacer(modifier = Modifier.height(documentInfoValues.itemSpacing))
                                }
                            }
                        }
                    }
                }
                // Drawn below every group that is not hidden, including the last one in the list.
                HorizontalDivider(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    color = colorScheme.itemValueHintTextColor.copy(alpha = 0.4f),
                )
            }
        }
        // Declared after the list, so it is drawn over the list at the bottom end of the Box.
        DocumentInfoFab(
            modifier = Modifier.align(Alignment.BottomEnd),
            state = state,
            onClick = onClick,
        )
        // Centered at the bottom and raised 80 dp from the bottom edge.
        SnackbarHost(
            hostState = snackbarHostState,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 80.dp),
        )
    }
    val documentSaveErrorMessage = LocalizationUtils.getString(context, R.string.pspdf__document_could_not_be_saved)
    // Lets the single long-lived effect below read the newest state passed in, even though the
    // effect is keyed on Unit and never restarts.
    val currentState by rememberUpdatedState(state)
    // Show the save error every time the state reports a failed save.
    LaunchedEffect(Unit) {
        // snapshotFlow emits only when savedFailed changes, and the filter drops false values. To
        // show the error again, the flag must go back to false and then to true. collect suspends
        // while the snackbar is shown, so a new failure is handled only after the current snackbar
        // is dismissed.
        snapshotFlow { currentState.savedFailed }.filter { it }.collect {
            // Called before showSnackbar because showSnackbar suspends until the snackbar is
            // dismissed. The callback therefore runs as soon as the failure is seen.
            onSaveErrorShown()
            snackbarHostState.showSnackbar(documentSaveErrorMessage)
        }
    }
}

/**
 * Previews the screen with editing mode off and a single content group holding a title item and a
 * left-edge page binding item.
 */
@Preview(showBackground = true)
@Composable
internal fun Preview() {
    val context = LocalContext.current
    val groupTitle = stringResource(id = R.string.pspdf__document_info_content)
    val itemTitle = stringResource(id = R.string.pspdf__document_info_title)
    val groupIcon = R.drawable.pspdf__ic_outline

    val groupItems = ArrayList<DocumentInfoItem>()
    groupItems.add(DocumentInfoItem(DocumentInfoItem.Type.TITLE, itemTitle, "Quick Guide", true))
    val pageBindingItem = PageBindingDocumentInfoItem(context, PageBinding.LEFT_EDGE)
    groupItems.add(pageBindingItem)
    val group = DocumentInfoGroup(DocumentInfoGroup.Type.CONTENT, groupTitle, groupIcon, groupItems)
    // The state is held in mutableStateOf, but its value is never reassigned here, so the preview
    // always shows the same content.
    val listState by remember {
        mutableStateOf(DocumentInfoState(false, listOf(group)))
    }
    DocumentInfoComposable(
        modifier = Modifier.fillMaxWidth().height(300.dp),
        state = listState,
        onClick = {
            listState.isInEditingMode
            listState.isInEditingMode
        },
    )
}
