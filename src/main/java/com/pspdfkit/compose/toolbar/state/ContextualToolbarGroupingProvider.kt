package com.pspdfkit.compose.toolbar.state

/**
 * Replaces the grouping preset of a contextual toolbar of the given [kind]: gets the preset built
 * so far for [group] slots and [variant] items, and returns the preset to use, or null to keep it.
 */
interface ContextualToolbarGroupingProvider {
    fun provideGroupingPreset(
        kind: ContextualToolbarKind,
        group: Int,
        variant: Int,
        entries: List<ToolbarPresetEntry>,
    ): List<ToolbarPresetEntry>?
}
