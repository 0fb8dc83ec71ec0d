/*
 * Relays IME inset animations to the coordinator's keyboard inset animation state, measuring the
 * host's occlusion with occlusionFor at each stage. onPrepare records the starting occlusion and
 * whether the keyboard is visible. While that state reports running, onProgress feeds in new
 * occlusion values and refreshes insets. onEnd closes the animation and either turns insets off or
 * refreshes them and posts one more refresh.
 */
package com.pspdfkit.internal.ui

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat

/**
 * An animation callback to notify about keyboard changes.
 */
internal class KeyboardInsetAnimationCallback(
    /** A view we're listening to for changes. */
    private val host: View,
    private val coordinator: PdfActivityUserInterfaceCoordinator,
    /** Allocated temporary array used for view positions measurement. */
    private val location: IntArray,
    private val decorView: View,
) : WindowInsetsAnimationCompat.Callback(WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_CONTINUE_ON_SUBTREE) {
    override fun onPrepare(animation: WindowInsetsAnimationCompat) {
        // Only animations whose type mask includes the IME are prepared; other inset animations
        // are ignored.
        if (animation.typeMask and WindowInsetsCompat.Type.ime() != 0) {
            // Without root insets, as when the host is not attached, no starting occlusion can be
            // measured, so nothing is prepared.
            val rootInsets = ViewCompat.getRootWindowInsets(host) ?: return
            val startingOcclusion = occlusionFor(host, location, decorView, rootInsets)
            coordinator.keyboardInsetAnimation.onPrepare(startingOcclusion, rootInsets.isVisible(WindowInsetsCompat.Type.ime()))
        }
    }

    override fun onProgress(
        insets: WindowInsetsCompat,
        runningAnimations: List<WindowInsetsAnimationCompat>,
    ): WindowInsetsCompat {
        if (coordinator.keyboardInsetAnimation.isRunning()) {
            // Find an IME animation.
            val hasImeAnimation = runningAnimations.any { (it.typeMask and WindowInsetsCompat.Type.ime()) != 0 }
            if (!hasImeAnimation) {
                return insets
            }
            // Occlusion is measured from the insets of the current frame, so it follows the
            // keyboard as it moves.
            val occlusion = occlusionFor(host, location, decorView, insets)
            coordinator.keyboardInsetAnimation.onProgress(occlusion)
            coordinator.refreshInsets()
        }
        return insets
    }

    override fun onEnd(animation: WindowInsetsAnimationCompat) {
        if (animation.typeMask and WindowInsetsCompat.Type.ime() != 0 && coordinator.keyboardInsetAnimation.isRunning()) {
            val inputHandledCompletely = coordinator.keyboardInsetAnimation.onEnd()
            if (inputHandledCompletely) {
                coordinator.setInsetsEnabled(false)
            } else {
                coordinator.refreshInsets()
                // Post a final refresh of the insets.
                coordinator.handler.removeCallbacks(coordinator.refreshInsetsAfterKeyboardAnimationRunnable)
                coordinator.handler.post(coordinator.refreshInsetsAfterKeyboardAnimationRunnable)
            }
        }
    }
}
