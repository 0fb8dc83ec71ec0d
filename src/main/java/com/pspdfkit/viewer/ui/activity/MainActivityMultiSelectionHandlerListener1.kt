/*
 * Shows and hides the selection overlay as multi-selection starts and ends, and refreshes the FAB
 * visibility on every selection event.
 */
package com.pspdfkit.viewer.ui.activity

import android.view.View
import com.pspdfkit.viewer.modules.MultiSelectionHandlerListener

class MainActivityMultiSelectionHandlerListener1(private val self: MainActivity) :
    MultiSelectionHandlerListener {

    override fun onStartedSelecting() {
        self.selectionOverlay.visibility = View.VISIBLE
        // The overlay starts one full height below its place and fully transparent; with a height
        // of 120 it slides from 120 to 0 while fading in.
        self.selectionOverlay.translationY = self.selectionOverlay.height.toFloat()
        self.selectionOverlay.alpha = 0f
        self.selectionOverlay.animate().alpha(1f).translationY(0f).withEndAction(null)

        self.updateFabVisibility()
    }

    override fun onSelectionChanged() {
        self.updateFabVisibility()
    }

    override fun onFinishedSelecting() {
        self.selectionOverlay
            .animate()
            .translationY(self.selectionOverlay.height.toFloat())
            .alpha(0f)
            .withEndAction {
                self.selectionOverlay.visibility = View.INVISIBLE
            }

        self.updateFabVisibility()
    }
}
