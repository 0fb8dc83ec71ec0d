package com.pspdfkit.compose.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable

/**
 * The colors of the SDK's Compose UI: a Material [ColorScheme] and the colors of each component.
 * Component colors left unspecified fall back to [material] when the scheme is resolved.
 */
@Immutable
data class UiColorScheme(
    val material: ColorScheme,
    val mainToolbar: MainToolbarColors = MainToolbarColors(),
    val settings: SettingsColorScheme = SettingsColorScheme(),
    val aiAssistant: AiAssistantColorScheme = AiAssistantColorScheme(),
    val documentInfo: DocumentInfoColorScheme = DocumentInfoColorScheme(),
    val tabBar: TabBarColors = TabBarColors(),
    val outlineView: OutlineColors = OutlineColors(),
    val actionMenu: ActionMenuColors = ActionMenuColors(),
    val contextualToolbar: ContextualToolbarColors = ContextualToolbarColors(),
    val thumbnailGrid: ThumbnailGridColors = ThumbnailGridColors(),
    val thumbnailBar: ThumbnailBarColors = ThumbnailBarColors(),
) {
    /** The outline view's colors, as the outline, bookmark and annotation lists read them. */
    val outline: OutlineColors get() = outlineView

    /** Returns this scheme with every component's unspecified colors taken from [material]. */
    fun resolve(): UiColorScheme = copy(
        mainToolbar = mainToolbar.resolve(material),
        settings = settings.resolve(material),
        tabBar = tabBar.resolve(material),
        outlineView = outlineView.resolve(material),
        actionMenu = actionMenu.resolve(material),
        contextualToolbar = contextualToolbar.resolve(material),
        thumbnailGrid = thumbnailGrid.resolve(material),
        thumbnailBar = thumbnailBar.resolve(material),
    )

    companion object {
        /** A scheme whose component colors all derive from [material]. */
        fun fromMaterial(material: ColorScheme): UiColorScheme = UiColorScheme(material = material)

        /** A scheme whose component colors all derive from the current [MaterialTheme]. */
        @Composable
        fun default(): UiColorScheme = fromMaterial(MaterialTheme.colorScheme)
    }
}
