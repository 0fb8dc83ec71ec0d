/*
 * Builds the top toolbar of a document screen from the menu configuration held in the document
 * state. Each item id whose show-as-action value equals 2 becomes an icon button in the bar, and
 * every other id goes into an overflow drop-down. MainToolbar collects the configuration as state,
 * splits the ids with getActionMenu and getHiddenMenu, and hands the hidden ones to DropDownBox,
 * while TitleBar may show the title beneath the bar. Clicks on enabled items go to
 * documentState.toggleView. The drop-down's open flag is local state that the document state can
 * also set, but only after the document-loaded callback has installed onMenuVisibleCallback.
 */
package com.pspdfkit.jetpack.compose.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.pspdfkit.R
import com.pspdfkit.compose.theme.UiColorScheme
import com.pspdfkit.compose.theme.NutrientTheme
import com.pspdfkit.configuration.activity.PdfActivityConfiguration
import com.pspdfkit.internal.MenuConfiguration
import com.pspdfkit.jetpack.compose.interactors.DocumentState

import kotlinx.coroutines.launch

/**
 * Lays out a drop-down anchor, the app bar and an optional title strip in one column, themed by
 * scheme. The navigation, actions and drop-down lambdas receive the menu configuration's default
 * icon color, so custom content can match the built-in icons. When titleContent is given, it
 * replaces the built-in title text whatever isTitleVisible holds.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MainToolbar(
    modifier: Modifier = Modifier,
    documentState: DocumentState,
    scheme: UiColorScheme = UiColorScheme.default(),
    topBarColors: WindowInsets = TopAppBarDefaults.windowInsets,
    titleContent: (@Composable (String) -> Unit)? = null,
    navigationIcon: @Composable (Color) -> Unit = {},
    actions: @Composable RowScope.(Color) -> Unit = {},
    dropDownContent: (@Composable ColumnScope.(Color) -> Unit)? = null,
    onWidthChanged: ((Int) -> Unit)? = null
) {
    val context = LocalContext.current
    val coroutine = rememberCoroutineScope()
    // Drives DropDownBox: a dismiss or an item click sets it false, the overflow button toggles
    // it, and documentState sets it through onMenuVisibleCallback.
    var expanded by remember { mutableStateOf(false) }
    val menuConfigState by documentState.menuConfigurationState.collectAsState()
    // Recomputed only when documentState.title changes. A configured activity title wins over the
    // document title, and both being null gives an empty string; for example, activityTitle null
    // and title "Report" gives "Report".
    val title by remember(documentState.title) {
        mutableStateOf(documentState.configuration.activityTitle ?: documentState.title ?: "")
    }
    val resources = LocalResources.current
    // Read once from resources and remembered without a key, so it keeps its first value for as
    // long as this composable stays in the composition.
    val isTitleVisible by remember {
        mutableStateOf(resources.getBoolean(R.bool.pspdf__display_document_title_in_actionbar))
    }
    // Holds the last height passed to onWidthChanged, starting at 0, so the callback fires only
    // when the measured height differs from it.
    var actionsWidth by remember { mutableIntStateOf(0) }

    // Keyed on customPdfActions, so the load callback is installed again whenever that value
    // changes. Because onMenuVisibleCallback is set only inside the load callback, documentState
    // cannot open the menu before the document has loaded. updateConfiguration runs in this
    // composition's coroutine scope, which is cancelled when the toolbar leaves the composition.
    LaunchedEffect(documentState.customPdfActions) {
        documentState.onDocumentLoadedCallback = {
            coroutine.launch { documentState.updateConfiguration() }
            documentState.onMenuVisibleCallback = { expanded = it }
        }
    }

    // Both lists are rebuilt only when a new menu configuration is collected. Their filters are
    // complementary, so every id from getMenuItemIds lands in exactly one of them.
    val menuActionIds by remember(menuConfigState) { mutableStateOf(getActionMenu(menuConfigState)) }
    val menuHiddenIds by remember(menuConfigState) { mutableStateOf(getHiddenMenu(menuConfigState)) }

    NutrientTheme(colorScheme = scheme, iconScheme = null) {
        Column(
            modifier = Modifier.onGloballyPositioned { coordinates ->
                // Reports the toolbar height whenever it changes.
                if (onWidthChanged != null && actionsWidth != coordinates.size.height) {
                    actionsWidth = coordinates.size.height
                    // Called after the stored value is updated, so a later layout pass with the
                    // same height does not report again.
                    onWidthChanged(actionsWidth)
                }
            }
        ) {
            // The caller's modifier applies to this outer box, not to the app bar. The menu anchor
            // sits at the top end above the bar, so the drop-down opens from the right edge.
            Box(modifier = modifier.fillMaxWidth(), contentAlignment = Alignment.TopEnd) {
                Box(modifier = Modifier.fillMaxWidth().wrapContentSize(Alignment.TopEnd)) {
                    // A null dropDownContent becomes an empty lambda, so the menu then shows only
                    // the hidden item rows.
                    DropDownBox(
                        expanded = expanded,
                        items = menuHiddenIds,
                        content = dropDownContent ?: {},
                        onDismissRequest = { expanded = false },
                        menuConfiguration = menuConfigState,
                        onItemClick = { id ->
                            expanded = false
                            documentState.toggleView(id)
                        }
                    )
                }
            }
            TopAppBar(
                title = {
                    if (titleContent != null) {
                        titleContent(title)
                    } else if (isTitleVisible) {
                        Text(title, color = NutrientTheme.colorScheme.mainToolbar.textColor)
                    }
                },
                modifier = Modifier.shadow(4.dp),
                navigationIcon = {
                    navigationIcon(Color(menuConfigState.getDefaultIconColor()))
                },
                actions = {
                    for (id in menuActionIds) {
                        // Clicks on disabled items are ignored, but the button is still drawn,
                        // using the item's own color and the alpha from getIconAlpha.
                        IconButton(onClick = {
                            if (menuConfigState.isEnabled(id)) {
                                documentState.toggleView(id)
                            }
                        }) {
                            Icon(
                                painter = painterResource(menuConfigState.getIconRes(id)),
                                contentDescription = menuConfigState.getTitle(id),
                                tint = Color(menuConfigState.getIconColor(id)).copy(alpha = menuConfigState.getIconAlpha(id))
                            )
                        }
                    }
                    actions(Color(menuConfigState.getDefaultIconColor()))
                    // The overflow button is only needed when there is something to show in the drop-down.
                    if (menuHiddenIds.isNotEmpty() || dropDownContent != null) {
                        // Flips the open state, so a second tap closes the menu.
                        IconButton(onClick = { expanded = !expanded }) {
                            Icon(Icons.Default.MoreVert, contentDescription = null)
                        }
                    }
                },
                windowInsets = topBarColors,
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = NutrientTheme.colorScheme.mainToolbar.backgroundColor
                )
            )
            // Placed after the bar in the column, so an overlay title appears directly beneath it.
            TitleBar(isTitleVisible, title, documentState.configuration)
        }
    }
}

/**
 * Renders one row per id in the order of items, followed by the caller's content. A click is
 * forwarded only for enabled ids. Leading icons are tinted with the default icon color rather than
 * the per-item color used in the bar.
 */
@Composable
private fun DropDownBox(
    expanded: Boolean,
    items: List<Int>,
    content: @Composable ColumnScope.(Color) -> Unit,
    onDismissRequest: () -> Unit,
    menuConfiguration: MenuConfiguration,
    onItemClick: (Int) -> Unit
) {
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismissRequest,
        modifier = Modifier.background(NutrientTheme.colorScheme.mainToolbar.popup.backgroundColor)
    ) {
        // Only the id is used; the index is discarded.
        items.forEachIndexed { _, id ->
            DropdownMenuItem(
                text = {
                    Text(menuConfiguration.getTitle(id) ?: "", color = NutrientTheme.colorScheme.mainToolbar.textColor)
                },
                onClick = {
                    if (menuConfiguration.isEnabled(id)) {
                        // The callback from MainToolbar closes the menu before toggling the view.
                        onItemClick(id)
                    }
                },
                leadingIcon = {
                    Image(
                        painter = painterResource(menuConfiguration.getIconRes(id)),
                        contentDescription = menuConfiguration.getTitle(id),
                        colorFilter = ColorFilter.tint(Color(menuConfiguration.getDefaultIconColor()))
                    )
                }
            )
        }
        // Custom content is appended after the built-in rows and gets the same default icon color.
        content(Color(menuConfiguration.getDefaultIconColor()))
    }
}

/**
 * Shows nothing when title is null, and MainToolbar always passes a non-null string, so in
 * practice the flags alone decide. The strip appears only when the in-bar title is hidden and the
 * overlay is enabled: isTitleVisible false with the overlay on shows it, while any other
 * combination shows nothing. Long titles are cut at two lines.
 */
@Composable
private fun TitleBar(isTitleVisible: Boolean, title: String?, configuration: PdfActivityConfiguration) {
    if (title != null) {
        // Shows the document title below the toolbar when it is not shown inside the toolbar itself.
        if (!isTitleVisible && configuration.isShowDocumentTitleOverlayEnabled) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(NutrientTheme.colorScheme.mainToolbar.backgroundColor)
                    .padding(horizontal = 16.dp, vertical = 4.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    title,
                    color = NutrientTheme.colorScheme.mainToolbar.titleTextColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    maxLines = 2
                )
            }
        }
    }
}

// Items shown directly in the toolbar.
private fun getActionMenu(menuConfiguration: MenuConfiguration): List<Int> =
    menuConfiguration.getMenuItemIds().filter { menuConfiguration.getShowAsAction(it) == 2 }

// Items shown in the overflow drop-down.
private fun getHiddenMenu(menuConfiguration: MenuConfiguration): List<Int> =
    menuConfiguration.getMenuItemIds().filter { menuConfiguration.getShowAsAction(it) != 2 }
