/*
 * Gives a tab's content its tab, whether it is selected or closeable, a close action, colors and
 * dimensions.
 */
package com.pspdfkit.compose.tabs.composables;

import com.pspdfkit.compose.theme.TabBarColors;

public interface NutrientTabBarTabScope {
   NutrientTabBarTab getTab();

   boolean isSelected();

   boolean isCloseable();

   void closeTab();

   TabBarColors getColors();

   NutrientTabBarDimensions getDimensions();
}
