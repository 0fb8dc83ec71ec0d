/*
 * Renders a themed, scrollable document info screen in Jetpack Compose: a list of groups, each
 * with a title, a tinted icon and its visible items, plus a floating action button and a toast
 * when saving fails. Everything is driven by one DocumentInfoState. themeConfiguration gates
 * whether anything is drawn, list supplies the groups, isInEditingMode feeds the group hide check,
 * and savedFailed triggers the toast. Paddings, sizes and text sizes come from DocumentInfoValues,
 * built from the current context and density. A preview function builds a sample state and renders
 * the screen with it.
 */
package com.pspdfkit.internal.ui.documentinfo

import android.widget.Toast

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.pspdfkit.R
import com.pspdfkit.document.PageBinding
import com.pspdfkit.internal.configuration.theming.OutlineViewThemeConfiguration
import com.pspdfkit.internal.documentinfo.DocumentInfoState
import com.pspdfkit.internal.documentinfo.DocumentInfoValues
import com.pspdfkit.internal.documentinfo.shouldHideGroup
import com.pspdfkit.internal.documentinfo.shouldHideItem
import com.pspdfkit.internal.documentinfo.updateDocumentInfoGroupWithThemeIcon

@Composable
internal fun DocumentInfoComposable(
    modifier: Modifier = Modifier,
    state: DocumentInfoState,
    onClick: () -> Unit,
) {
    val context = LocalContext.current
    // Built anew on each composition; every padding, spacing, icon size and text size below is
    // read from this object.
    val documentInfoValues = DocumentInfoValues(context, LocalDensity.current)

    /* Don't show View before applying Theme */
    val themeConfig = state.themeConfiguration ?: return

    // Because of the early return above, a null themeConfiguration composes nothing at all: no
    // list, no FAB and no save-failure effect.
    val backgroundModifier = Modifier.background(Color(themeConfig.backgroundColor))

    Box(modifier = backgroundModifier) {
        LazyColumn(modifier = modifier) {
            // No key is supplied, so rows are identified by position in state.list. The label lets
            // the return below skip only the current group instead of leaving the whole LazyColumn
            // content lambda.
            items(items = state.list) documentInfoGroup@{ group ->
                updateDocumentInfoGroupWithThemeIcon(group, state)

                // updateDocumentInfoGroupWithThemeIcon runs before this check, so it is applied to
                // hidden groups too. Returning here also skips the group's divider, so hidden
                // groups leave no gap or line.
                if (shouldHideGroup(group, context, state.isInEditingMode)) return@documentInfoGroup

                Column(
                    modifier = Modifier
                        .clickable {}
                        .padding(
                            start = documentInfoValues.horizontalPaddingStart,
                            top = documentInfoValues.verticalPaddingTop,
                            end = documentInfoValues.horizontalPaddingEnd,
                            bottom = documentInfoValues.verticalPaddingBottom
                        )
                        .fillMaxWidth()
                ) {
                    /* Group Title */
                    Text(
                        text = group.title,
                        color = Color(themeConfig.documentInfoGroupTitleTextColor),
                        fontSize = documentInfoValues.groupTitleTextSize,
                    )

                    // Separates the group title from the icon-and-items block by
                    // groupTitleMarginBottom.
                    Spacer(modifier = Modifier.height(documentInfoValues.groupTitleMarginBottom).fillMaxWidth())

                    /* Group Container */
                    Box {
                        // Box stacks its children at the top start, so the icon and the item
                        // column overlap. The icon is inset by groupIconMarginStarting, and the
                        // column's start padding pushes the items to the right of it.
                        Image(
                            painter = painterResource(id = group.iconResourceId),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(
                                    start = documentInfoValues.groupIconMarginStarting,
                                    top = 0.dp,
                                    end = 0.dp,
                                    bottom = 0.dp
                                )
                                .size(documentInfoValues.groupIconSize),
                            colorFilter = ColorFilter.tint(
                                Color(themeConfig.documentInfoGroupIconColor)
                            )
                        )

                        Column(
                            modifier = Modifier
                                .padding(
                                    start = documentInfoValues.groupContentMarginStart,
                                    top = 0.dp,
                                    end = 0.dp,
                                    bottom = 0.dp
                                )
                        ) {
                            // Items for which shouldHideItem returns true are skipped entirely,
                            // along with any spacer after them.
                            group.items.forEachIndexed documentInfoItem@ { index, item ->
                                if (shouldHideItem(item, state).not()) {
                                    when (item) {
                                        is PageBindingDocumentInfoItem -> {
                                            // Page binding items get their own composable; every
                                            // other item type falls through to the generic one.
                                            DocumentIntoPageBindingItemComposable(item, state, documentInfoValues)
                                        }
                                        else -> {
                                            DocumentInfoItemComposable(item, state, documentInfoValues)
                                        }
                                    }

                                    // A spacer is added only if some later item is still visible,
                                    // so there is no trailing gap. For example, with items [A
                                    // visible, B hidden, C visible], after A, drop(1) gives [B, C]
                                    // and C is visible, so a spacer is added. After C, drop(3) is
                                    // empty, so none is added.
                                    if (group.items.drop(index + 1).any { shouldHideItem(it, state).not() }) {
                                        // Because hidden items never reach this point, two visible
                                        // items are always separated by exactly one itemSpacing,
                                        // even with hidden ones between them.
                                        Spacer(modifier = Modifier.height(documentInfoValues.itemSpacing))
                                    }
                                }
                            }
                        }
                    }
                }

                // Drawn after every visible group, including the last one, as a 0.5 dp light gray
                // line.
                Divider(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(0.5.dp)
                        .background(Color.LightGray)
                )
            }
        }

        // Document Info Fab, wrap so it would be on the Bottom End of the View.
        DocumentInfoFab(modifier = Modifier.align(Alignment.BottomEnd), state = state, onClick = onClick)
    }

    // Saving Document Failed
    LaunchedEffect(state.savedFailed) {
        // Runs only when savedFailed changes, so the toast is shown once per failure rather than
        // on each recomposition.
        if (state.savedFailed) {
            // Uses the context captured at the top of the composable, and the string resource
            // instead of a literal.
            Toast.makeText(context, R.string.pspdf__document_could_not_be_saved, Toast.LENGTH_SHORT).show()
        }
    }
}

@Composable
@Preview
internal fun Preview() {
    val context = LocalContext.current

    // One content group holding a title item and a left-edge page binding item, so the preview
    // exercises both branches of the item when.
    val documentInfoItem = DocumentInfoGroup(
        DocumentInfoGroup.Type.CONTENT,
        context.getString(R.string.pspdf__document_info_content),
        R.drawable.pspdf__ic_outline,
        arrayListOf(
            DocumentInfoItem(DocumentInfoItem.Type.TITLE, context.getString(R.string.pspdf__document_info_title), "Quick Guide", true),
            PageBindingDocumentInfoItem(context, PageBinding.LEFT_EDGE)
        ),
    )

    // remember keeps the same state across preview recompositions. Nothing here reassigns it, so
    // the preview stays static with a non-null theme, which lets the list render.
    val state by remember {
        mutableStateOf(
            DocumentInfoState(
                false,
                listOf(documentInfoItem),
                themeConfiguration = OutlineViewThemeConfiguration(context),
            )
        )
    }

    // The fixed 300 dp height gives the LazyColumn a bounded size inside the preview.
    val modifier = Modifier.fillMaxWidth().height(300.dp)
    // The preview has no real FAB action; it only reads the editing mode.
    val onClickEvent = remember<() -> Unit> {
        {
            state.isInEditingMode
            state.isInEditingMode
        }
    }

    // Runs the same code path as the real screen, including the theme gate and the hide checks.
    DocumentInfoComposable(modifier = modifier, state = state, onClick = onClickEvent)
}
