/*
 * Holds, as constants, the same tag strings that ActionMenuBottomSheetKt attaches through testTag
 * to the sheet, the title, both item panels and each item cell.
 */
package com.pspdfkit.internal.ui.dialog;

public final class ActionMenuTestTags {
    public static final int $stable = 0;
    public static final String FIXED_ITEM = "ActionMenu_FixedItem";
    public static final String FIXED_ITEMS = "ActionMenu_FixedItems";
    /**
     * The one shared instance; the private constructor prevents any other.
     */
    public static final ActionMenuTestTags INSTANCE = new ActionMenuTestTags();
    public static final String PRINT_ITEM = "ActionMenu_PrintItem";
    public static final String SHEET = "ActionMenu_Sheet";
    public static final String STANDARD_ITEM = "ActionMenu_StandardItem";
    public static final String STANDARD_ITEMS = "ActionMenu_StandardItems";
    public static final String TITLE = "ActionMenu_Title";

    private ActionMenuTestTags() {
    }
}
