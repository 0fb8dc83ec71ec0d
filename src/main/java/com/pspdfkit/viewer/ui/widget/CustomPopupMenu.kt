/*
 * A card view that hosts itself as the content of a PopupWindow and lists menu items in a
 * RecyclerView. Callers add or remove items under an integer group id, and each change hands the
 * group map to the adapter. The adapter flattens that map into rows sorted by group, with
 * separators between non-empty groups. showAsDropDown measures the card, sizes the window to
 * match, shows it, and refreshes the rows once layout has run.
 */
package com.pspdfkit.viewer.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pspdfkit.viewer.shared.R
import com.pspdfkit.viewer.shared.utils.waitForLayout
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import kotlin.properties.Delegates

class CustomPopupMenu @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CardView(context, attrs, defStyleAttr) {

    /**
     * Called from the window's dismiss listener, so it fires whenever the popup closes, including
     * after an item click.
     */
    var onDismissedListener: ((CustomPopupMenu) -> Unit)? = null

    private val recyclerView: RecyclerView by layoutId(R.id.recyclerView)
    private val adapter = OverflowMenuAdapter(this)
    /**
     * Because the window is focusable and touchable outside its bounds, a tap outside it closes
     * the popup.
     */
    private val popupWindow = PopupWindow(ContextThemeWrapper(context, R.style.CustomPopupTheme)).apply {
        contentView = this@CustomPopupMenu
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        overlapAnchor = true
        setOnDismissListener { onDismissedListener?.invoke(this@CustomPopupMenu) }
        elevation = 8f
        @Suppress("DEPRECATION")
        setBackgroundDrawable(null)
        isOutsideTouchable = true
        isFocusable = true
    }

    init {
        // The layout must be inflated into this card before recyclerView is used, because that
        // view comes from this layout.
        LayoutInflater.from(context).inflate(R.layout.view_custom_popup_menu, this, true)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter
    }

    /**
     * Maps each group id to that group's items in insertion order; the adapter is given this same
     * map instance, not a copy.
     */
    private val items = hashMapOf<Int, MutableList<PopupMenuItem>>()

    fun addMenuItem(item: PopupMenuItem, groupId: Int) {
        val mutableList = items[groupId] ?: mutableListOf()
        // An item already in this group (by equals) is not added again, but the same item can
        // still appear in other groups.
        if (!mutableList.contains(item)) mutableList.add(item)

        items[groupId] = mutableList

        // Each mutation re-assigns the map and rebuilds the rows so the visible list matches the
        // groups.
        adapter.items = items
        adapter.prepareItems()
    }

    fun clearMenuItems() {
        items.clear()

        adapter.items = items
        adapter.prepareItems()
    }

    fun removeMenuItem(item: PopupMenuItem, groupId: Int) {
        (items[groupId] ?: mutableListOf()).remove(item)

        adapter.items = items
        adapter.prepareItems()
    }

    fun dismiss() {
        popupWindow.dismiss()
    }

    @SuppressLint("CheckResult")
    fun showAsDropDown(view: View) {
        // UNSPECIFIED specs let the card report its natural content size, which then becomes the
        // window's fixed width and height.
        measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        // Set the popup window size to be the size we measured above.
        popupWindow.width = measuredWidth
        popupWindow.height = measuredHeight
        popupWindow.showAsDropDown(view)
        // Rows are rebound after the view has been laid out inside the shown window.
        waitForLayout().observeOn(AndroidSchedulers.mainThread()).subscribe {
            adapter.notifyDataSetChanged()
        }
    }

    class OverflowMenuAdapter(val parent: CustomPopupMenu) : RecyclerView.Adapter<OverflowMenuAdapter.OverflowViewHolder>() {

        @SuppressLint("UseSparseArrays")
        var items = hashMapOf<Int, MutableList<PopupMenuItem>>()
        /**
         * A full refresh runs only when the list changes; RecyclerItem does not override equals,
         * so a rebuilt non-empty list always counts as changed.
         */
        private var displayedItems by Delegates.observable(listOf<RecyclerItem>()) { _, old, new ->
            if (old != new) notifyDataSetChanged()
        }

        override fun getItemCount(): Int = displayedItems.size

        override fun getItemViewType(position: Int) = displayedItems[position].recyclerItemViewType

        override fun onBindViewHolder(holder: OverflowViewHolder, position: Int) {
            when (val item = displayedItems[position]) {
                is RecyclerItem.TextItem -> {
                    holder.text?.apply {
                        text = item.menuItem.title
                        val icon = item.menuItem.icon
                        // The icon is cleared explicitly, because a recycled view may still show
                        // the icon of a previous row.
                        if (icon != null) setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null)
                        else setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                    }
                    holder.itemView.setOnClickListener {
                        // The popup is closed before the item's action runs.
                        parent.dismiss()
                        item.menuItem.action.invoke()
                    }
                }
                is RecyclerItem.SeparatorItem -> Unit
            }
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): OverflowViewHolder {
            // Any view type other than TEXT_ITEM gets the separator layout.
            val view = if (viewType == RecyclerItem.TEXT_ITEM) {
                LayoutInflater.from(viewGroup.context)
                        .inflate(R.layout.view_custom_popup_menu_item, viewGroup, false)
            } else {
                LayoutInflater.from(viewGroup.context)
                        .inflate(R.layout.view_custom_popup_menu_separator, viewGroup, false)
            }
            return OverflowViewHolder(view)
        }

        /**
         * Transforms grouped menu items map into a single flat list of items with separators between the groups.
         */
        fun prepareItems() {
            val newItems = mutableListOf<RecyclerItem>()

            // Groups {2:[a], 0:[b,c], 1:[]} become b, c, sep, a, sep; group 1 adds nothing, and
            // the trailing sep is then trimmed.
            items.keys.sorted().forEach {
                val currentItems = items[it] ?: return@forEach

                if (currentItems.isNotEmpty()) {
                    currentItems.forEach {
                        newItems.add(RecyclerItem.TextItem(it))
                    }
                    newItems.add(RecyclerItem.SeparatorItem())
                }
            }

            // Trim divider from bottom
            if (newItems.size > 0) newItems.removeAt(newItems.size - 1)

            displayedItems = newItems
        }

        class OverflowViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            /**
             * This is null when the inflated root is not a TextView, in which case binding only
             * sets the click listener.
             */
            val text = view as? TextView
        }

        sealed class RecyclerItem {

            abstract val recyclerItemViewType: Int

            companion object {
                /**
                 * These values are used as RecyclerView view types and choose which layout
                 * onCreateViewHolder inflates.
                 */
                const val TEXT_ITEM = 1
                const val SEPARATOR_ITEM = 0
            }

            class TextItem(val menuItem: PopupMenuItem) : RecyclerItem() {
                override val recyclerItemViewType: Int = TEXT_ITEM
            }

            class SeparatorItem : RecyclerItem() {
                override val recyclerItemViewType: Int = SEPARATOR_ITEM
            }
        }
    }
}
