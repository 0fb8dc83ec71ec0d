package com.pspdfkit.internal.ui.inspector.color

import android.content.Context
import android.graphics.Color
import com.pspdfkit.preferences.PSPDFKitPreferences

class ColorHistory(
    val context: Context
) {
    val preferences: PSPDFKitPreferences = PSPDFKitPreferences.get(context)

    /**
     * Keeps the history most-recent-first, with no duplicates and at most MAX_HISTORY entries.
     * Re-adding an existing color moves it to the front without growing the list.
     */
    fun addColor(color: Int) {
        // Do not add transparent items to the history.
        if (Color.alpha(color) == 0) {
            return
        }

        val recentColors = preferences.recentlyUsedColors

        // If the list already contains the color we want to add, remove it and add it to the front of the array.
        if (recentColors.contains(color)) {
            // Because the elements are Int, remove(color) removes by value, not by index.
            recentColors.remove(color)
        }

        recentColors.add(0, color)

        // Ensure we only have MAX_HISTORY colors in the list.
        while (recentColors.size > MAX_HISTORY) {
            recentColors.removeAt(recentColors.size - 1)
        }

        // The change is only persisted by this assignment.
        preferences.recentlyUsedColors = recentColors
    }

    fun getRecentColors(): List<Int> = preferences.recentlyUsedColors

    companion object {
        const val MAX_HISTORY = 18
    }
}
