package com.pspdfkit.internal.views.outline.annotations

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pspdfkit.internal.configuration.theming.OutlineViewThemeConfiguration
import com.pspdfkit.internal.utilities.ColorUtils
import com.pspdfkit.internal.utilities.LocalizationUtils
import com.pspdfkit.internal.utilities.ViewUtils
import com.pspdfkit.internal.views.outline.annotations.AnnotationRecyclerAdapter.ViewHolder.AnnotationViewHolder
import com.pspdfkit.internal.views.outline.annotations.AnnotationRecyclerAdapter.ViewHolder.FooterViewHolder
import com.pspdfkit.internal.views.outline.annotations.AnnotationRecyclerAdapter.ViewHolder.HeaderViewHolder
import com.pspdfkit.internal.views.utils.annotations.AnnotationsItemTouchHelper
import com.pspdfkit.viewer.R
import com.pspdfkit.configuration.PdfConfiguration
import java.util.Collections

/**
 * Adapter for the annotation list view.
 */
internal class AnnotationRecyclerAdapter(
    val context: Context,
    val listener: AnnotationRecyclerAdapterListener
) : RecyclerView.Adapter<AnnotationRecyclerAdapter.ViewHolder>(), AnnotationsItemTouchHelper.DragDropListener {

    /** Determines if annotations are being edited. This turns on and off edit controls such as delete and drag handle. */
    var isEditing = false
        set(editing) {
            // Only a real change triggers a full rebind; setting the same value again does
            // nothing.
            if (editing != field) {
                field = editing
                notifyDataSetChanged()
            }
        }

    /** Whether new annotations are being fetched. */
    var isFetchingAnnotationsInProgress = false
        set(inProgress) {
            // Always rebinds, since the footer's progress bar visibility is read from this flag.
            field = inProgress
            notifyDataSetChanged()
        }
    var currentConfiguration: PdfConfiguration? = null

    /**
     * Layout: for each page a PageHeaderListItem followed by that page's items, then one
     * FooterListItem at the end when the list is non-empty.
     */
    val displayedItems: MutableList<ListItem> = ArrayList()
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /** Number of annotation items added to the list. */
    var annotationCount = 0
        private set

    private var defaultTextColor: Int = Color.BLACK
    private var defaultInfoTextColor: Int = Color.BLACK
    private var backgroundColor: Int = Color.WHITE
    private var deleteIcon: Drawable? = null
    private var dragHandleIconColor: Int = Color.BLACK
    private var dragHandleIcon: Int = 0

    init {
        // Stable IDs require each ListItem's itemId to be unique within displayedItems and
        // unchanged while the item stays listed.
        setHasStableIds(true)
    }

    /**
     * Sets the list items of the adapter by removing the existing items and adding new ones.
     *
     * @param listItems The new list items to be displayed.
     */
    fun setListItems(listItems: List<ListItem>) {
        // Goes through clearItems so annotationCount restarts at zero instead of adding to the old
        // total.
        clearItems()
        addItems(listItems)
    }

    /**
     * Adds new list items to the adapter. Items with a pageNumber that is not currently displayed
     * will be displayed in a separate section.
     *
     * @param listItems The new list items to be added.
     */
    fun addItems(listItems: List<ListItem>) {
        // sorts all new items by page number
        val pageSortedListItems = listItems.sortedBy { it.pageIndex }

        // removes the footer to put it at the end of the list.
        displayedItems.removeAll { displayedItem -> displayedItem is ListItem.FooterListItem }

        // finds the last displayed page number to start with.
        var lastPageIndex = if (displayedItems.isNotEmpty()) displayedItems.last().pageIndex else -1

        // Headers and footers in the input are dropped; this adapter creates its own.
        for (item in pageSortedListItems) {
            if (item is ListItem.PageHeaderListItem || item is ListItem.FooterListItem) {
                continue
            }

            // adds a list item header if a page number changes.
            val pageIndex = item.pageIndex
            // A header is added only when the page changes from the last appended item. Items with
            // a negative pageIndex get none. Items for a page already shown earlier get a second
            // header, e.g. shown pages 0 and 2, adding a page-1 item puts a new page-1 section
            // after page 2.
            if (pageIndex != lastPageIndex && pageIndex > -1) {
                displayedItems += ListItem.PageHeaderListItem(pageIndex)
                lastPageIndex = pageIndex
            }

            // Counts every appended non-header, non-footer item, including ones without a header.
            // This feeds the footer text.
            annotationCount++
            displayedItems += item
        }

        // adds a footer.
        if (displayedItems.size > 0) {
            // No footer for an empty list, so clearing and then adding nothing leaves zero rows.
            displayedItems += ListItem.FooterListItem()
        }
        notifyDataSetChanged()
    }

    /**
     * Clears the list.
     */
    fun clearItems() {
        displayedItems.clear()
        annotationCount = 0
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return displayedItems.size
    }

    override fun getItemId(position: Int): Long {
        return displayedItems[position].itemId
    }

    override fun getItemViewType(position: Int): Int {
        val displayedItem = displayedItems[position]
        return if (displayedItem is ListItem.PageHeaderListItem) {
            HEADER_VIEW_TYPE
        } else if (displayedItem is ListItem.FooterListItem) {
            FOOTER_VIEW_TYPE
        } else {
            ITEM_VIEW_TYPE
        }
    }

    /**
     * Binds the ui elements of a view holder to the list item it's representing.
     *
     * @param viewHolder The view holder holding the view to be bound.
     * @param item The item which should be represented by the view.
     */
    private fun bindViewHolderToItem(viewHolder: AnnotationViewHolder, item: ListItem) {
        val title = item.getTitle(context)
        viewHolder.annotationTitle.text = title
        viewHolder.annotationTitle.setTextColor(defaultTextColor)
        // Ellipsizes the title at its start in RTL layouts and at its end otherwise.
        viewHolder.annotationTitle.ellipsize = if (ViewUtils.isLayoutDirectionRtl(context)) {
            TextUtils.TruncateAt.START
        } else {
            TextUtils.TruncateAt.END
        }
        // A null title hides the view so it takes no space; info and icon below follow the same
        // rule.
        viewHolder.annotationTitle.visibility = if (title != null) View.VISIBLE else View.GONE

        val info = item.getInfo(context)
        viewHolder.annotationInfo.text = info
        viewHolder.annotationInfo.setTextColor(defaultInfoTextColor)
        viewHolder.annotationInfo.visibility = if (info != null) View.VISIBLE else View.GONE

        val iconDrawable = item.getIconDrawable(context, defaultTextColor)
        viewHolder.annotationIcon.setImageDrawable(iconDrawable)
        viewHolder.annotationIcon.visibility = if (iconDrawable != null) View.VISIBLE else View.GONE

        val configuration = currentConfiguration
        val dragHandle = ViewUtils.getDrawable(context, dragHandleIcon, dragHandleIconColor)
        viewHolder.dragHandle.setImageDrawable(dragHandle)
        // The handle shows only while editing with a configuration set, and only if the item
        // allows dragging given the number of annotation items on its page.
        val itemIsInEditMode = isEditing && configuration != null &&
            item.canBeDragged(configuration, getAnnotationsListItemsForPageIndex(item.pageIndex).size)
        viewHolder.dragHandle.visibility = if (itemIsInEditMode) View.VISIBLE else View.GONE

        viewHolder.itemView.setOnClickListener {
            listener.onItemClicked(item)
        }

        viewHolder.itemView.setOnLongClickListener {
            listener.onItemLongPressed(item)
            true
        }

        // binds the delete button if the item can be edited.
        val showDeleteImage = isEditing && configuration != null && item.canBeEdited(configuration)
        if (showDeleteImage) {
            viewHolder.annotationDelete.setOnClickListener { listener.onItemDeleteClicked(item) }
            viewHolder.annotationDelete.visibility = View.VISIBLE
            viewHolder.annotationDelete.setImageDrawable(deleteIcon)
        } else {
            viewHolder.annotationDelete.visibility = View.GONE
        }
    }

    /**
     * Get all [ListItem.AnnotationListItem]s with a certain page index.
     *
     * @param pageIndex Page index of the searching annotations.
     * @return Returns the list of annotation items on that page.
     */
    private fun getAnnotationsListItemsForPageIndex(pageIndex: Int): List<ListItem.AnnotationListItem> {
        // Only AnnotationListItem entries are counted, so headers and the footer never add to a
        // page's size. This scans the whole list on every call.
        return displayedItems.filterIsInstance<ListItem.AnnotationListItem>()
            .filter { listItem -> listItem.pageIndex == pageIndex }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The background is applied to every row type, including headers and the footer.
        holder.itemView.setBackgroundColor(backgroundColor)
        val item = displayedItems[position]
        if (holder is AnnotationViewHolder) {
            bindViewHolderToItem(holder, item)
        } else if (holder is FooterViewHolder) {
            // annotationCount is passed twice: once to pick the plural form and once as the format
            // argument.
            val footerString = LocalizationUtils.getQuantityString(
                context, R.plurals.pspdf__annotations_number,
                holder.annotationListFooterView, annotationCount, annotationCount
            )

            holder.annotationListFooterView.setTextColor(defaultTextColor)
            holder.annotationListFooterView.text = footerString

            if (isFetchingAnnotationsInProgress) {
                holder.annotationListFooterViewProgressBar.visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the bar's space, so the footer text does not
                // shift while fetching toggles.
                holder.annotationListFooterViewProgressBar.visibility = View.INVISIBLE
            }
        } else if (holder is HeaderViewHolder) {
            holder.textView.text = item.getTitle(context)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val retView: View?
        return when (viewType) {
            HEADER_VIEW_TYPE -> {
                retView = inflater.inflate(R.layout.pspdf__outline_pager_annotation_page_item, parent, false)
                HeaderViewHolder(retView)
            }
            FOOTER_VIEW_TYPE -> {
                retView = inflater.inflate(R.layout.pspdf__outline_pager_list_footer, parent, false)
                FooterViewHolder(retView)
            }
            else -> {
                retView = inflater.inflate(R.layout.pspdf__outline_pager_annotation_list_item, parent, false)
                AnnotationViewHolder(retView)
            }
        }
    }

    /**
     * If two items are being drag and dropped into each other:
     * Dropping position is above the target position -> add it into the target's page
     * Dropping position is below the target position -> add it into the target's page beneath
     */
    override fun onItemMoved(fromPosition: Int, toPosition: Int) {
        // targetItem and movedItem are read before the swaps; the swap chain rotates the moved
        // item into toPosition one step at a time.
        var placeOnTopOfPage: Boolean
        if (fromPosition < toPosition) {
            val targetItem = displayedItems[toPosition]
            val movedItem = displayedItems[fromPosition]
            for (i in fromPosition until toPosition) {
                Collections.swap(displayedItems, i, i + 1)
            }

            // Determine if drop position is on top of a page.
            placeOnTopOfPage = toPosition + 1 >= displayedItems.size - 1 ||
                displayedItems[toPosition + 1] is ListItem.PageHeaderListItem

            // Notify listeners that an item has changed it's position.
            listener.onItemPositionSet(movedItem, targetItem, if (placeOnTopOfPage) 0 else 1)
        } else {
            // Moving upward: the chain shifts rows in toPosition..fromPosition-1 down by one and
            // puts the moved item at toPosition.
            val targetItem = displayedItems[toPosition]
            val movedItem = displayedItems[fromPosition]
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(displayedItems, i, i - 1)
            }

            // Determine if drop position is on top of a page.
            placeOnTopOfPage = toPosition <= 1 || displayedItems[toPosition - 1] is ListItem.PageHeaderListItem

            // Notify listeners that an item has changed it's position.
            listener.onItemPositionSet(movedItem, targetItem, if (placeOnTopOfPage) 0 else -1)
        }
        // displayedItems is already rotated, so only the original from/to pair is reported, not a
        // full rebind.
        notifyItemMoved(fromPosition, toPosition)
    }

    /**
     * Same rule as the drag handle's visibility, so only rows that show a handle can be dragged.
     */
    override fun canBeDragged(position: Int): Boolean {
        val displayedItem = displayedItems[position]
        val configuration = currentConfiguration
        return isEditing && configuration != null &&
            displayedItem.canBeDragged(configuration, getAnnotationsListItemsForPageIndex(displayedItem.pageIndex).size)
    }

    /**
     * Applies the colors and icons of the given theme.
     */
    fun applyTheme(themeConfiguration: OutlineViewThemeConfiguration) {
        backgroundColor = themeConfiguration.backgroundColor
        defaultTextColor = themeConfiguration.defaultTextColor
        // Info text is a brightened form of the default text colour, so it always follows the
        // theme's text colour.
        defaultInfoTextColor = ColorUtils.brightenColor(defaultTextColor)
        deleteIcon = ViewUtils.getDrawable(
            context,
            themeConfiguration.annotationsDeleteIcon,
            themeConfiguration.annotationsDeleteIconColor
        )
        dragHandleIconColor = themeConfiguration.annotationsDragHandleIconColor
        dragHandleIcon = themeConfiguration.annotationsDragHandleIcon
        // Rebinds all rows because every bind reads these cached colours and icons.
        notifyDataSetChanged()
    }

    /**
     * Classes wishing to be notified about an action on an item in the list should implement this interface and set it to
     * the AnnotationRecyclerAdapter.
     */
    internal interface AnnotationRecyclerAdapterListener {

        /**
         * Gets called when an annotation item is clicked.
         *
         * @param listItem The clicked item.
         */
        fun onItemClicked(listItem: ListItem)

        /**
         * Gets called an annotation items delete button is clicked.
         *
         * @param listItem The item that corresponds to the delete button that's been clicked.
         */
        fun onItemDeleteClicked(listItem: ListItem)

        /**
         * Gets called when an annotation item is long pressed.
         *
         * @param listItem The long pressed item.
         */
        fun onItemLongPressed(listItem: ListItem)

        /**
         * Gets called when the position of an item has been changed using drag and drop.
         *
         * @param movedItem The item that has been moved.
         * @param targetItem The item that the moved item has been set over.
         * @param placement The placement relative to the target item, -1 if the moved item should be placed before, 0 if on top of it, 1 if beneath it.
         */
        fun onItemPositionSet(movedItem: ListItem, targetItem: ListItem, placement: Int)
    }

    /**
     * Sealed so onBindViewHolder's type checks cover every holder that onCreateViewHolder can
     * return.
     */
    internal sealed class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        class HeaderViewHolder(itemView: View) : ViewHolder(itemView) {
            /**
             * The header layout's root must itself be a TextView; any other root makes this cast
             * throw.
             */
            val textView: TextView = itemView as TextView
        }

        class FooterViewHolder(itemView: View) : ViewHolder(itemView) {
            val annotationListFooterView: TextView = itemView.requireViewById(R.id.pspdf__pager_list_view_footer)
            val annotationListFooterViewProgressBar: ProgressBar = itemView.requireViewById(R.id.pspdf__pager_list_view_footer_progress_bar)

            init {
                // Hidden at creation; onBindViewHolder shows it only while fetching is in
                // progress.
                annotationListFooterViewProgressBar.visibility = View.INVISIBLE
            }
        }

        class AnnotationViewHolder(itemView: View) : ViewHolder(itemView) {
            val annotationIcon: ImageView = itemView.requireViewById(R.id.pspdf__annotation_list_item_icon)
            val annotationTitle: TextView = itemView.requireViewById(R.id.pspdf__annotation_list_item_title)
            val annotationInfo: TextView = itemView.requireViewById(R.id.pspdf__annotation_list_item_info)
            val annotationDelete: ImageButton = itemView.requireViewById(R.id.pspdf__annotation_list_delete)
            val dragHandle: ImageView = itemView.requireViewById(R.id.pspdf__annotation_list_drag_handle)
        }
    }

    companion object {
        /**
         * Any view type other than the header or footer value inflates the annotation row layout.
         */
        const val ITEM_VIEW_TYPE = 1

        private const val HEADER_VIEW_TYPE = 0
        private const val FOOTER_VIEW_TYPE = 2
    }
}
