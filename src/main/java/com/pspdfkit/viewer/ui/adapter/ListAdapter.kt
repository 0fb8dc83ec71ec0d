/*
 * Shows document files as a vertical list: prepareRecyclerView installs a LinearLayoutManager and
 * a decoration that draws the theme's list divider under every row, and cleanUpRecyclerView
 * removes it again. Binding adds the file size text on top of what the base adapter binds, and the
 * private view holder supplies a tinted logo placeholder.
 */
package com.pspdfkit.viewer.ui.adapter

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.b.a.a.d_2
import com.pspdfkit.viewer.R
import com.pspdfkit.viewer.utils.compatToTinted
import com.pspdfkit.viewer.utils.context
import com.pspdfkit.viewer.utils.getVectorDrawable
import com.pspdfkit.viewer.utils.humanReadableFileSize
import com.pspdfkit.viewer.utils.obtainColorFromAttribute
import com.pspdfkit.viewer.utils.required

internal class ListAdapter(kodein: () -> d_2) : DocumentFilesAdapter(kodein) {
    override val viewMode = ViewMode.List

    /**
     * Kept so cleanUpRecyclerView removes the same instance it added.
     */
    private var decoration: RecyclerView.g? = null

    /**
     * Unlike the grid, setup runs at once because the layout does not depend on the view's width.
     */
    override fun prepareRecyclerView(recyclerView: RecyclerView) {
        decoration = DividerItemDecoration(recyclerView.context)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context,
                LinearLayoutManager.VERTICAL,
                false)
        recyclerView.addItemDecoration(decoration)
    }

    override fun cleanUpRecyclerView(recyclerView: RecyclerView) {
        recyclerView.removeItemDecoration(decoration)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DocumentFilesAdapter.ViewHolder {
        return ViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: DocumentFilesAdapter.ViewHolder,
                                  position: Int,
                                  payloads: MutableList<Any>?) {
        super.onBindViewHolder(holder, position, payloads)
        // Smart-casts so fileSize is reachable; this adapter's onCreateViewHolder creates only
        // this ViewHolder type, so the cast holds for holders it made.
        holder as ViewHolder
        holder.fileSize.text = files[position].length().humanReadableFileSize()
    }

    private class ViewHolder(view: View) : DocumentFilesAdapter.ViewHolder(view) {

        val fileSize: TextView by required(R.id.fileSize)

        /**
         * Built anew on each read: the logo tinted with the color resolved from
         * textColorSecondary, with R.color.textColorSecondary passed as the second argument.
         */
        override val coverPlaceholder: Drawable
            get() {
                val color = context.obtainColorFromAttribute(android.R.attr.textColorSecondary, R.color.textColorSecondary)
                return context.getVectorDrawable(R.drawable.ic_pspdfkit_logo)
                        .compatToTinted(color)
            }

        companion object {
            fun create(parent: ViewGroup): ViewHolder {
                val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.document_list_item,
                        parent,
                        false)
                return ViewHolder(itemView)
            }
        }
    }

    private class DividerItemDecoration(context: Context) : RecyclerView.g() {
        /**
         * Null when the theme gives no listDivider drawable; onDrawOver then draws nothing.
         */
        private var divider: Drawable? = null

        init {
            val styledAttributes = context.obtainStyledAttributes(intArrayOf(android.R.attr.listDivider))
            this.divider = styledAttributes.getDrawable(0)
            styledAttributes.recycle()
        }

        override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.r) {
            divider?.let {
                val left = parent.paddingLeft
                val right = parent.width - parent.paddingRight

                val childCount = parent.childCount
                // Each attached child gets a divider of the drawable's intrinsic height starting
                // just below its bottom margin, spanning the parent's padded width and drawn over
                // the items.
                for (i in 0..(childCount - 1)) {
                    val child = parent.getChildAt(i)
                    val params = child.layoutParams as RecyclerView.i
                    val top = child.bottom + params.bottomMargin
                    val bottom = top + it.intrinsicHeight
                    it.setBounds(left, top, right, bottom)
                    it.draw(c)
                }
            }
        }
    }
}
