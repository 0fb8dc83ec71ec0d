/*
 * Shows a card overlay for a multi-item file selection, with the number of selected items, a clear
 * button, a delete button and an overflow menu holding move-here and copy-here actions. The
 * selection manager and file operations come from the context's injector. While attached to a
 * window the view is a selection listener and re-reads the selection size on each add or remove.
 * Move and copy target whatever directory currentDirectoryGrabber returns when the action runs,
 * and every action that changes files then clears the selection through the manager.
 */
package com.pspdfkit.viewer.ui.widget

import android.content.Context
import android.support.design.widget.Snackbar
import android.support.transition.TransitionManager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.CardView
import android.util.AttributeSet
import android.view.InflateException
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.widget.TextView
import com.d.a.a.aj
import com.d.a.a.w
import com.pspdfkit.viewer.R
import com.pspdfkit.viewer.filesystem.model.Directory
import com.pspdfkit.viewer.filesystem.model.File
import com.pspdfkit.viewer.injector
import com.pspdfkit.viewer.modules.FileOperations
import com.pspdfkit.viewer.modules.SelectionListener
import com.pspdfkit.viewer.modules.SelectionManager
import com.pspdfkit.viewer.utils.getTintedDrawable
import com.pspdfkit.viewer.utils.resolveThemeColor
import com.pspdfkit.viewer.utils.resolveThemeResource
import kotlin.properties.Delegates
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class SelectionOverlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : CardView(context, attrs, defStyleAttr), SelectionListener {

    private class SelectionManagerToken : aj<SelectionManager>() {}
    private class FileOperationsToken : aj<FileOperations>() {}

    /**
     * Both dependencies are resolved once, during construction, so the context must already
     * provide an injector of the cast type or construction throws.
     */
    private val selectionManager: SelectionManager = (context.injector as w).kodein.a().a(SelectionManagerToken(), null)
    private val fileOperations: FileOperations = (context.injector as w).kodein.a().a(FileOperationsToken(), null)


    /**
     * Read only when a move or copy item is tapped, so it can follow navigation. If it is unset
     * the invocation yields null: no files are moved or copied, but the selection is still cleared
     * unless null is among currentDirectories.
     */
    var currentDirectoryGrabber: (() -> Directory)? = null

    /**
     * Resolved from the theme again on every read; it is read once, to tint the copy icon while
     * the menu is built.
     */
    private val iconsColor: Int
        get() = context.resolveThemeColor(R.attr.text_color_secondary, R.color.textColorSecondary)

    private val actionMenu: SelectionActionMenu = SelectionActionMenu(context)

    // Views are looked up lazily on first access and cached afterwards.
    private val clearButton: View by object : ReadOnlyProperty<View, View> {
        // Caches the first successful lookup. A failed lookup leaves this null, so the next access
        // searches again.
        private var view: View? = null

        override fun getValue(thisRef: View, property: KProperty<*>): View {
            if (view == null) {
                view = thisRef.findViewById(R.id.clearButton)
            }
            // Valid only after init has inflated the layout. Before that, findViewById finds
            // nothing and the access throws InflateException naming the property and the id.
            return view ?: throw InflateException("No view for property " + thisRef.javaClass.simpleName +
                    "#" + property.name + " with id " + resources.getResourceName(R.id.clearButton) + " found.")
        }
    }
    private val itemCountView: TextView by object : ReadOnlyProperty<View, TextView> {
        private var view: TextView? = null

        override fun getValue(thisRef: View, property: KProperty<*>): TextView {
            if (view == null) {
                // Same scheme as clearButton, with a cast added; a view under this id that is not
                // a TextView makes the cast throw.
                view = thisRef.findViewById(R.id.item_count) as TextView?
            }
            return view ?: throw InflateException("No view for property " + thisRef.javaClass.simpleName +
                    "#" + property.name + " with id " + resources.getResourceName(R.id.item_count) + " found.")
        }
    }
    private val deleteButton: View by object : ReadOnlyProperty<View, View> {
        private var view: View? = null

        override fun getValue(thisRef: View, property: KProperty<*>): View {
            if (view == null) {
                view = thisRef.findViewById(R.id.delete)
            }
            return view ?: throw InflateException("No view for property " + thisRef.javaClass.simpleName +
                    "#" + property.name + " with id " + resources.getResourceName(R.id.delete) + " found.")
        }
    }
    private val overflowButton: View by object : ReadOnlyProperty<View, View> {
        private var view: View? = null

        override fun getValue(thisRef: View, property: KProperty<*>): View {
            if (view == null) {
                view = thisRef.findViewById(R.id.overflow)
            }
            return view ?: throw InflateException("No view for property " + thisRef.javaClass.simpleName +
                    "#" + property.name + " with id " + resources.getResourceName(R.id.overflow) + " found.")
        }
    }

    /**
     * Mirrors selectionManager.selectedItems.size. The label is rewritten only when the value
     * changes to a nonzero count. For example, going from 2 to 3 formats the selected_items plural
     * with 3 as both quantity and argument, while a change to 0 leaves the text as it was.
     */
    private var selectedItemsCount: Int by Delegates.observable(0) {
        property, old, new ->
        if (old != new && selectedItemsCount != 0) itemCountView.text = resources.getQuantityString(R.plurals.selected_items, selectedItemsCount, selectedItemsCount)
    }

    /**
     * Shows or hides the overflow button, which holds move and copy. On a real change, a delayed
     * transition on this card animates the visibility switch; setting the same value again does
     * nothing.
     */
    var isMoveAndCopyEnabled: Boolean by Delegates.observable(false) {
        property, old, new ->
        if (old != new) {
            TransitionManager.beginDelayedTransition(this);
            overflowButton.visibility = if (isMoveAndCopyEnabled) View.VISIBLE else View.GONE
        }
    }

    init {
        // Lets the card consume taps so they do not fall through to the content beneath.
        this.isClickable = true
        // Must come before every view property access below, because the lazy lookups search this
        // view's children.
        LayoutInflater.from(context).inflate(R.layout.view_selection_overlay, this)
        clearButton.setOnClickListener { selectionManager.clearSelection() }
        deleteButton.setOnClickListener {
            // The message is built at click time from the current selection: its size picks the
            // plural, and the first item's name plus the size are the format arguments. This
            // expects a nonempty selection, since first() throws on an empty one.
            AlertDialog.Builder(context, context.resolveThemeResource(R.attr.delete_dialog_theme_resource, R.style.delete_dialog_theme))
                    .setTitle(R.string.pspdf__delete)
                    .setNegativeButton(R.string.btn_negative_cancel, { dialog, which -> dialog.cancel() })
                    .setPositiveButton(R.string.pspdf__delete, { dialog, which ->
                        fileOperations.deleteFiles(selectionManager.selectedItems,
                                successMessageRes = R.plurals.files_delete_success,
                                errorMessageRes = R.plurals.files_delete_error)
                        // The selection is cleared right after deleteFiles is called with the same
                        // selectedItems.
                        selectionManager.clearSelection()
                    })
                    .setMessage(this.resources.getQuantityString(R.plurals.dialog_message_multi_deletion_are_you_sure,
                            selectionManager.selectedItems.size, selectionManager.selectedItems.first().name, selectionManager.selectedItems.size))
                    .show()
        }

        with(actionMenu) {
            prepare()

            SelectionActionMenuItem(this@SelectionOverlayView.context,
                    R.string.multiselect_move_items_here, R.drawable.ic_move, {
                // Example: with items selected from directory A and A open, contains is true, so a
                // snackbar appears and the selection stays. With B open, the items move to B and
                // the selection is cleared.
                val currentDirectory = currentDirectoryGrabber?.invoke()
                if (selectionManager.currentDirectories.contains(currentDirectory)) {
                    Snackbar.make(this@SelectionOverlayView, R.string.files_cant_move_to_same_directory, Snackbar.LENGTH_LONG).show()
                } else {
                    if (currentDirectory != null) {
                        // Every selected item is cast to File, and toSet() collapses duplicates.
                        fileOperations.moveFiles(selectionManager.selectedItems.map { it as File }.toSet(), currentDirectory)
                    }
                    selectionManager.clearSelection()
                }
            }).let { addItem(it, Menu.NONE) }

            // Works like move, except the icon is tinted with iconsColor and the refusal message
            // is about copying.
            SelectionActionMenuItem(this@SelectionOverlayView.context,
                    R.string.multiselect_copy_items_here, context.getTintedDrawable(R.drawable.ic_content_paste_black_24dp, iconsColor), {
                val currentDirectory = currentDirectoryGrabber?.invoke()
                if (selectionManager.currentDirectories.contains(currentDirectory)) {
                    Snackbar.make(this@SelectionOverlayView, R.string.files_cant_copy_to_same_directory, Snackbar.LENGTH_LONG).show()
                } else {
                    if (currentDirectory != null) {
                        fileOperations.copyFiles(selectionManager.selectedItems.map { it as File }.toSet(), currentDirectory)
                    }
                    selectionManager.clearSelection()
                }
            }).let { addItem(it, Menu.NONE) }
        }

        overflowButton.setOnClickListener { actionMenu.show(overflowButton) }
    }

    override fun onSelectionAdded() {
        // Add and remove both re-read the full size instead of stepping by one, so the count
        // follows the manager.
        selectedItemsCount = selectionManager.selectedItems.size
    }

    override fun onSelectionRemoved() {
        selectedItemsCount = selectionManager.selectedItems.size
    }

    /**
     * Nothing is updated on clear, so the label keeps its last text.
     */
    override fun onSelectionCleared() {
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration follows window attachment: a detached overlay gets no callbacks and is
        // taken out of the manager's listeners.
        selectionManager.addListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        selectionManager.removeListener(this)
    }
}
