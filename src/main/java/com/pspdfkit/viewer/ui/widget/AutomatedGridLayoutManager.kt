package com.pspdfkit.viewer.ui.widget

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pspdfkit.viewer.shared.utils.requestFullLayoutPass
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.min

class AutomatedGridLayoutManager(
        context: Context,
        val maxSpanWidth: Int,
        val maxSpanCount: Int,
        val gridItemPadding: Int) : GridLayoutManager(context, 1) {
    /**
     * Item width in pixels, excluding gridItemPadding. It stays 0 until the first calculation.
     */
    var spanWidth = 0
        private set

    private fun calculateGridSpanWidth(recyclerView: RecyclerView) {
        val gridWidth = recyclerView.width - recyclerView.paddingStart - recyclerView.paddingEnd
        // Uses as many spans as needed so that none is wider than maxSpanWidth, capped at
        // maxSpanCount. For example, width 1000, padding 16 and max 300 give ceil(1016/316) = 4
        // spans.
        val newSpanCount = min(maxSpanCount, ceil((gridWidth + gridItemPadding).toDouble() / (gridItemPadding + maxSpanWidth)).toInt())
        // Continuing the example, floor(1016/4) - 16 = 238 px per item.
        val newSpanWidth = floor((gridWidth + gridItemPadding).toDouble() / newSpanCount).toInt() - gridItemPadding

        // If nothing changed don't re-layout
        if (newSpanCount == spanCount && newSpanWidth == spanWidth) {
            return
        }

        spanCount = newSpanCount
        spanWidth = newSpanWidth
        recyclerView.requestFullLayoutPass()
    }

    private val recyclerViewLayoutListener = View.OnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
        val width = right - left
        val height = bottom - top
        val oldWidth = oldRight - oldLeft
        val oldHeight = oldBottom - oldTop

        /**
         * Do not perform a layout pass with width and height of zero because
         * at this point we don't know the actual width or height values.
         **/
        if (view.width > 0 && view.height > 0) {
            // Recalculates when either width or height changed.
            if (width != oldWidth || height != oldHeight) {
                calculateGridSpanWidth(view as RecyclerView)
            }
        }
    }

    override fun onAttachedToWindow(recyclerView: RecyclerView) {
        super.onAttachedToWindow(recyclerView)

        /**
         * Do not perform a layout pass with width and height of zero because
         * at this point we don't know the actual width or height values.
         **/
        if (recyclerView.width > 0 && recyclerView.height > 0) {
            calculateGridSpanWidth(recyclerView)
        }

        // Added on every attach and removed on detach, so the listener is registered once per
        // attachment.
        recyclerView.addOnLayoutChangeListener(recyclerViewLayoutListener)
    }

    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler) {
        super.onDetachedFromWindow(view, recycler)
        view.removeOnLayoutChangeListener(recyclerViewLayoutListener)
    }
}
