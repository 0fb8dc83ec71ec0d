package com.pspdfkit.compose.tabs.composables

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

/**
 * Nothing happens on entering composition; the returned result does its work only on dispose.
 */
internal class DragEndEffect(
    private val dragState: NutrientTabBarDragState,
    private val tab: NutrientTabBarTab,
) : Function1<DisposableEffectScope, DisposableEffectResult> {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // Ends the drag if this tab leaves composition while it is being dragged.
        return DragEndOnDispose(dragState, tab)
    }
}
