/*
 * Holds the fixed semantics tags that UI tests use to locate the bottom sheet, the side sheet and
 * the drag handle. The single INSTANCE carries no state.
 */
package io.nutrient.internal.ui.sheets;

/**
 * Test tags for the Nutrient adaptive sheet UI.
 */
public final class NutrientAdaptiveSheetTestTags {

    public static final int $stable = 0;

    public static final NutrientAdaptiveSheetTestTags INSTANCE = new NutrientAdaptiveSheetTestTags();

    public static final String BOTTOM_SHEET = "Nutrient_Bottom_Sheet";
    public static final String SIDE_SHEET = "Nutrient_Side_Sheet";
    public static final String DRAG_HANDLE = "Nutrient_Sheet_Drag_Handle";

    private NutrientAdaptiveSheetTestTags() {
    }
}
