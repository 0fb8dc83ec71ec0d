/*
 * Compose calls dispose when the effect leaves composition or restarts, and that is when the tab
 * bar state gets unbound.
 */
package com.pspdfkit.compose.tabs.composables

import androidx.compose.runtime.DisposableEffectResult
import com.pspdfkit.internal.ui.tabs.NutrientTabBarState

/** [DisposableEffectResult] that unbinds [state] on dispose. */
internal class UnbindOnDispose(
    private val state: NutrientTabBarState,
) : DisposableEffectResult {
    override fun dispose() {
        state.unbind()
    }
}
