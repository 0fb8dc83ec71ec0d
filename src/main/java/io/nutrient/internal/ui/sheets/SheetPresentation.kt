package io.nutrient.internal.ui.sheets

/**
 * Defines how a sheet is presented.
 *
 * To create a sheet that always uses a bottom sheet or side sheet presentation, choose [BottomSheet] or [SideSheet]
 * respectively.
 */
enum class SheetPresentation {
    /**
     * Chooses the presentation automatically.
     */
    Auto,

    /**
     * Always renders a bottom sheet presentation.
     */
    BottomSheet,

    /**
     * Always renders a side sheet presentation.
     */
    SideSheet,
    /**
     * The semicolon ends the entry list so the companion can follow.
     */
    ;

    /**
     * Declaration order is the attribute mapping: 1 gives BottomSheet, while -1 or 3 gives Auto.
     * Reordering entries changes it.
     */
    companion object {
        // Maps an attribute index to a presentation, falling back to Auto for out-of-range values.
        fun fromAttributeValue(value: Int): SheetPresentation =
            if (value in entries.indices) entries[value] else Auto
    }
}
