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
import unnamed.MaterialColorScheme
import unnamed.withAlpha

/**
 * Both light and dark schemes get the accent's same mainToolbar value; when it is null, each
 * derives its toolbar colors from its own Material scheme.
 */
fun PdfActivity.applyViewerColorScheme(accent: ViewerAccent = ViewerAccent.Default) {
    // Supplies separate light and dark schemes, so each variant is derived from its own Material
    // colors rather than one shared palette.
    setColorScheme(
        lightColorScheme = viewerUiColorScheme(accent.light, accent.mainToolbar),
        darkColorScheme = viewerUiColorScheme(accent.dark, accent.mainToolbar),
    )
}

/**
 * Every component palette is taken from the one Material scheme, so changing a Material role
 * recolours several widgets at once. A non-null mainToolbar replaces the whole derived toolbar
 * block, including its popup icon colour. The toggle's inactive icon is onPrimary at 38% alpha.
 * AiAssistantColorScheme is built positionally from same-typed colours, so reordering its
 * arguments silently swaps roles instead of failing to compile.
 */
fun viewerUiColorScheme(
    material: MaterialColorScheme,
    mainToolbar: MainToolbarColors? = null,
): UiColorScheme = UiColorScheme(
    materialColorScheme = material,
    mainToolbarColors = mainToolbar ?: MainToolbarColors(
        backgroundColor = material.tertiary,
        buttonContentColor = material.onPrimary,
        popup = ToolbarPopupColors(
            iconColor = material.onTertiary,
        ),
        annotationModeContentColor = material.onPrimary,
    ),
    settingsColorScheme = SettingsColorScheme(
        backgroundColor = material.surface,
        errorColor = material.error,
        secondaryTextColor = material.outline,
        accentColor = material.primary,
        switchTrackInactiveColor = material.scrim,
        switchThumbActiveColor = material.onPrimary,
        switchThumbInactiveColor = material.onPrimary,
        switchBorderColor = material.outline,
        toggleIconInactiveColor = material.onPrimary.withAlpha(0.38f),
    ),
    aiAssistantColorScheme = AiAssistantColorScheme(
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
    documentInfoColorScheme = DocumentInfoColorScheme(
        backgroundColor = material.primary,
        surfaceColor = material.surface,
        onSurfaceColor = material.onPrimary,
        dividerColor = material.outline,
        checkboxInactiveBorderColor = material.outline,
        radioButtonInactiveColor = material.outline,
        dialogOnSurfaceColor = material.primaryContainer,
        dialogSurfaceColor = material.onPrimaryContainer,
    ),
    tabBarColors = TabBarColors(
        segmentColor = material.inversePrimary,
        iconColor = material.inversePrimary,
        textColor = material.surface,
        handleColor = material.outline,
        rippleColor = material.surfaceTint,
    ),
    actionMenuColors = ActionMenuColors(
        backgroundColor = material.primary,
        backgroundTextColor = material.onPrimary,
        backgroundHeaderColor = material.tertiary,
        primaryColor = material.surface,
        rippleColor = material.surfaceTint,
    ),
    outlineColors = OutlineColors(
        baseRowTextColor = material.surface,
        selectedHeaderBackgroundColor = material.outline,
        backgroundColor = material.primary,
        closeButtonColor = material.onPrimary,
        backgroundColorVariant = material.surfaceVariant,
        outlineBarMinimizeButton = OutlineBarColors(
            background = material.tertiary,
            border = material.outline,
        ),
        outlineBarTabElement = OutlineBarColors(
            background = material.tertiary,
            border = material.outline,
        ),
        secondaryTextColor = material.onSurfaceVariant,
    ),
    thumbnailBarColors = ThumbnailBarColors(
        selectedItemBackgroundColor = material.tertiaryContainer,
        selectedItemPageNumberTextColor = material.scrim,
        unselectedItemPageNumberTextColor = material.scrim,
        unselectedItemBackgroundColor = material.surface,
    ),
)
