/*
 * Holds one breadcrumb item view and the directory bound to it; the breadcrumb adapter creates
 * holders through create and sets their text and directory on each bind.
 */
package com.pspdfkit.viewer.filesystem.ui.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pspdfkit.viewer.filesystem.R
import com.pspdfkit.viewer.filesystem.model.Directory

class BreadcrumbViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    var directory: Directory? = null

    /**
     * The cast throws a ClassCastException unless the inflated layout's root view is a TextView.
     */
    fun asTextView() = itemView as TextView

    companion object {
        fun create(parent: ViewGroup): BreadcrumbViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            // Passing parent lets its layout params apply, while false leaves attaching the view
            // to the RecyclerView.
            val view = inflater.inflate(R.layout.view_breadcrumb_item, parent, false)
            return BreadcrumbViewHolder(view)
        }
    }
}
