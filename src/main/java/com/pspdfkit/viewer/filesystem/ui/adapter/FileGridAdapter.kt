/*
 * Shows files and folders in a grid through the shared FileAdapter logic. When attached, it
 * installs an AutomatedGridLayoutManager whose span lookup gives items of view type 0 the whole
 * row and every other item one span, and it adds a divider decoration. When detached, it removes
 * both and keeps the span count so that the next attach starts with the same column count. Binding
 * fills each grid item with its resource, its selection state and an overflow callback, and the
 * decoration draws lines between neighbouring grid items.
 */
package com.pspdfkit.viewer.filesystem.ui.adapter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pspdfkit.viewer.filesystem.R
import com.pspdfkit.viewer.filesystem.ui.SortMode
import com.pspdfkit.viewer.filesystem.ui.ViewMode
import com.pspdfkit.viewer.ui.widget.AutomatedGridLayoutManager
import com.pspdfkit.viewer.ui.widget.FileGridItemView
import androidx.core.content.ContextCompat
import org.koin.java.KoinJavaComponent

/**
 * Adapter which is used to display files & folders in a spanned grid.
 */
class FileGridAdapter(sortMode: SortMode, showHiddenFiles: Boolean) : FileAdapter(sortMode, showHiddenFiles) {

    /**
     * Resolved through Koin, but the three fields below read it during construction, so a Context
     * must already be available from Koin when the adapter is built.
     */
    private val contextDelegate: Lazy<Context> = KoinJavaComponent.inject(Context::class.java)
    private val context: Context
        get() = contextDelegate.value
    private val maxSpanWidth = context.resources.getDimensionPixelSize(R.dimen.file_grid_max_span_width)
    private val maxSpanCount = context.resources.getInteger(R.integer.file_grid_max_span_count)
    private val gridItemPadding = context.resources.getDimensionPixelOffset(R.dimen.file_grid_item_padding)

    private var dividerItemDecoration: DividerItemDecoration? = null
    private var gridLayoutManager: GridLayoutManager? = null
    /**
     * Starts at one column and carries the last known span count across a detach and the next
     * attach.
     */
    private var lastSpanCount = 1

    override val viewMode = ViewMode.GRID

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        val context = recyclerView.context
        val layoutManager = AutomatedGridLayoutManager(context, maxSpanWidth, maxSpanCount, gridItemPadding)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(i: Int): Int {
                // Positions past the item count fall back to a single span.
                if (i >= layoutManager.itemCount) {
                    return 1
                }

                // Items of view type 0 span the whole row.
                return if (getItemViewType(i) == 0) {
                    layoutManager.spanCount
                } else {
                    1
                }
            }
        }
        // Restores the column count from the last detach, so the grid does not fall back to one
        // column while it is re-laid out.
        layoutManager.spanCount = lastSpanCount
        recyclerView.layoutManager = layoutManager
        gridLayoutManager = layoutManager

        // Turns off clipping to the padding and to child bounds, so children and the decoration's
        // lines can draw outside those bounds.
        recyclerView.clipToPadding = false
        recyclerView.clipChildren = false
        dividerItemDecoration = DividerItemDecoration(context)
        recyclerView.addItemDecoration(dividerItemDecoration!!)
    }

    override fun onBindViewHolder(holder: ViewHolder, i: Int) {
        super.onBindViewHolder(holder, i)

        // Only resource items get grid bindings; other rows rely on the base class alone.
        val recyclerItem = displayedItems[i]
        if (recyclerItem is RecyclerItem.ResourceItem) {
            val fileGridItemView = holder.itemView as FileGridItemView
            fileGridItemView.fileSystemResource = recyclerItem.resource

            if (multiSelectionHandler.isSelectingFiles) {
                // A non-null value means selection mode is active; null below hides the selection
                // state altogether.
                fileGridItemView.isInSelection = multiSelectionHandler.isFileSelected(recyclerItem.resource)
            } else {
                fileGridItemView.isInSelection = null
            }

            // Set again on every bind so the callback passes the holder that currently shows the
            // file.
            fileGridItemView.overflowButtonListener = { _, file ->
                overflowButtonTapListener?.invoke(holder, file)
            }
        }
    }

    override fun onCreateItemView(parent: ViewGroup): View {
        return FileGridItemView(parent.context)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        recyclerView.layoutManager = null

        if (gridLayoutManager != null) {
            // Swaps out the lookup, which calls this adapter's getItemViewType, for the default of
            // one span per item.
            gridLayoutManager!!.spanSizeLookup = GridLayoutManager.DefaultSpanSizeLookup()
        }
        // Stores the current column count so onAttachedToRecyclerView can restore it.
        lastSpanCount = if (gridLayoutManager != null) gridLayoutManager!!.spanCount else 1

        if (dividerItemDecoration != null) {
            recyclerView.removeItemDecoration(dividerItemDecoration!!)
        }
        dividerItemDecoration = null
    }

    /**
     * Inner so it can read the adapter's current gridLayoutManager for the span count.
     */
    inner class DividerItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
        private val dividerPaint: Paint = Paint()

        init {
            dividerPaint.setColor(ContextCompat.getColor(context, R.color.fileListSeparator))
            // Gives a line one density-independent pixel wide, e.g. 2 pixels at density 2.
            dividerPaint.setStrokeWidth(context.resources.displayMetrics.density)
        }

        override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            val spanCount = if (gridLayoutManager != null) gridLayoutManager!!.spanCount else 1
            val childCount = parent.getChildCount()

            // Draw vertical lines on the right sides of all child views and horizontal lines on the bottoms.
            // Items in a column or a row get a line between them.
            if (childCount > 1) {
                // Collects the bottom edges of rows so that each row gets a single full-width
                // line, however many items it holds.
                val horizontalLinesToBeAdded: MutableList<Int> = ArrayList<Int>()

                run {
                    var i = 0
                    var numChildViewsInARow = 0
                    while (i < childCount) {
                        val childView = parent.getChildAt(i)
                        // At the last child the index is past the end and ViewGroup returns null,
                        // so the checks below treat that child as having no next item.
                        val nextChildView = parent.getChildAt(i + 1)

                        val childViewHolder = parent.getChildViewHolder(childView)
                        val nextChildViewHolder = if (nextChildView != null) parent.getChildViewHolder(nextChildView) else null

                        val layoutParams = childView.getLayoutParams() as RecyclerView.LayoutParams
                        val adapterPosition = parent.getChildAdapterPosition(childView)

                        // Full-row items of view type 0 get neither a column count nor dividers.
                        if (childViewHolder.getItemViewType() != 0) {
                            // A child whose left edge equals its left margin sits in the first
                            // column, so the count of items in the row restarts there.
                            if (childView.getLeft() == layoutParams.leftMargin) {
                                numChildViewsInARow = 0
                            }
                            numChildViewsInARow++

                            // Don't draw the last one in a row.
                            if (numChildViewsInARow < spanCount && adapterPosition + 1 < (parent.getAdapter()?.getItemCount() ?: 0) && nextChildViewHolder != null && (nextChildViewHolder.getItemViewType() == 1 || nextChildViewHolder.getItemViewType() == 2)) {
                                // A vertical line is drawn only when the next visible child is a
                                // grid item of type 1 or 2; with three columns, the first and
                                // second items of a row get a line on their right and the third
                                // does not.
                                val x = (childView.getRight() + layoutParams.marginEnd).toFloat()
                                val top = (childView.getTop() - layoutParams.topMargin).toFloat()
                                val bottom = (childView.getBottom() + layoutParams.bottomMargin).toFloat()
                                canvas.drawLine(x, top, x, bottom, dividerPaint)
                            }

                            // If the item is not in the last row, draw the line, otherwise don't.
                            val y = childView.getBottom() + layoutParams.bottomMargin
                            // Asks for a line under the row while a further grid item follows this
                            // child.
                            if (adapterPosition + 1 < (parent.getAdapter()?.getItemCount() ?: 0) && nextChildViewHolder != null && (nextChildViewHolder.getItemViewType() == 1 || nextChildViewHolder.getItemViewType() == 2)) {
                                if (!horizontalLinesToBeAdded.contains(y)) {
                                    horizontalLinesToBeAdded.add(y)
                                }
                            } else {
                                // The last decision for a row wins: if a row of three is followed
                                // by a full-row header, the first two items add y and the third
                                // removes it, so no line is drawn under that row.
                                horizontalLinesToBeAdded.remove(y)
                            }
                        }
                        i++
                    }
                }
                for (y in horizontalLinesToBeAdded) {
                    // Each collected row edge is drawn across the full width of the RecyclerView.
                    canvas.drawLine(0f, y.toFloat(), parent.getWidth().toFloat(), y.toFloat(), dividerPaint)
                }
            }
        }
    }
}
