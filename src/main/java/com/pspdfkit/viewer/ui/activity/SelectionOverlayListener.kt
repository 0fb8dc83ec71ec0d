/*
 * Slides mainActivity's selectionOverlay up into view when selection starts and back down when it
 * ends, and refreshes the FAB visibility after every selection event.
 */
package com.pspdfkit.viewer.ui.activity

import android.view.View
import com.pspdfkit.viewer.modules.MultiSelectionHandlerListener

/**
 * Shows and hides the selection overlay as selection events arrive.
 */
class SelectionOverlayListener(private val mainActivity: MainActivity) : MultiSelectionHandlerListener {

    override fun onStartedSelecting() {
        mainActivity.selectionOverlay.visibility = View.VISIBLE
        // The overlay starts one full height below its resting place and fully transparent, so the
        // animation below slides it up while it fades in.
        mainActivity.selectionOverlay.translationY = mainActivity.selectionOverlay.height.toFloat()
        mainActivity.selectionOverlay.alpha = 0f

        mainActivity.selectionOverlay.animate().alpha(1f).translationY(0f).withEndAction(null)
        mainActivity.updateFabVisibility()
    }

    override fun onSelectionChanged() {
        mainActivity.updateFabVisibility()
    }

    override fun onFinishedSelecting() {
        // Visibility becomes INVISIBLE only after the slide-out ends, so the overlay stays visible
        // while it moves and fades.
        mainActivity.selectionOverlay.animate()
                .translationY(mainActivity.selectionOverlay.height.toFloat())
                .alpha(0f)
                .withEndAction { mainActivity.selectionOverlay.visibility = View.INVISIBLE }
        mainActivity.updateFabVisibility()
    }

}
