/*
 * Animates the search results list: showing reveals it in a circle from its top-right corner once
 * laid out, hiding fades it out and removes it and its container from layout.
 */
package com.pspdfkit.viewer.ui.activity

import android.view.View
import android.view.ViewAnimationUtils
import com.pspdfkit.viewer.shared.utils.waitForLayout
import com.pspdfkit.viewer.ui.widget.SearchViewListener

class MainActivityInitSearchView4(private val self: MainActivity) : SearchViewListener {

    override fun onSearchViewShown() {
        // An already visible list means the search screen is open, so the event and reveal are not
        // repeated.
        if (self.searchList.visibility == View.VISIBLE) {
            return
        }

        // Report event.
        self.analytics.sendEvent("open_search_screen")

        // Reveal search view.
        // Hide the list initially, we'll show it as soon as it's laid out.
        self.searchList.visibility = View.INVISIBLE

        // Create circular reveal when list is laid out.
        self.searchList.waitForLayout().n({ _ ->
            self.searchList.visibility = View.VISIBLE
            // Alpha is reset because hiding leaves it at 0.
            self.searchList.alpha = 1f

            // The reveal needs the real width, hence waiting for layout; a width of 400 grows the
            // radius from 0 to 800 px in 500 ms.
            ViewAnimationUtils.createCircularReveal(
                self.searchList,
                self.searchList.width,
                0,
                0f,
                self.searchList.width * 2f
            )
                .setDuration(500L)
                .start()
        }, R7.a_2.f)
    }

    override fun onSearchViewHidden() {
        self.searchList
            .animate()
            .alpha(0f)
            .setDuration(200L)
            .withEndAction {
                self.searchList.visibility = View.GONE
                self.searchContainer.visibility = View.GONE
            }
    }
}
