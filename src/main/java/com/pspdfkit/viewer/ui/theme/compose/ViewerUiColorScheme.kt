/*
 * Derives the viewer's full UI color scheme from a Material color scheme. applyViewerColorScheme
 * builds a light variant and a dark variant from one accent and passes both to the activity.
 * viewerUiColorScheme maps Material roles onto each component's colors, so one Material role such
 * as outline or onPrimary recolors several components at once.
 */
package com.pspdfkit.viewer.ui.theme.compose

import com.pspdfkit.compose.theme.ActionMenuColors
import com.pspdfkit.compose.theme.AiAssistantColorScheme
import com.pspdfkit.compose.theme.DocumentInfoColorScheme
import com.pspdfkit.compose.theme.MainToolbarColors
import com.pspdfkit.compose.theme.OutlineBarColors
import com.pspdfkit.compose.theme.OutlineColors
import com.pspdfkit.compose.theme.SettingsColorScheme
import com.pspdfkit.compose.theme.TabBarColors
import com.pspdfkit.compose.theme.ThumbnailBarColors
import com.pspdfkit.compose.theme.ToolbarPopupColors
import com.pspdfkit.compose.theme.UiColorScheme
import com.pspdfkit.ui.PdfActivity
import androidx.compose.material3.ColorScheme as MaterialColorScheme

/**
 * With no argument, ViewerAccent.Default is used. Both variants get the same accent.mainToolbar.
 * When it is non-null, the toolbar looks the same in light and dark mode. When it is null, each
 * variant derives its toolbar from its own Material scheme.
 */
fun PdfActivity.applyViewerColorScheme(accent: ViewerAccent = ViewerAccent.Default) {
    // The light scheme is passed first and the dark scheme second.
    setColorScheme(
        viewerUiColorScheme(accent.light, accent.mainToolbar),
        viewerUiColorScheme(accent.dark, accent.mainToolbar),
    )
}

/**
 * A non-null mainToolbar replaces the whole derived toolbar block, popup included. The unselected
 * settings icon uses onPrimary at 38% alpha. AiAssistantColorScheme takes fourteen positional
 * arguments, so their order decides which color goes where. The bookmarks bar and the annotations
 * bar get identical colors.
 */
fun viewerUiColorScheme(
    material: MaterialColorScheme,
    mainToolbar: MainToolbarColors? = null,
): UiColorScheme = UiColorScheme(
    material = material,
    mainToolbar = mainToolbar ?: MainToolbarColors(
        backgroundColor = material.tertiary,
        iconColor = material.onPrimary,
        popup = ToolbarPopupColors(
            iconColor = material.onTertiary,
        ),
        iconSelectedColor = material.onPrimary,
    ),
    settings = SettingsColorScheme(
        background = material.surface,
        unselectedTextColor = material.outline,
        selectedColor = material.primary,
        unselectedColor = material.scrim,
        dividerColor = material.outline,
        unselectedIconColor = material.onPrimary.copy(alpha = 0.38f),
    ),
    aiAssistant = AiAssistantColorScheme(
        material.inversePrimary,
        material.inversePrimary,
        material.surface,
        material.surfaceTint,
        material.onTertiary,
        material.onPrimary,
        material.onTertiary,
        material.onPrimary,
        material.outline,
        material.outline,
        material.onPrimary,
        material.onPrimary,
        material.surface,
        material.surface,
    ),
    documentInfo = DocumentInfoColorScheme(
        backgroundColor = material.primary,
        groupTitleTextColor = material.onPrimary,
        itemTitleTextColor = material.onPrimary,
    ),
    tabBar = TabBarColors(
        selectedTabColor = material.inversePrimary,
        iconColor = material.inversePrimary,
        textColor = material.surface,
    ),
    actionMenu = ActionMenuColors(
        backgroundColor = material.primary,
        labelColor = material.onPrimary,
        fixedActionsPanelBackgroundColor = material.tertiary,
        fixedActionsIconBackgroundColor = material.surface,
    ),
    outlineView = OutlineColors(
        textColor = material.surface,
        selectedColor = material.outline,
        backgroundColor = material.primary,
        tabIconColor = material.onPrimary,
        tabBarBackgroundColor = material.surfaceVariant,
        bookmarksBar = OutlineBarColors(
            backgroundColor = material.tertiary,
            iconColor = material.outline,
        ),
        annotationsBar = OutlineBarColors(
            backgroundColor = material.tertiary,
            iconColor = material.outline,
        ),
        groupIndicatorColor = material.onSurfaceVariant,
    ),
    thumbnailBar = ThumbnailBarColors(
        selectedThumbnailBorderColor = material.tertiaryContainer,
        thumbnailBorderColor = material.scrim,
        backgroundColor = material.surface,
    ),
)
