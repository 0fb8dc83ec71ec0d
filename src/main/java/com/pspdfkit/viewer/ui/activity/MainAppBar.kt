/*
 * MainAppBar sets the bar's visibility and frame, then picks between the title row and the search
 * row. Each row reads MainToolbarState and reports taps through its on callbacks instead of acting
 * on them itself. The only state kept here is whether the overflow menu is open. The query and the
 * current-folder flag are written into MainToolbarState before the matching callback runs, so the
 * callback also finds the new value there. Breadcrumb and OverflowMenu are pieces of the title
 * row.
 */
package com.pspdfkit.viewer.ui.activity

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.pspdfkit.viewer.R

/** Height of the app bar's pill while it rests (not collapsed), in dp. */
const val MainAppBarRestingHeight: Float = 56f

/**
 * The home screen's app bar: a pill below the status bar with the title or the breadcrumb of the
 * folder shown, the view mode, search and the overflow menu (Settings, Help, About and the items
 * of the screen shown); while searching, the search field with voice search and the current-folder
 * toggle. It slides away while the content scrolls down ([MainToolbarState.collapsed]).
 */
@Composable
fun MainAppBar(state: MainToolbarState) {
    // The inset arrives in pixels and is converted to dp with the current density, so the pill
    // sits just below it on any screen.
    val topInset = with(LocalDensity.current) { state.topInsetPx.toDp() }
    // Searching overrides collapsed: the bar stays shown while the search field is open, even
    // after the content has scrolled.
    AnimatedVisibility(visible = !state.collapsed || state.searching) {
        // Both paddings come before height, so the 56 dp belongs to the pill alone and the inset
        // and 12 dp side margins lie outside it. Rounding at 50 percent turns the short ends into
        // half circles.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(Alignment.Top)
                .padding(top = topInset)
                .padding(horizontal = 12.dp)
                .height(MainAppBarRestingHeight.dp),
            shape = RoundedCornerShape(percent = 50),
            color = MaterialTheme.colorScheme.surfaceContainerHigh,
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                if (state.searching) SearchBarContent(state) else TitleBarContent(state)
            }
        }
    }
}

@Composable
private fun RowScope.TitleBarContent(state: MainToolbarState) {
    // The back arrow appears only when showUpButton is set, and its tap goes to onUpButtonTapped.
    if (state.showUpButton) {
        IconButton(onClick = { state.onUpButtonTapped() }) {
            Icon(
                painterResource(com.pspdfkit.viewer.filesystem.R.drawable.ic_arrow_back),
                contentDescription = stringResource(R.string.action_browser_back),
            )
        }
    }
    // weight(1f) gives the title all the width left after the fixed icons, which pushes them to
    // the end. Without an up button the title gets 20 dp start padding; with one, the button
    // itself provides that spacing.
    Box(modifier = Modifier.weight(1f).padding(start = if (state.showUpButton) 0.dp else 20.dp)) {
        // An empty breadcrumb shows the plain title; any entries replace the title entirely.
        if (state.breadcrumb.isEmpty()) {
            Text(state.title, style = MaterialTheme.typography.titleMedium, maxLines = 1, overflow = TextOverflow.Ellipsis)
        } else {
            Breadcrumb(state)
        }
    }
    // The view-mode button shows only where the screen offers it, while search is always present.
    if (state.viewModeAvailable) {
        IconButton(onClick = { state.onViewModeTapped() }) {
            Icon(
                painterResource(com.pspdfkit.viewer.filesystem.R.drawable.ic_list),
                contentDescription = stringResource(R.string.menu_item_view_mode),
            )
        }
    }
    IconButton(onClick = { state.onSearchOpened() }) {
        Icon(painterResource(R.drawable.ic_search), contentDescription = stringResource(R.string.action_search))
    }
    OverflowMenu(state)
}

/** The folders from the root to the one shown; tapping one opens it. */
@Composable
private fun Breadcrumb(state: MainToolbarState) {
    // The effect is keyed on the breadcrumb list, so it scrolls again each time the list changes.
    // maxOf guards the empty list, where size - 1 would be -1.
    val listState = rememberLazyListState()
    // The row shows its end, the folder shown.
    LaunchedEffect(state.breadcrumb) { listState.scrollToItem(maxOf(0, state.breadcrumb.size - 1)) }
    LazyRow(state = listState, verticalAlignment = Alignment.CenterVertically) {
        // Example: for root, Docs and Work, the texts are the root label (or the root's own name
        // when breadcrumbRootLabel is null), then " › Docs" and " › Work". Only the entry equal to
        // breadcrumbSelected is tinted primary.
        items(state.breadcrumb) { directory ->
            Text(
                // The root, which has no parent, shows the root label in place of its own name.
                if (directory.parent == null) state.breadcrumbRootLabel ?: directory.name else " › " + directory.name,
                style = MaterialTheme.typography.titleMedium,
                color = if (directory == state.breadcrumbSelected) MaterialTheme.colorScheme.primary else Color.Unspecified,
                maxLines = 1,
                modifier = Modifier.clickable { state.onBreadcrumbDirectoryTapped(directory) },
            )
        }
    }
}

@Composable
private fun OverflowMenu(state: MainToolbarState) {
    // The open flag is local and remembered, so it is lost if the bar leaves composition. Each
    // item resets it before running its action.
    var expanded by remember { mutableStateOf(false) }
    Box {
        IconButton(onClick = { expanded = true }) {
            Icon(painterResource(R.drawable.ic_overflow), contentDescription = stringResource(R.string.action_overflow))
        }
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // Screen-specific items come first, above the fixed Settings, Help and About entries.
            state.dynamicOverflowItems.forEach { item ->
                DropdownMenuItem(text = { Text(item.title) }, onClick = {
                    expanded = false
                    item.action()
                })
            }
            DropdownMenuItem(text = { Text(stringResource(R.string.action_settings)) }, onClick = {
                expanded = false
                state.onSettings()
            })
            DropdownMenuItem(text = { Text(stringResource(R.string.help)) }, onClick = {
                expanded = false
                state.onHelp()
            })
            DropdownMenuItem(text = { Text(stringResource(R.string.action_about)) }, onClick = {
                expanded = false
                state.onAbout()
            })
        }
    }
}

@Composable
private fun RowScope.SearchBarContent(state: MainToolbarState) {
    // In search mode the back arrow closes search instead of navigating, which is why it is
    // labelled as close.
    IconButton(onClick = { state.onSearchClosed() }) {
        Icon(
            painterResource(com.pspdfkit.viewer.filesystem.R.drawable.ic_arrow_back),
            contentDescription = stringResource(com.pspdfkit.R.string.pspdf__close),
        )
    }
    // The field is controlled: it shows state.query, so typing appears only because onValueChange
    // writes the text back before calling onQueryChanged. Transparent container and indicator
    // colours let the pill's colour show through, with no underline.
    TextField(
        value = state.query,
        onValueChange = {
            state.query = it
            state.onQueryChanged(it)
        },
        modifier = Modifier.weight(1f),
        placeholder = { Text(stringResource(R.string.action_search)) },
        singleLine = true,
        colors = TextFieldDefaults.colors(
            focusedContainerColor = Color.Transparent,
            unfocusedContainerColor = Color.Transparent,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent,
        ),
    )
    // Composed only when folderSearchToggleAvailable is set. A Checkbox has no text, so the label
    // reaches accessibility services through semantics.
    if (state.folderSearchToggleAvailable) {
        val folderOnlyLabel = stringResource(R.string.search_current_folder)
        // Like the query, the checked value is stored in state first, then onFolderSearchToggled
        // receives the same value.
        Checkbox(
            modifier = Modifier.semantics { contentDescription = folderOnlyLabel },
            checked = state.searchCurrentFolderOnly,
            onCheckedChange = {
                state.searchCurrentFolderOnly = it
                state.onFolderSearchToggled(it)
            },
        )
    }
    // Voice search is always offered while searching; what it starts is up to onVoiceSearch.
    IconButton(onClick = { state.onVoiceSearch() }) {
        Icon(painterResource(R.drawable.ic_microphone), contentDescription = stringResource(R.string.cd_button_perform_voice_search))
    }
}
