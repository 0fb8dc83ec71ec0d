package com.pspdfkit.compose.tabs.composables

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * [DisposableEffectResult] that removes [observer] from the lifecycle of [lifecycleOwner] on dispose.
 */
internal class FlushPendingCallsOnPauseDisposable(
    private val lifecycleOwner: LifecycleOwner?,
    private val observer: LifecycleObserver,
) : DisposableEffectResult {
    /**
     * With a null owner or lifecycle there is nothing to detach from, so disposing does nothing.
     */
    override fun dispose() {
        lifecycleOwner?.lifecycle?.removeObserver(observer)
    }
}
