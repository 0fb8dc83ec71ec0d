/*
 * Turns a toolbar inset policy into concrete Compose window insets, and supplies the side system
 * bar insets that the main toolbar defaults can add on top. toWindowInsets handles three policies,
 * and each one gets its own replace group so the composer keeps a stable group structure when the
 * policy changes between compositions. getSideSystemBars joins two theme inset sets and keeps only
 * their left and right edges.
 */
package com.pspdfkit.compose.toolbar.composables;

import com.pspdfkit.compose.toolbar.state.ToolbarInsets;

import java.util.WeakHashMap;

import unnamed.ComposeTheme;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.CombinedWindowInsets;
import unnamed.ComposeWindowInsets;
import unnamed.CompositionLocals;
import unnamed.ExceptionThrower;
import unnamed.InsetsSides;
import unnamed.Intrinsics;
import unnamed.LayoutDirectionType;
import unnamed.LimitedWindowInsets;
import unnamed.PaddingWindowInsets;
import unnamed.WeakCache;
import unnamed.ZeroWindowInsets;

public final class NutrientMainToolbarDefaultsKt {
    /**
     * Converts the toolbar insets description into concrete window insets for the toolbar.
     *
     * @param toolbarInsets The toolbar inset policy.
     * @param composer The active Compose composer.
     * @param i The composition flags for the composable's inputs.
     * @return Concrete window insets consumed by the toolbar layout.
     */
    static final ComposeWindowInsets toWindowInsets(ToolbarInsets toolbarInsets, Composer composer, int i) {
        ComposeWindowInsets windowInsets;
        // The StatusBars policy takes its insets straight from the theme's status bar insets.
        if (Intrinsics.areEqual(toolbarInsets, ToolbarInsets.StatusBars.INSTANCE)) {
            ComposerImpl composerImpl = (ComposerImpl) composer;
            composerImpl.startReplaceGroup(1945382768);
            WeakHashMap views = WeakCache.viewMap;
            windowInsets = ComposeTheme.getTheme(composerImpl).statusBarInsets;
            composerImpl.end(false);
        } else if (Intrinsics.areEqual(toolbarInsets, ToolbarInsets.None.INSTANCE)) {
            ComposerImpl composerImpl = (ComposerImpl) composer;
            composerImpl.startReplaceGroup(1945383998);
            composerImpl.end(false);
            // The None policy gives zero insets, so the toolbar reserves no space for system UI.
            windowInsets = new ZeroWindowInsets();
        } else if (toolbarInsets instanceof ToolbarInsets.Custom) {
            ComposerImpl composerImpl = (ComposerImpl) composer;
            composerImpl.startReplaceGroup(177523740);
            // Custom start and end are relative to layout direction, so they are swapped for
            // right-to-left layouts. For example, start 16 and end 4 give left 16 and right 4 in
            // LTR, but left 4 and right 16 in RTL.
            boolean isLtr = composerImpl.consume(CompositionLocals.LocalLayoutDirection) == LayoutDirectionType.Ltr;
            ToolbarInsets.Custom custom = (ToolbarInsets.Custom) toolbarInsets;
            windowInsets = new PaddingWindowInsets(isLtr ? custom.getStart_D9Ej5fM() : custom.getEnd_D9Ej5fM(), custom.getTop_D9Ej5fM(), isLtr ? custom.getEnd_D9Ej5fM() : custom.getStart_D9Ej5fM(), custom.getBottom_D9Ej5fM());
            composerImpl.end(false);
        } else {
            ComposerImpl composerImpl = (ComposerImpl) composer;
            composerImpl.startReplaceGroup(1945381381);
            composerImpl.end(false);
            // Only a ToolbarInsets value outside the three handled policies reaches this branch.
            // The null assignment only satisfies Java's definite-assignment rule.
            ExceptionThrower.throwNoWhenBranchMatched();
            windowInsets = null;
        }
        return windowInsets;
    }

    private static void getSideSystemBars$annotations(Composer composer, int i) {
    }

    /**
     * Side system bar insets for the toolbar, limited to the horizontal sides.
     */
    static final ComposeWindowInsets getSideSystemBars(Composer composer, int i) {
        WeakHashMap views = WeakCache.viewMap;
        // Both theme inset sets are joined first, so the horizontal limit below applies to their
        // combined edges.
        CombinedWindowInsets combined = new CombinedWindowInsets(ComposeTheme.getTheme(composer).sideInsets, ComposeTheme.getTheme(composer).barInsets);
        // Only the left and right edges are kept, so the toolbar's top and bottom insets still
        // come from toWindowInsets alone.
        return new LimitedWindowInsets(combined, InsetsSides.Horizontal);
    }
}
