/*
 * Holds the values one tab's content reads while it is drawn: the tab, whether it is selected and
 * closeable, its colors and dimensions, and a close callback. Every getter returns its constructor
 * argument unchanged, and closeTab runs the callback only for a closeable tab.
 */
package com.pspdfkit.compose.tabs.composables;

import com.pspdfkit.compose.theme.TabBarColors;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class TabScope implements NutrientTabBarTabScope {
    private final NutrientTabBarTab tab;
    private final boolean isSelected;
    private final boolean isCloseable;
    private final TabBarColors colors;
    private final NutrientTabBarDimensions dimensions;
    private final Function0<Unit> onClose;

    public TabScope(NutrientTabBarTab tab, boolean isSelected, boolean isCloseable, TabBarColors colors, NutrientTabBarDimensions dimensions, Function0<Unit> onClose) {
        this.tab = tab;
        this.isSelected = isSelected;
        this.isCloseable = isCloseable;
        this.colors = colors;
        this.dimensions = dimensions;
        this.onClose = onClose;
    }

    @Override
    public NutrientTabBarTab getTab() {
        return this.tab;
    }

    @Override
    public boolean isSelected() {
        return this.isSelected;
    }

    @Override
    public boolean isCloseable() {
        return this.isCloseable;
    }

    @Override
    public TabBarColors getColors() {
        return this.colors;
    }

    @Override
    public NutrientTabBarDimensions getDimensions() {
        return this.dimensions;
    }

    @Override
    public void closeTab() {
        // A tab built with isCloseable false ignores close requests, so onClose never runs for it.
        if (isCloseable()) {
            this.onClose.invoke();
        }
    }
}
