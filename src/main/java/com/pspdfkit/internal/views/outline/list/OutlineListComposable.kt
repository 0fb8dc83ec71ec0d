/*
 * Renders the body of the outline view from an OutlineListState: a search field, an optional
 * selector drawable painted behind the content, a progress indicator that appears only after a
 * delay, and then an error message, a no-matches message or a lazy list of rows. Data flows in
 * only through the state and theme, and user actions flow out through three callbacks: item click
 * with the OutlineElement, expansion toggle with the node id, and search query changes. The search
 * field keeps its own text and reconciles it with the incoming query, so echoes of its own edits
 * are told apart from changes made elsewhere. Each row takes its color, weight, slant and font
 * from the outline element, and shows a page label or number only for go-to actions.
 */
package com.pspdfkit.internal.views.outline.list

import android.graphics.Typeface
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pspdfkit.R
import com.pspdfkit.annotations.actions.ActionType
import com.pspdfkit.annotations.actions.GoToAction
import com.pspdfkit.compose.theme.NutrientTheme
import com.pspdfkit.document.OutlineElement
import com.pspdfkit.internal.configuration.theming.OutlineViewThemeConfiguration
import com.pspdfkit.internal.utilities.ColorUtils
import com.pspdfkit.internal.utilities.LocalizationUtils
import io.nutrient.internal.ui.utils.compose.rememberDrawablePainter
import kotlinx.coroutines.delay

/**
 * Composable for the list body of the outline view.
 */
@Composable
internal fun OutlineListComposable(
    state: OutlineListState,
    theme: OutlineViewThemeConfiguration,
    onItemClick: (OutlineElement) -> Unit,
    onToggleExpansion: (Int) -> Unit,
    onSearchQueryChanged: (String) -> Unit,
    modifier: Modifier = Modifier,
    listState: LazyListState = rememberLazyListState(),
) {
    val context = LocalContext.current
    val colors = NutrientTheme.colorScheme.outline

    // The progress indicator is only shown once loading takes longer than a short delay.
    var showDelayedLoading by remember { mutableStateOf(false) }

    // The effect restarts whenever isLoading changes, which cancels a pending delay. If loading
    // starts and ends within 50 ms, the flag never turns true and the indicator never appears.
    LaunchedEffect(state.isLoading) {
        if (state.isLoading) {
            delay(50L)
            showDelayedLoading = true
        } else {
            showDelayedLoading = false
        }
    }

    Column(modifier = modifier.background(colors.backgroundColor)) {
        // While loading, the search field leaves composition, so its remembered text and
        // pushed-query list are dropped. When it returns, it starts again from state.searchQuery.
        if (!state.isLoading) {
            OutlineSearchField(
                query = state.searchQuery,
                accentColor = colors.textColor,
                onQueryChanged = onSearchQueryChanged,
            )
            HorizontalDivider()
        }

        // When provided, the configured list selector is painted behind the list.
        val selectorPainter = if (theme.listSelector != 0) {
            rememberDrawablePainter(theme.listSelector)
        } else {
            null
        }

        Box(
            modifier = Modifier
                .fillMaxSize()
                .then(selectorPainter?.let { Modifier.paint(it, contentScale = ContentScale.FillBounds) } ?: Modifier),
        ) {
            // Both conditions are needed because the flag is reset by the effect only after
            // isLoading turns false. Checking isLoading here hides the indicator in the frame
            // where loading has already ended.
            androidx.compose.animation.AnimatedVisibility(
                visible = showDelayedLoading && state.isLoading,
                modifier = Modifier.align(Alignment.Center),
            ) {
                CircularProgressIndicator(color = colors.selectedColor)
            }

            when {
                state.hasError -> OutlineMessage(
                    text = LocalizationUtils.getString(context, R.string.pspdf__activity_menu_no_outline),
                    testTag = "Outline_Load_Failed",
                    modifier = Modifier.align(Alignment.Center),
                )
                state.showNoMatches -> OutlineMessage(
                    text = LocalizationUtils.getString(context, R.string.pspdf__search_no_matches),
                    testTag = "Outline_No_Matches",
                    modifier = Modifier.align(Alignment.Center),
                )
                else -> LazyColumn(
                    modifier = Modifier.testTag("Outline_List"),
                    state = listState,
                ) {
                    // Keying items by node id ties each row's remembered state, such as the
                    // chevron animation, to its node rather than to its position when nodes are
                    // expanded, collapsed or filtered.
                    items(
                        state.nodes,
                        key = { node -> node.id },
                    ) { node ->
                        OutlineListItem(
                            node = node,
                            state = state,
                            configuration = theme,
                            onItemClick = onItemClick,
                            onToggleExpansion = onToggleExpansion,
                        )
                        // The divider is emitted inside each item, so every row, including the
                        // last, is followed by one.
                        HorizontalDivider()
                    }
                }
            }
        }
    }
}

/**
 * Lays out one row: a start inset for its depth, an expand button or an empty slot, the title
 * filling the remaining width, and an optional page text.
 */
@Composable
private fun OutlineListItem(
    node: OutlineListNode,
    state: OutlineListState,
    configuration: OutlineViewThemeConfiguration,
    onItemClick: (OutlineElement) -> Unit,
    onToggleExpansion: (Int) -> Unit,
) {
    val element = node.element
    val colors = NutrientTheme.colorScheme.outline

    // Black counts as "no color", so an element that is genuinely black is also drawn in the theme
    // text color.
    val titleColor = if (element.color != android.graphics.Color.BLACK) {
        Color(element.color)
    } else {
        colors.textColor
    }

    // Outline element styles: 1 is bold, 2 is italic, 3 is bold italic.
    val isBold = element.style == 1 ||
        element.style == 3
    val isItalic = element.style == 2 ||
        element.style == 3

    // A null or default typeface falls back to the configured title or label typeface below.
    val customTypeface = element.typeface.takeIf { it != null && it != Typeface.DEFAULT }

    // The click handler comes before the padding, so the whole row width, including the inset, is
    // clickable. For example, indentation 2 gives a 32dp start inset.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .clickable { onItemClick(element) }
            .padding(start = HIERARCHY_INSET * node.indentation)
            .testTag("Outline_Item"),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // While filtering, rows get no expand button, only the spacer, so expansion cannot be
        // toggled from filtered results.
        if (node.hasChildren && !state.isFiltering) {
            // The chevron animates between 0 degrees when expanded and 180 degrees when collapsed,
            // over EXPAND_ANIMATION_MS.
            val chevronRotation by animateFloatAsState(
                targetValue = if (node.isExpanded) 0f else 180f,
                animationSpec = tween(durationMillis = EXPAND_ANIMATION_MS),
                label = "chevronRotation",
            )
            IconButton(
                onClick = { onToggleExpansion(node.id) },
                modifier = Modifier.testTag(OutlineListTestTags.INSTANCE.expandButton(element.title)),
            ) {
                // An unspecified group indicator color makes the chevron match the row's title
                // color.
                val chevronTint = colors.groupIndicatorColor.takeIf { it != Color.Unspecified } ?: titleColor
                Icon(
                    painter = painterResource(R.drawable.pspdf__ic_chevron_up),
                    contentDescription = null,
                    modifier = Modifier.rotate(chevronRotation),
                    tint = chevronTint,
                )
            }
        } else {
            // Reserves a 48dp slot in place of the button, so titles of rows without a button
            // still start after a fixed gap.
            Spacer(modifier = Modifier.size(48.dp))
        }

        Text(
            text = element.title,
            modifier = Modifier.weight(1f).padding(vertical = 12.dp),
            color = titleColor,
            fontStyle = if (isItalic) FontStyle.Italic else null,
            fontWeight = if (isBold) FontWeight.Bold else null,
            fontFamily = FontFamily(customTypeface ?: configuration.titleFontTypeface),
            style = MaterialTheme.typography.bodyLarge,
        )

        // Returns null for any element without a go-to action, and in that case no page text is
        // composed.
        pageLabelOrNumber(
            element = element,
            showPageLabels = state.showPageLabels,
        )?.let { pageText ->
            Text(
                text = pageText,
                modifier = Modifier.padding(start = 8.dp, end = 24.dp),
                color = titleColor,
                fontStyle = if (isItalic) FontStyle.Italic else null,
                fontWeight = if (isBold) FontWeight.Bold else null,
                fontFamily = FontFamily(customTypeface ?: configuration.labelFontTypeface),
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}

@Composable
private fun OutlineMessage(
    text: String,
    testTag: String,
    modifier: Modifier = Modifier,
) {
    // The message color is a brightened form of the theme text color, passed through ARGB because
    // ColorUtils works on integers.
    val textColor = Color(ColorUtils.brightenColor(NutrientTheme.colorScheme.outline.textColor.toArgb()))
    Text(
        text = text,
        modifier = modifier
            .padding(24.dp)
            .testTag(testTag),
        color = textColor,
        fontSize = 21.sp,
    )
}

/**
 * Keeps a local field text that is updated on every keystroke. Incoming query values overwrite it
 * only when they are not echoes of the field's own pushes.
 */
@Composable
private fun OutlineSearchField(
    query: String,
    accentColor: Color,
    onQueryChanged: (String) -> Unit,
) {
    val context = LocalContext.current
    // The query shown in the field, updated immediately while typing.
    var fieldQuery by remember { mutableStateOf(query) }
    // The queries pushed to the callback and not echoed back yet, oldest first, used to tell
    // external query changes apart.
    val pushedQueries = remember { mutableListOf<String>() }

    // Only a query that is none of the pushed values came from outside. An echo of one of the
    // field's own edits, even one that arrives after a newer edit, is ignored, so a lagging state
    // update cannot overwrite what the user is typing.
    LaunchedEffect(query) {
        // Example: with pushed values ["a", "ab", "abc"], an incoming "ab" has index 1, so "a" and
        // "ab" are removed and ["abc"] is left. An incoming "x" is not found, so the field shows
        // "x" and the list is emptied.
        val echoIndex = pushedQueries.indexOf(query)
        if (echoIndex < 0) {
            // The field is set only on this path, so a late echo never replaces newer text that
            // the user has typed.
            fieldQuery = query
            pushedQueries.clear()
        } else {
            // Echoes come back in push order, so the older pushes are not echoed any more.
            pushedQueries.subList(0, echoIndex + 1).clear()
        }
    }

    // The value is added before the callback runs, so its echo is found above and the effect
    // leaves the field alone.
    fun push(value: String) {
        fieldQuery = value
        pushedQueries.add(value)
        onQueryChanged(value)
    }

    // Every edit goes through push, so the local text, the pushed list and the callback stay in
    // step.
    TextField(
        value = fieldQuery,
        onValueChange = ::push,
        modifier = Modifier.fillMaxWidth().testTag("Outline_Search"),
        singleLine = true,
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        leadingIcon = {
            Icon(
                painterResource(R.drawable.pspdf__ic_search),
                // Redundant with the placeholder hint.
                null,
                tint = accentColor,
            )
        },
        trailingIcon = {
            if (fieldQuery.isNotEmpty()) {
                // Clearing pushes an empty string through the same path as typing, so its echo is
                // recognised too. The button exists only while the field text is non-empty.
                IconButton(
                    onClick = { push("") },
                    modifier = Modifier.testTag("Outline_Search_Clear"),
                ) {
                    Icon(
                        painterResource(R.drawable.pspdf__ic_close),
                        contentDescription = LocalizationUtils.getString(context, R.string.pspdf__clear),
                        tint = accentColor,
                    )
                }
            }
        },
        placeholder = {
            Text(LocalizationUtils.getString(context, R.string.pspdf__search_outline_hint))
        },
        colors = TextFieldDefaults.colors(
            focusedTextColor = accentColor,
            unfocusedTextColor = accentColor,
            focusedContainerColor = Color.Transparent,
            unfocusedContainerColor = Color.Transparent,
            cursorColor = accentColor,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent,
            focusedPlaceholderColor = accentColor.copy(alpha = 0.6f),
            unfocusedPlaceholderColor = accentColor.copy(alpha = 0.6f),
        ),
    )
}

/**
 * Resolves the row label: the explicit page label when page labels are enabled, otherwise the
 * one-based page index the row navigates to.
 */
private fun pageLabelOrNumber(
    element: OutlineElement,
    showPageLabels: Boolean,
): String? {
    val action = element.action
    // A null action gives a null type, which also returns null here.
    if (action?.type != ActionType.GOTO) return null

    val pageLabel = element.pageLabel
    // A label is used only when it exists and labels are enabled. Otherwise the page number is
    // shown, even if a label exists.
    if (pageLabel != null && showPageLabels) {
        return pageLabel
    }

    // The cast relies on the GOTO check above. For example, pageIndex 0 yields "1".
    val pageIndex = (action as GoToAction).pageIndex
    return (pageIndex + 1).toString()
}

/**
 * Duration in milliseconds of the chevron rotation when a row is expanded or collapsed.
 */
private const val EXPAND_ANIMATION_MS = 150

// Start inset per indentation level of an outline item.
private val HIERARCHY_INSET = 16.dp
