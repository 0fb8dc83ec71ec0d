package com.pspdfkit.viewer.filesystem.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.IntDef
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.pspdfkit.viewer.filesystem.FileSystemResourceFilter
import com.pspdfkit.viewer.filesystem.FileSystemResourceSorter
import com.pspdfkit.viewer.filesystem.SortOptions
import com.pspdfkit.viewer.filesystem.filter
import com.pspdfkit.viewer.filesystem.foldersOnTop
import com.pspdfkit.viewer.filesystem.model.File
import com.pspdfkit.viewer.filesystem.model.FileSystemResource
import com.pspdfkit.viewer.filesystem.ui.FileViewingOption
import com.pspdfkit.viewer.filesystem.ui.SortMode
import com.pspdfkit.viewer.filesystem.ui.ViewMode
import com.pspdfkit.viewer.modules.MultiSelectionHandler
import com.pspdfkit.viewer.shared.R
import java.util.EnumSet
import kotlin.properties.Delegates
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.internal.operators.observable.ObservableEmpty
import io.reactivex.rxjava3.internal.functions.Functions
import org.koin.java.KoinJavaComponent
import io.reactivex.rxjava3.core.Observable

/**
 * Generic adapter for displaying [FileSystemResource]s in a list or a grid.
 *
 * Can be configured to display a list of the given items sorted by different criteria, separated
 * into folders and files.
 *
 * Implementations must fill the views created in [onCreateItemView] with the directory item data and
 * implement [onBindViewHolder] to capture clicks on directory items.
 */
abstract class FileAdapter(
    /** Determines how the resources inside this adapter are sorted. */
    sortMode: SortMode,

    /** Determines if items are sorted in the ascending order (from smallest to highest). */
    sortAscending: Boolean,
    fileOptions: EnumSet<FileViewingOption> = EnumSet.copyOf(FileViewingOption.entries),
    protected val multiSelectionHandler: MultiSelectionHandler = KoinJavaComponent.get(MultiSelectionHandler::class.java)) : RecyclerView.Adapter<FileAdapter.ViewHolder>() {

    /** The view mode that this adapter shows its items in. */
    abstract val viewMode: ViewMode

    /**
     * RecyclerItem is a helper class that is a summary of [FileSystemResource] for the purposes of
     * this [FileAdapter].
     *
     * We differentiate between three item types:
     *
     * * [FileAdapter.RecyclerItem.FILE_RESOURCE_ITEM] - For files displayed.
     * * [FileAdapter.RecyclerItem.DIRECTORY_RESOURCE_ITEM] - For directories displayed.
     * * [FileAdapter.RecyclerItem.HEADER_ITEM] - For header items used to separate sections in the
     * list.
     *
     * The [FILE_RESOURCE_ITEM][RecyclerItem.FILE_RESOURCE_ITEM] and [DIRECTORY_RESOURCE_ITEM][RecyclerItem.DIRECTORY_RESOURCE_ITEM]
     * types expose their resource through the [ResourceItem.resource] property. The [HEADER_ITEM][RecyclerItem.HEADER_ITEM]
     * type exposes its header title resource ID through the [headerTitleRes] property.
     *
     * In addition, each item type also has a unique ID used to compare RecyclerItems of the same type.
     */
    sealed class RecyclerItem {

        abstract val itemId: Long

        @get:RecyclerItemViewType
        abstract val recyclerItemViewType: Int

        class ResourceItem(val resource: FileSystemResource) : RecyclerItem() {
            override val itemId: Long = resource.identifier.toLong()

            override val recyclerItemViewType: Int
                /**
                 * Any resource that is not a File is shown as a directory.
                 */
                @RecyclerItemViewType get() = when (resource) {
                    is File -> FILE_RESOURCE_ITEM
                    else -> DIRECTORY_RESOURCE_ITEM
                }
        }

        class HeaderItem(
            /** String resource ID for the header title. */
            @get:StringRes
            val headerTitleRes: Int, override val itemId: Long) : RecyclerItem() {

            override val recyclerItemViewType: Int
                @RecyclerItemViewType get() = HEADER_ITEM
        }

        companion object {
            /**
             * Header ids are fixed so each header keeps its stable identity across refreshes.
             */
            const val DIRECTORIES_HEADER_ID = 0L
            const val FILES_HEADER_ID = 1L
            const val HEADER_ITEM = 0
            const val FILE_RESOURCE_ITEM = 1
            const val DIRECTORY_RESOURCE_ITEM = 2
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Only valid for resource item views that contain the overflow view, because header views
         * have none.
         */
        fun getOverflowButton(): View = itemView.findViewById(com.pspdfkit.viewer.filesystem.R.id.overflow)!!

        /**
         * Header views come from createHeader, and the cast requires that layout's root to be a
         * TextView.
         */
        fun setHeaderLabel(@StringRes titleRes: Int) {
            (itemView as TextView).setText(titleRes)
        }

        companion object {
            fun createHeader(parent: ViewGroup): FileAdapter.ViewHolder {
                val headerView = LayoutInflater.from(parent.context)
                    .inflate(com.pspdfkit.viewer.filesystem.R.layout.filesystemconnection_recycler_header, parent, false)
                return ViewHolder(headerView)
            }
        }
    }

    /** Listener for tapping on the overflow menu next to items. */
    var overflowButtonTapListener: ((ViewHolder, FileSystemResource) -> Unit)? = null

    /** Listener for tapping on a displayed resource. */
    var itemTapListener: ((FileSystemResource) -> Unit)? = null

    /** Optional sorter used instead of the default sorting and filtering; setting it refreshes the displayed items. */
    var customSorter: ((items: List<FileSystemResource>, ascending: Boolean, fileOptions: EnumSet<SortOptions>, sortMode: SortMode) -> List<FileSystemResource>)? = null
        set(value) {
            // Every assignment refreshes the list, including assigning null or the same sorter
            // again.
            field = value
            prepareItems()
        }

    private var observeItemChanges: Disposable? = null

    /** Determines how the resources inside this adapter are sorted. */
    var sortMode: SortMode by Delegates.observable(sortMode) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            prepareItems()
        }
    }

    /** Determines if items are sorted in the ascending order (from smallest to highest). */
    var sortAscending: Boolean by Delegates.observable(sortAscending) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            prepareItems()
        }
    }

    /**
     * Only a new assignment triggers a refresh. Changing the current set in place does not, so
     * assign a new set instead.
     */
    var fileOptions: EnumSet<FileViewingOption> by Delegates.observable(fileOptions) { _, old, new ->
        if (old != new) {
            prepareItems()
        }
    }

    /** Determines whether RecyclerView headers that separate directories and files are shown. */
    var showSectionHeaders: Boolean by Delegates.observable(true) { _, oldValue, newValue ->
        if (oldValue != newValue) prepareItems()
    }

    /** Determines whether the first RecyclerView header that separates directories and files is shown. */
    var showFolderHeader: Boolean by Delegates.observable(true) { _, oldValue, newValue ->
        if (oldValue != newValue) prepareItems()
    }

    /** Determines whether the second RecyclerView header that separates directories and files is shown. */
    var showFilesHeader: Boolean by Delegates.observable(true) { _, oldValue, newValue ->
        if (oldValue != newValue) prepareItems()
    }

    /**
     * Sets the list of items displayed by the adapter.
     *
     * Note that the items are sorted and filtered before being displayed.
     */
    var items: List<FileSystemResource> by Delegates.observable(emptyList()) { _, _, _ ->
        observeItemChanges?.dispose()
        prepareItems()
    }

    /**
     * Changing this list does not refresh the display by itself; call prepareItems afterwards. A
     * custom sorter ignores it.
     */
    var hiddenItems: ArrayList<FileSystemResource> = arrayListOf()

    /**
     * Current list of RecyclerItems displayed by the adapter.
     *
     * This is a completely processed list including any sections/headers.
     */
    var displayedItems: List<RecyclerItem> by Delegates.observable(emptyList()) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            // RecyclerItem does not override equals, so any rebuilt non-empty list differs from
            // the old one. Every refresh therefore notifies, unless the list goes from empty to
            // empty.
            notifyDataSetChanged()
        }
    }

    init {
        // With stable ids, RecyclerView uses getItemId, so each row is tracked by its itemId
        // rather than its position.
        setHasStableIds(true)
    }

    fun prepareItems() {
        // Subscribe only when there is no live subscription, so the refreshes it triggers reuse
        // it. Setting items or calling onStop disposes it, and the next call subscribes to the
        // current list.
        if (observeItemChanges?.isDisposed ?: true) {
            // The unbounded flatMap concurrency listens to every item's changes at once, and any
            // change rebuilds the whole list on the main thread. An error in any item's stream
            // ends the stream quietly instead of reaching the error handler.
            observeItemChanges = Observable.fromIterable(items)
                .flatMap({ resource -> (resource as FileSystemResource).observeChanges() }, Integer.MAX_VALUE) // Map to changes of the underlying item.
                .onErrorResumeNext({ Observable.empty() })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { prepareItems() }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION)
        }
        val sorter = when (sortMode) {
            SortMode.NAME -> FileSystemResourceSorter.NAME
            SortMode.SIZE -> FileSystemResourceSorter.SIZE
            SortMode.MODIFICATION_DATE -> FileSystemResourceSorter.LAST_MODIFIED
            SortMode.NONE -> FileSystemResourceSorter.NONE
        }
        val sortOptions = EnumSet.noneOf(SortOptions::class.java)
        if (fileOptions.contains(FileViewingOption.FOLDERS_ON_TOP)) {
            sortOptions.add(SortOptions.FOLDERS_ON_TOP)
        }
        val filters = EnumSet.noneOf(FileSystemResourceFilter::class.java)
        // Hidden files are dropped unless SHOW_HIDDEN_FILES is set. SHOW_ONLY_PDFS keeps
        // directories and PDF files.
        if (!fileOptions.contains(FileViewingOption.SHOW_HIDDEN_FILES)) {
            filters.add(FileSystemResourceFilter.NONE_HIDDEN_FILES)
        }
        if (fileOptions.contains(FileViewingOption.SHOW_ONLY_PDFS)) {
            filters.add(FileSystemResourceFilter.DIRECTORIES_AND_PDF_FILES)
        }

        // Current unfiltered items.
        val items = items

        // If there is a custom sorter set by `setCustomSorter` use it.
        // Otherwise sort via defaults.
        val sortedItems = customSorter?.invoke(items, sortAscending, sortOptions, sortMode) ?: run {
            val sorted = sorter.sort(items, sortAscending, sortOptions)
            val filtered = filters.filter(sorted)
            filtered.filter { !hiddenItems.contains(it) }
        }

        // Add headers to separate directories from files if we should show them.
        if (sortOptions.foldersOnTop && showSectionHeaders) {
            val headerAdded = arrayListOf<RecyclerItem>()

            var directoryCount = 0
            for (item in sortedItems) {
                if (item.type == FileSystemResource.Type.DIRECTORY) directoryCount += 1
            }
            // Everything that is not a DIRECTORY counts as a file here.
            val fileCount = sortedItems.size - directoryCount

            // The split assumes every directory comes before every file in sortedItems, as
            // FOLDERS_ON_TOP sorting provides. For example, 3 directories and 5 files with both
            // headers give [folders header, 3 directories, files header, 5 files], which is 10
            // rows.
            val directoryPrefix = sortedItems.subList(0, directoryCount)
            val filePrefix = sortedItems.subList(directoryCount, directoryCount + fileCount)

            // A section with no items gets no header, so an empty list shows no rows at all.
            if (directoryCount > 0) {
                if (showFolderHeader) {
                    headerAdded.add(RecyclerItem.HeaderItem(R.string.list_header_folders, RecyclerItem.DIRECTORIES_HEADER_ID))
                }
                headerAdded.addAll(directoryPrefix.map { RecyclerItem.ResourceItem(it) })
            }

            if (fileCount > 0) {
                if (showFilesHeader) {
                    headerAdded.add(RecyclerItem.HeaderItem(R.string.list_header_files, RecyclerItem.FILES_HEADER_ID))
                }
                headerAdded.addAll(filePrefix.map { RecyclerItem.ResourceItem(it) })
            }

            // Store sorted items with headers in data set to get processed.
            displayedItems = headerAdded
        } else {
            // Store sorted items in data set to get processed.
            displayedItems = sortedItems.map { RecyclerItem.ResourceItem(it) }
        }
    }

    /**
     * Returns the position of [resource] in this [FileAdapter], or -1 if [resource] isn't present in the list.
     */
    fun getPositionOfFile(resource: FileSystemResource): Int {
        // Headers never match. If the resource appears more than once, the first position is
        // returned.
        displayedItems.forEachIndexed { index, item ->
            if (item is RecyclerItem.ResourceItem && item.resource == resource) {
                return index
            }
        }
        return -1
    }

    override fun getItemCount() = displayedItems.size

    override fun getItemId(position: Int) = displayedItems[position].itemId

    @RecyclerItemViewType
    override fun getItemViewType(position: Int) = displayedItems[position].recyclerItemViewType

    /**
     * This method is used to create views for various item types in the list, without worrying
     * about some of the surrounding calls in [onCreateViewHolder]. It will not be called for any
     * item types that correspond to a header item.
     *
     * Implementations are free to inflate views from XML or create them programmatically.
     *
     * @return the view of an individual list item.
     */
    abstract fun onCreateItemView(parent: ViewGroup): View

    /**
     * Called when RecyclerView needs a new [ViewHolder] of the given type to represent an item.
     *
     * <p>This new ViewHolder should be constructed with a new View that can represent the items
     * of the given type. You can either create a new View manually or inflate it from an XML
     * layout file.
     *
     * <p>The new ViewHolder will be used to display items of the adapter using
     * [onBindViewHolder][.onBindViewHolder]. Since it will be re-used to display different
     * items in the data set, it is a good idea to cache references to sub views of the View to
     * avoid unnecessary {@link View#findViewById(int)} calls.</p>
     *
     * @param parent The ViewGroup into which the new View will be added after it is bound to
     * an adapter position.
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, @RecyclerItemViewType viewType: Int): FileAdapter.ViewHolder {
        return when (viewType) {
            RecyclerItem.FILE_RESOURCE_ITEM, RecyclerItem.DIRECTORY_RESOURCE_ITEM -> ViewHolder(onCreateItemView(parent))
            RecyclerItem.HEADER_ITEM -> ViewHolder.createHeader(parent)
            else -> ViewHolder(onCreateItemView(parent))
        }
    }

    /**
     * Called by RecyclerView to display the data at the specified position. This method should
     * update the contents of the [ViewHolder.itemView] itemView to reflect the item at the given
     * position.
     *
     * In case the item at this position is a resource, this method sets a click listener
     * that calls [itemTapListener] with the tapped resource, or toggles the selection of a file
     * while files are being selected.
     *
     * @param holder The ViewHolder which should be updated to represent the contents of the
     * item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = displayedItems[position]

        when (item) {
            is RecyclerItem.ResourceItem -> {
                // The listener is set on every bind so that it refers to the item now shown in
                // this recycled holder.
                holder.itemView.setOnClickListener { view -> onItemClick(this, item, view) }

                if (item.resource !is File) {
                    // Holders are recycled, so a non-file row must clear a long-click listener
                    // left over from a file row.
                    holder.itemView.setOnLongClickListener(null)
                } else {
                    holder.itemView.setOnLongClickListener {
                        multiSelectionHandler.addFileToSelection(item.resource)
                        // Returning true consumes the long press, so the click listener does not
                        // also fire.
                        return@setOnLongClickListener true
                    }
                }
            }
            is RecyclerItem.HeaderItem -> holder.setHeaderLabel(item.headerTitleRes)
        }
    }

    fun onStop() {
        // Stops listening for item changes. The next prepareItems call subscribes again.
        observeItemChanges?.dispose()
    }

    /**
     * Source retention means this annotation is only checked at compile time by lint.
     */
    @IntDef(RecyclerItem.HEADER_ITEM, RecyclerItem.FILE_RESOURCE_ITEM, RecyclerItem.DIRECTORY_RESOURCE_ITEM)
    @Retention(AnnotationRetention.SOURCE)
    protected annotation class RecyclerItemViewType

    companion object {
        fun forMode(mode: ViewMode, sortMode: SortMode, sortAscending: Boolean, items: List<FileSystemResource>): FileAdapter {
            val adapter: FileAdapter
            adapter = when (mode) {
                ViewMode.LIST -> FileListAdapter(sortMode, sortAscending)
                ViewMode.GRID -> FileGridAdapter(sortMode, sortAscending)
            }
            // Assigning the items sorts them, builds the rows and starts listening for changes.
            adapter.items = items
            return adapter
        }

        private fun onItemClick(adapter: FileAdapter, item: RecyclerItem.ResourceItem, view: View) {
            // Selection mode only affects files. Taps on directories still go to itemTapListener
            // while files are being selected.
            if (adapter.multiSelectionHandler.isSelectingFiles() && item.resource is File) {
                if (adapter.multiSelectionHandler.isFileSelected(item.resource)) {
                    adapter.multiSelectionHandler.removeFileFromSelection(item.resource)
                } else {
                    adapter.multiSelectionHandler.addFileToSelection(item.resource)
                }
            } else {
                adapter.itemTapListener?.invoke(item.resource)
            }
        }
    }

}
