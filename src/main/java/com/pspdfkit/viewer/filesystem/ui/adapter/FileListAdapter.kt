/*
 * Shows file system entries as a vertical list on top of FileAdapter, using list item views and a
 * drawn separator line. Attaching to a RecyclerView installs a vertical LinearLayoutManager and a
 * divider decoration. Detaching removes that same decoration instance, so the field has to hold it
 * between the two calls. Binding lets the base class run first, then fills resource rows with
 * their resource, overflow callback and selection state.
 */
package com.pspdfkit.viewer.filesystem.ui.adapter

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pspdfkit.viewer.filesystem.R
import com.pspdfkit.viewer.filesystem.ui.SortMode
import com.pspdfkit.viewer.filesystem.ui.ViewMode
import com.pspdfkit.viewer.ui.widget.FileListItemView

class FileListAdapter(sortMode: SortMode, allowMultiSelection: Boolean): FileAdapter(sortMode, allowMultiSelection) {

    override val viewMode = ViewMode.LIST

    private var decoration: RecyclerView.ItemDecoration? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // A new decoration is made on each attach, and the field keeps it so that detach can
        // remove exactly this instance.
        decoration = DividerItemDecoration(recyclerView.context)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL, false)
        decoration?.let { recyclerView.addItemDecoration(it) }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)

        val item = displayedItems[position]

        if (item is RecyclerItem.ResourceItem) {
            (holder.itemView as FileListItemView).apply {
                // Forwards overflow taps to the adapter-level listener together with the holder,
                // and does nothing while that listener is null.
                overflowButtonListener = { _, file ->
                    overflowButtonTapListener?.also { it(holder, file) }
                }
                fileSystemResource = item.resource
                // Passes null when no multi-selection is active, and otherwise passes true or
                // false for this resource.
                isInSelection = if (multiSelectionHandler.isSelectingFiles()) {
                    multiSelectionHandler.isFileSelected(item.resource)
                } else {
                    null
                }
            }
        }
    }

    override fun onCreateItemView(parent: ViewGroup) = FileListItemView(parent.context)

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        decoration?.let { recyclerView.removeItemDecoration(it) }
    }

    class DividerItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

        private val divider = ColorDrawable(ContextCompat.getColor(context, R.color.fileListSeparator))

        override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            val left = parent.paddingLeft
            val right = parent.width - parent.paddingRight
            for (i in 0..parent.childCount - 1) {
                val child = parent.getChildAt(i)
                // Despite its name, this holds the row's view type, not its adapter position.
                val position = parent.getChildViewHolder(child).itemViewType

                // View type 0 gets no divider
                if (position != 0) {
                    // The band starts at the child's bottom edge plus its bottom margin and grows
                    // 2 pixels down across the padded width, so a child ending at 100 with margin
                    // 4 gets a divider from 104 to 106.
                    val bottom = child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin
                    val divHeight = 2
                    val top = bottom + divHeight
                    divider.setBounds(left, bottom, right, top)
                    divider.draw(c)
                }
            }
        }
    }
}
