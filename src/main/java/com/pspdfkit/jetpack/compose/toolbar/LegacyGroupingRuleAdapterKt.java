/*
 * Stores a grouping rule for one contextual toolbar kind on a toolbar coordinator by keeping a
 * rule adapter as its grouping provider. Each call copies the installed adapter, or creates one,
 * and sets the rule on it. It then installs that adapter, or null when the adapter reports itself
 * empty.
 */
package com.pspdfkit.jetpack.compose.toolbar;

import android.content.Context;

import com.pspdfkit.compose.toolbar.adapter.ToolbarCoordinator;
import com.pspdfkit.compose.toolbar.state.ContextualToolbarGroupingProvider;
import com.pspdfkit.compose.toolbar.state.ContextualToolbarKind;
import com.pspdfkit.ui.toolbar.grouping.MenuItemGroupingRule;

public final class LegacyGroupingRuleAdapterKt {
    /**
     * Shortcut for the annotation toolbar kind.
     */
    @Deprecated
    public static final void setMenuItemGroupingRule(ToolbarCoordinator toolbarCoordinator, Context context, MenuItemGroupingRule menuItemGroupingRule) {
        setMenuItemGroupingRule(toolbarCoordinator, context, ContextualToolbarKind.Annotation, menuItemGroupingRule);
    }

    @Deprecated
    public static final void setMenuItemGroupingRule(ToolbarCoordinator toolbarCoordinator, Context context, ContextualToolbarKind toolbarKind, MenuItemGroupingRule groupingRule) {
        ContextualToolbarGroupingProvider contextualToolbarGroupingProvider = toolbarCoordinator.getContextualToolbarGroupingProvider();
        LegacyGroupingRuleAdapter adapterToInstall = null;
        // A provider of any other type is not kept; a fresh adapter replaces it.
        LegacyGroupingRuleAdapter installedAdapter = contextualToolbarGroupingProvider instanceof LegacyGroupingRuleAdapter ? (LegacyGroupingRuleAdapter) contextualToolbarGroupingProvider : null;
        LegacyGroupingRuleAdapter copy = installedAdapter != null ? installedAdapter.copy() : null;
        if (copy == null) {
            copy = new LegacyGroupingRuleAdapter(context);
        }
        copy.setRule(toolbarKind, groupingRule);
        if (!copy.isEmpty()) {
            adapterToInstall = copy;
        }
        // Passing null removes the grouping provider.
        toolbarCoordinator.setContextualToolbarGroupingProvider(adapterToInstall);
    }
}
