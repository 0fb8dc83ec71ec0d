/*
 * Draws a one-row inline search bar that reads everything it shows from an InlineSearchState and
 * sends all input to an InlineSearchActions. Typing updates the query, and both the keyboard's
 * search key and the down arrow select the next result. The up arrow selects the previous result
 * and the close button closes the bar. Apart from the remembered focus requester the composable
 * keeps no state, so what appears on each recomposition comes from the caller's state.
 */
package com.pspdfkit.compose.search.composables

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.pspdfkit.R
import com.pspdfkit.compose.search.InlineSearchActions
import com.pspdfkit.compose.search.InlineSearchState

/**
 * The search bar shown in place of a toolbar: the query field (focused when it appears), the
 * position among the results or "no matches", previous and next result, and close.
 */
@Composable
fun NutrientInlineSearchBar(
    state: InlineSearchState,
    actions: InlineSearchActions,
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester = remember { FocusRequester() },
    windowInsets: WindowInsets = WindowInsets(0, 0, 0, 0),
) {
    // The effect is keyed on the focus requester, so focus is requested on first composition and
    // again only if a different requester is passed. runCatching swallows any failure of the
    // request, such as a requester not yet attached to a node.
    LaunchedEffect(focusRequester) { runCatching { focusRequester.requestFocus() } }
    Row(
        modifier = modifier.windowInsetsPadding(windowInsets).fillMaxWidth().padding(horizontal = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the field all spare width and leaves the count and buttons at their own
        // sizes; transparent container and indicator colours let it blend into the bar.
        TextField(
            value = state.query,
            onValueChange = actions::setQuery,
            modifier = Modifier.weight(1f).focusRequester(focusRequester),
            placeholder = { Text(stringResource(R.string.pspdf__search)) },
            singleLine = true,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = { actions.selectNext() }),
            colors = TextFieldDefaults.colors(
                focusedContainerColor = Color.Transparent,
                unfocusedContainerColor = Color.Transparent,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent,
            ),
        )
        // The no-matches text wins over the count, and with neither condition nothing is shown.
        // With 12 results and selectedIndex 2 the text reads "3 / 12", while no selection (-1)
        // shows just "12".
        when {
            state.showNoMatches -> Text(
                stringResource(R.string.pspdf__search_no_matches),
                style = MaterialTheme.typography.labelMedium,
            )
            state.hasResults -> Text(
                if (state.selectedIndex >= 0) "${state.selectedIndex + 1} / ${state.resultCount}" else "${state.resultCount}",
                style = MaterialTheme.typography.labelMedium,
            )
        }
        IconButton(onClick = actions::selectPrevious, enabled = state.hasPrevious) {
            Icon(Icons.Filled.KeyboardArrowUp, contentDescription = null)
        }
        // Next stays enabled while results exist and selectedIndex is below zero, even when
        // hasNext is false.
        IconButton(onClick = actions::selectNext, enabled = state.hasNext || (state.hasResults && state.selectedIndex < 0)) {
            Icon(Icons.Filled.KeyboardArrowDown, contentDescription = null)
        }
        IconButton(onClick = actions::close) {
            Icon(Icons.Filled.Close, contentDescription = stringResource(R.string.pspdf__close))
        }
    }
}
