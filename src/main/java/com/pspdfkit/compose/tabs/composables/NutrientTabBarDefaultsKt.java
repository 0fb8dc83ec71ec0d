/*
 * Holds the test tag strings that identify the tab bar, each tab and the tab's close control.
 */
package com.pspdfkit.compose.tabs.composables;

public final class NutrientTabBarDefaultsKt {
   public static final String NUTRIENT_TAB_BAR_TEST_TAG = "pspdf__tab_bar";
   public static final String NUTRIENT_TAB_TEST_TAG = "pspdf__tab_bar_tab";
   public static final String NUTRIENT_TAB_CLOSE_TEST_TAG = "pspdf__tab_bar_close";
}
