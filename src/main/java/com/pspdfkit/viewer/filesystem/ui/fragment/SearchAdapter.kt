/*
 * Shows search results in a RecyclerView, with document-level matches drawn as file-list rows and
 * all other matches as an inflated text layout. The row kind comes from each result's kind,
 * onCreateViewHolder builds the matching view, and ViewHolder looks up whichever widgets that view
 * holds. The caller sets the results list and the tap listener, and tapping a row passes its file
 * and page index to the listener.
 */
package com.pspdfkit.viewer.filesystem.ui.fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pspdfkit.R
import com.pspdfkit.viewer.modules.SearchResult
import com.pspdfkit.viewer.ui.widget.FileListItemView
import com.pspdfkit.viewer.filesystem.model.File

internal class SearchAdapter(val context: Context) : RecyclerView.Adapter<SearchAdapter.ViewHolder>() {
    companion object {
        const val DOCUMENT_ITEM = 0
        const val TEXT_ITEM = 1
    }

    var results = listOf<SearchResult>()

    var itemTapListener: ((file: File, page: Int?) -> Unit)? = null

    override fun getItemCount(): Int {
        return results.size
    }

    /**
     * Any kind other than DOCUMENT falls through to the text row.
     */
    override fun getItemViewType(position: Int): Int = when (results[position].kind) {
        SearchResult.Kind.DOCUMENT -> DOCUMENT_ITEM
        else -> TEXT_ITEM
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val result = results[position]

        // Only one branch's widgets are non-null, depending on which view onCreateViewHolder
        // built.
        if (holder.fileListItemView != null) {
            holder.fileListItemView.fileSystemResource = result.file
        } else if (holder.fileName != null && holder.page != null && holder.text != null)  {
            holder.fileName.text = result.file.name
            // Page indices are zero-based, so index 4 shows as page 5, and a null index shows as
            // page 1.
            holder.page.text = context.getString(R.string.pspdf__annotation_list_page, (result.pageIndex ?: 0) + 1)
            holder.text.text = result.text
        }

        holder.itemView.setOnClickListener {
            itemTapListener?.invoke(result.file, result.pageIndex)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = when (viewType) {
        DOCUMENT_ITEM -> ViewHolder(FileListItemView(context))
        else -> ViewHolder(LayoutInflater.from(context)
            .inflate(com.pspdfkit.viewer.filesystem.R.layout.search_text_result, parent, false)!!)
    }

    /**
     * Fields for the view kind not in use stay null.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val fileListItemView = view as? FileListItemView
        val fileName: TextView? = view.findViewById(com.pspdfkit.viewer.filesystem.R.id.fileName)
        val page: TextView? = view.findViewById(com.pspdfkit.viewer.filesystem.R.id.page)
        val text: TextView? = view.findViewById(com.pspdfkit.viewer.filesystem.R.id.matchedText)
    }
}
