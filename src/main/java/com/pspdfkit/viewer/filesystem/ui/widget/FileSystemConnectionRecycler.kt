package com.pspdfkit.viewer.filesystem.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.InflateException
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pspdfkit.viewer.filesystem.R
import com.pspdfkit.viewer.filesystem.connection.FileSystemConnection
import com.pspdfkit.viewer.filesystem.connection.store.FileSystemConnectionStore
import com.pspdfkit.viewer.ui.widget.AutomatedGridLayoutManager
import io.reactivex.rxjava3.disposables.Disposable
import kotlin.properties.Delegates
import unnamed.xe

/**
 * A special recycler to display file system connections. It automatically calculates the correct number of
 * columns and displays the connections correctly.
 */
class FileSystemConnectionRecycler @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defStyle: Int = 0
) : RecyclerView(context, attributeSet, defStyle) {

    private val fileSystemConnectionAdapter = object : Adapter<ViewHolder>() {
        private val headerCount = 2

        // Connections sit between two headers. With 3 connections this gives 5 rows, and the
        // headers are at 0 and 4.
        override fun getItemCount(): Int = fileSystemConnections.count() + headerCount

        // Positions 0 and count + 1 are the two headers. These checks must match the header checks
        // in getSpanSize and onBindViewHolder.
        override fun getItemViewType(position: Int): Int =
                if (position == 0 || position == 1 + fileSystemConnections.count()) ITEM_TYPE_HEADER
                else if (position in 1..fileSystemConnections.count()) ITEM_TYPE_ITEM
                else ITEM_TYPE_ITEM

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val layout = when (viewType) {
                ITEM_TYPE_HEADER -> R.layout.filesystemconnection_recycler_header
                else -> R.layout.filesystemconnection_recycler_item
            }

            val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
            // The list is read once, so the count and the index below come from the same list.
            val connections = fileSystemConnections

            val connectionCount = connections.count()

            // Check if this is the first header.
            if (position == 0) {
                viewHolder.headerText = context.getString(com.pspdfkit.viewer.shared.R.string.list_header_folders)
                return
            }

            // Check if this is the second header.
            if (position == 1 + connectionCount) {
                viewHolder.headerText = context.getString(com.pspdfkit.viewer.shared.R.string.list_header_files)
                return
            }

            // Index of the connection below the first header.
            val index = position - 1

            // Check if we're out of bounds.
            if (index >= connections.count()) return

            val item = connections[index]

            val nameTextView = viewHolder.connectionName
            nameTextView.text = item.name

            // The listener holds the item bound here. A later bind replaces it, so recycled views
            // never report a stale item.
            viewHolder.itemView.setOnClickListener {
                onConnectionClickedListener?.invoke(this@FileSystemConnectionRecycler, item)
            }
        }
    }

    private val spanCount: Int
        get() = (layoutManager as AutomatedGridLayoutManager).spanCount

    private val gridSpanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        // Headers take every column so each one gets a full row. Connections take one cell.
        override fun getSpanSize(position: Int): Int =
                if (position == 0 || position == 1 + fileSystemConnections.count()) spanCount
                else 1
    }

    // The load of the current store's connections, disposed when another store is set.
    private var connectionsSubscription: Disposable? = null

    /**
     * The connection store. If you want to display all connections, simply set this and the view will
     * take care of the rest.
     */
    var fileSystemConnectionStore: FileSystemConnectionStore by Delegates.observable(FileSystemConnectionStore.EmptyStore) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            // Only a different store triggers a new subscription, and each result replaces
            // fileSystemConnections. A load of the previous store still running is dropped.
            connectionsSubscription?.dispose()
            connectionsSubscription = newValue.connections
                    .i(xe.a())
                    .j({ fileSystemConnections = it }, { error ->
                        Log.e("FileSystemConnectionRecycler", "Could not load file system connections.", error)
                    })
        }
    }

    var fileSystemConnections: List<FileSystemConnection> by Delegates.observable(emptyList()) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            // adapter may still be null here, because this property is set up before init assigns
            // the adapter.
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Called when a connection has been clicked.
     */
    var onConnectionClickedListener: ((FileSystemConnectionRecycler, FileSystemConnection) -> Unit)? = null

    init {
        adapter = fileSystemConnectionAdapter
        val manager: GridLayoutManager = AutomatedGridLayoutManager(
                context, resources.getDimensionPixelSize(R.dimen.file_grid_max_span_width),
                resources.getInteger(R.integer.file_grid_max_span_count),
                resources.getDimensionPixelOffset(R.dimen.file_grid_item_padding))

        // Apply the span size lookup so header fill up the whole row.
        manager.spanSizeLookup = gridSpanSizeLookup
        layoutManager = manager
    }

    /**
     * A view holder for both headers and file items.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var headerText: String
            get() = (itemView as TextView).text.toString()
            set(value) {
                (itemView as TextView).text = value
            }

        // Cached result of the view lookup for the connection name.
        private var connectionNameView: View? = null

        val connectionName: TextView
            get() {
                // The lookup result is cached, so findViewById runs at most once per found view.
                val view = connectionNameView ?: itemView.findViewById<View>(R.id.connectionName)
                connectionNameView = view
                if (view == null) {
                    // A missing view means the item layout lacks connectionName, so this fails
                    // loudly instead of returning null.
                    throw InflateException("No view for property ${javaClass.simpleName}#connectionName with id " +
                            "${itemView.resources.getResourceName(R.id.connectionName)} found.")
                }
                return view as TextView
            }
    }

    companion object {
        const val ITEM_TYPE_HEADER = 0
        const val ITEM_TYPE_ITEM = 1
    }
}
