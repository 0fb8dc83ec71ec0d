/*
 * Shows document files as a grid of square cells: prepareRecyclerView registers a callback through
 * waitForLayout that picks a span count from the RecyclerView's width and installs a
 * GridLayoutManager plus a divider decoration, while cleanUpRecyclerView removes that decoration
 * and voids any pending setup. Each bound cell is resized to be as tall as it is wide, and the
 * private view holder supplies a tinted logo as its cover placeholder.
 */
package com.pspdfkit.viewer.ui.adapter

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.b.a.a.d_2
import com.pspdfkit.viewer.R
import com.pspdfkit.viewer.utils.compatToTinted
import com.pspdfkit.viewer.utils.context
import com.pspdfkit.viewer.utils.dpToPixels
import com.pspdfkit.viewer.utils.getVectorDrawable
import com.pspdfkit.viewer.utils.obtainColorFromAttribute
import com.pspdfkit.viewer.utils.waitForLayout
import rx.b.b_2

internal class GridAdapter(kodein: () -> d_2) : DocumentFilesAdapter(kodein) {
    override val viewMode = ViewMode.Grid

    private var decoration: RecyclerView.g? = null

    /**
     * Counts setup requests; a layout callback applies its setup only if no later prepare or
     * cleanup has bumped this since it was issued, so a stale callback cannot add a decoration to
     * a RecyclerView that was already cleaned up.
     */
    private var layoutRequest = 0

    override fun prepareRecyclerView(recyclerView: RecyclerView) {
        val request = ++layoutRequest
        recyclerView.waitForLayout().c(b_2<RecyclerView> { view ->
            if (request == layoutRequest) {
                // One span per started 384dp of width, at most 5; e.g. 1536px wide at 2x density
                // gives 1536 / 768 = 2 spans, while 4000px at 1x gives about 10, capped to 5.
                val spans = Math.min(5, Math.ceil((view.width / view.context.dpToPixels(384f)).toDouble()).toInt())
                decoration = DividerItemDecoration(recyclerView.context, spans)
                recyclerView.layoutManager = GridLayoutManager(recyclerView.context, spans)
                recyclerView.addItemDecoration(decoration)
            }
        }).a()
    }

    override fun cleanUpRecyclerView(recyclerView: RecyclerView) {
        // Bumping the counter makes any callback still pending from prepareRecyclerView do
        // nothing.
        layoutRequest++
        recyclerView.removeItemDecoration(decoration)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DocumentFilesAdapter.ViewHolder {
        return ViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: DocumentFilesAdapter.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        // Make the view as tall as it is wide.
        holder.itemView.waitForLayout().a(b_2<View> {
            it.layoutParams = it.layoutParams.apply { height = it.width }
        })
    }

    private class ViewHolder(view: View) : DocumentFilesAdapter.ViewHolder(view) {

        override val coverPlaceholder: Drawable
            get() {
                val color = context.obtainColorFromAttribute(android.R.attr.textColorSecondary, R.color.textColorSecondary)
                return context.getVectorDrawable(R.drawable.ic_pspdfkit_logo_2)
                        .compatToTinted(color)
            }

        companion object {
            fun create(parent: ViewGroup): ViewHolder {
                // Passing parent with attachToRoot false lets the item's XML layout params resolve
                // against the RecyclerView, which attaches the view itself.
                val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.document_grid_item,
                        parent,
                        false)
                return ViewHolder(itemView)
            }
        }
    }

    private class DividerItemDecoration(context: Context,
                                        val spanCount: Int) : RecyclerView.g() {
        private var divider: Drawable

        init {
            val styledAttributes = context.obtainStyledAttributes(intArrayOf(android.R.attr.listDivider))
            this.divider = styledAttributes.getDrawable(0)
            styledAttributes.recycle()
        }

        /**
         * Runs after the items are drawn, so dividers sit on top of them; horizontal dividers span
         * the parent's padded width, and the outer top and bottom are the parent's padded edges.
         */
        override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.r) {
            val left = parent.paddingLeft
            val right = parent.width - parent.paddingRight

            val top = parent.paddingTop
            val bottom = parent.height - parent.paddingBottom

            val childCount = parent.childCount

            // Draw a divider at the bottom of each row
            for (i in (0..(childCount - 1)) step spanCount) {
                // Index i steps by spanCount, e.g. 7 attached children with 3 spans give i = 0, 3,
                // 6; a missing child ends the whole draw, vertical dividers included.
                val child = parent.getChildAt(i) ?: return

                val params = child.layoutParams as RecyclerView.i
                val top = child.bottom + params.bottomMargin
                val bottom = top + this.divider.intrinsicHeight

                this.divider.setBounds(left, top, right, bottom)
                this.divider.draw(c)
            }

            // Draw dividers on the right side of the items in the first row.
            for (i in 0..(spanCount - 1)) {
                // With fewer attached children than spanCount, getChildAt yields null and drawing
                // stops here.
                val child = parent.getChildAt(i) ?: return

                val params = child.layoutParams as RecyclerView.i
                val left = child.right + params.rightMargin
                val right = left + this.divider.intrinsicWidth

                // top and bottom are the outer values from the parent's padding, so each vertical
                // divider spans the full padded height of the list.
                this.divider.setBounds(left, top, right, bottom)
                this.divider.draw(c)
            }
        }
    }
}
