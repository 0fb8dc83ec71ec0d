/*
 * Shows a card for an active multi-selection of file system resources, with the number of selected
 * items and actions to clear, delete, merge, move or copy them. While the view is attached to a
 * window it listens to the injected MultiSelectionHandler, and each start or change of the
 * selection refreshes the count text and the merge button's visibility. Every action reads the
 * selection from that handler and the target directory from currentDirectoryGrabber, then hands
 * the work to FileActions or DocumentActions and usually ends the selection with finishSelecting.
 * Child views are resolved lazily by id through LayoutIdProperty, so they can only be reached
 * after init has inflated the layout.
 */
package com.pspdfkit.viewer.ui.widget.selectionoverlay

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.InflateException
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.transition.TransitionManager
import com.pspdfkit.viewer.R
import com.pspdfkit.viewer.billing.ui.BillingActivity
import com.pspdfkit.viewer.billing.ui.pager.FeaturePage
import com.pspdfkit.viewer.feature.FeatureAvailability
import com.pspdfkit.viewer.filesystem.model.Directory
import com.pspdfkit.viewer.filesystem.model.File
import com.pspdfkit.viewer.filesystem.model.FileSystemResource
import com.pspdfkit.viewer.filesystem.model.isPdf
import com.pspdfkit.viewer.filesystem.model.supportsFileCreation
import com.pspdfkit.viewer.modules.DocumentActions
import com.pspdfkit.viewer.modules.FileActions
import com.pspdfkit.viewer.modules.MultiSelectionHandler
import com.pspdfkit.viewer.modules.MultiSelectionHandlerListener
import com.pspdfkit.viewer.ui.widget.CustomPopupMenu
import com.pspdfkit.viewer.ui.widget.PopupMenuItem
import com.pspdfkit.viewer.utils.compatTintDrawable
import com.pspdfkit.viewer.utils.getColorFromAttr
import com.pspdfkit.viewer.utils.getStyleFromAttr
import com.pspdfkit.viewer.utils.tintBackgroundWithColorFromAttr
import com.pspdfkit.viewer.utils.tintWithColorFromAttr
import kotlin.properties.Delegates
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import androidx.fragment.app.FragmentActivity as HostActivity
import com.google.android.material.snackbar.Snackbar
import org.koin.java.KoinJavaComponent

/** Overlay card which offers actions for the currently selected [FileSystemResource]s. */
class SelectionOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttrs: Int = 0
) : CardView(context, attrs, defStyleAttrs), MultiSelectionHandlerListener {

    /**
     * Supplies the current directory, which is used as the target for moving, copying and merging
     * the selected files.
     */
    var currentDirectoryGrabber: (() -> Directory?)? = null

    /**
     * Resolved lazily from Koin on first access; the same handler supplies currentSelection,
     * containingDirectories and the listener callbacks used below.
     */
    private val multiSelectionHandler: MultiSelectionHandler by KoinJavaComponent.inject(MultiSelectionHandler::class.java)

    private val fileActions: FileActions by KoinJavaComponent.inject(FileActions::class.java)

    private val documentActions: DocumentActions by KoinJavaComponent.inject(DocumentActions::class.java)

    // The menu button (ellipses) may be hidden if not wanted.
    private val overflowButton by LayoutIdProperty<View>(R.id.overflow, this)

    private val clearButton by LayoutIdProperty<View>(R.id.clearButton, this)

    private val itemCountView by LayoutIdProperty<TextView>(R.id.item_count, this)

    private val deleteButton by LayoutIdProperty<View>(R.id.delete, this)

    // Only shown for at least two selected PDF documents.
    private val mergeButton by LayoutIdProperty<View>(R.id.merge, this)

    private val mergeButtonProBadge by LayoutIdProperty<View>(R.id.mergeButtonProBadge, this)

    private val mergeButtonIcon by LayoutIdProperty<ImageView>(R.id.mergeButtonIcon, this)

    // The menu button (ellipses) will transform the provided menu items (such as move or copy) into
    // an overflow menu.
    private val popupMenu = CustomPopupMenu(context)

    /**
     * The observer only rewrites the text when the value changes to a non-zero count. Going from 0
     * to 3 sets the plural string for 3, and going from 3 to 0 leaves the old text in place.
     */
    private var selectedItemsCount: Int by Delegates.observable(0) { _, oldValue, newValue ->
        if (oldValue != newValue && selectedItemsCount != 0) {
            itemCountView.text =
                resources.getQuantityString(
                    com.pspdfkit.viewer.shared.R.plurals.selected_items,
                    selectedItemsCount,
                    selectedItemsCount
                )
        }
    }

    /**
     * Because the observer only reacts to real changes, the overflow button keeps the visibility
     * from the layout until this flag first becomes true. Later toggles animate it between VISIBLE
     * and GONE.
     */
    var isMoveAndCopyEnabled: Boolean by Delegates.observable(false) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            TransitionManager.beginDelayedTransition(this, null)

            if (isMoveAndCopyEnabled) { overflowButton.visibility = View.VISIBLE }
            else { overflowButton.visibility = View.GONE }
        }
    }

    /**
     * Inflation must come before the setup calls, because the LayoutIdProperty delegates look up
     * children with findViewById and throw InflateException if the view is not there yet.
     */
    init {
        // A clickable view consumes touch events, so taps on the card do not fall through to the
        // views beneath it.
        isClickable = true

        LayoutInflater.from(context).inflate(R.layout.view_selection_overlay, this)

        setupMergeButton()
        setupClearButton()
        setupDeleteButton()

        rebuildMenu()

        overflowButton.setOnClickListener {
            popupMenu.showAsDropDown(overflowButton)
        }
    }

    /** Fills the overflow menu with the move and copy actions. */
    private fun rebuildMenu() {
        // Clearing first means a repeated call replaces the move and copy items instead of adding
        // them a second time.
        popupMenu.clearMenuItems()

        popupMenu.addMenuItem(
            PopupMenuItem(
                context,
                com.pspdfkit.viewer.shared.R.string.multiselect_move_items_here,
                R.drawable.ic_move
            ) { performMoving() },
            0
        )
        popupMenu.addMenuItem(
            PopupMenuItem(
                context,
                com.pspdfkit.viewer.shared.R.string.multiselect_copy_items_here,
                context.compatTintDrawable(R.drawable.ic_content_paste_black_24dp, iconsColor)
            ) { performCopying() },
            0
        )
    }

    /**
     * Computed on every read from the theme's secondary text color attribute, with the given color
     * resource as the fallback.
     */
    private val iconsColor: Int
        get() = context.getColorFromAttr(
            com.pspdfkit.viewer.shared.R.attr.text_color_secondary,
            com.pspdfkit.viewer.shared.R.color.textColorSecondary
        )

    /** Sets up the merge button in its unlocked state. */
    private fun setupMergeButton() {
        // The merge button always starts in the unlocked state; the tooltip reuses the content
        // description, so both show the same text.
        showUnlockedMergeButton()
        mergeButton.tooltipText = mergeButton.contentDescription.toString()
    }

    private fun configureMergeButtonFromFeatureAvailability(availability: FeatureAvailability) {
        // Every availability other than UNLOCKED leads to the locked look with the pro badge.
        when (availability) {
            FeatureAvailability.UNLOCKED -> showUnlockedMergeButton()
            else -> showLockedMergeButton()
        }
    }

    private fun showLockedMergeButton() {
        mergeButtonIcon.tintWithColorFromAttr(
            context,
            com.pspdfkit.viewer.shared.R.attr.multifileselectionActionDisabledIconTint,
            com.pspdfkit.viewer.shared.R.color.multifileselectionActionDisabledIconTint
        )
        mergeButtonProBadge.tintBackgroundWithColorFromAttr(
            context,
            com.pspdfkit.viewer.shared.R.attr.multifileselectionActionProBadgeColor,
            com.pspdfkit.viewer.shared.R.color.pro_primary
        )
        mergeButtonProBadge.visibility = View.VISIBLE

        // In the locked state a tap opens billing instead of merging, so the click listener is
        // replaced together with the tint.
        mergeButton.setOnClickListener { onLockedMergeButtonClick() }
    }

    private fun onLockedMergeButtonClick() {
        // The view's context must be a FragmentActivity, otherwise this cast fails. The position
        // of the document merging page is passed on to the billing screen.
        BillingActivity.navigateBillingScreen(context as HostActivity, FeaturePage.DOCUMENT_MERGING_PAGE.position)
    }

    private fun showUnlockedMergeButton() {
        mergeButtonIcon.tintWithColorFromAttr(
            context,
            com.pspdfkit.viewer.shared.R.attr.multifileselectionActionEnabledIconTint,
            com.pspdfkit.viewer.shared.R.color.multifileselectionActionEnabledIconTint
        )
        mergeButtonProBadge.visibility = View.GONE

        // Replaces the listener set by the locked state, so only one of the two click handlers is
        // ever active.
        mergeButton.setOnClickListener { onUnlockedMergeButtonClick() }
    }

    private fun onUnlockedMergeButtonClick() {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(com.pspdfkit.viewer.shared.R.string.dialog_title_confirm_merge_documents)
        builder.setNegativeButton(
            com.pspdfkit.viewer.shared.R.string.btn_negative_cancel
        ) { di, _ -> di.cancel() }
        // Only File entries of the selection are merged, and mapNotNull drops the others. If there
        // is no grabber or it returns null, nothing is merged and the selection stays active.
        builder.setPositiveButton(com.pspdfkit.viewer.shared.R.string.dialog_button_confirm_merge_documents) { _, _ ->
            currentDirectoryGrabber?.invoke()?.let { directory ->
                documentActions.mergeDocuments(
                    multiSelectionHandler.currentSelection.mapNotNull { if (it is File) it else null },
                    directory
                )
                multiSelectionHandler.finishSelecting()
            }
        }
        // The count in the message comes from selectedItemsCount, the value last set by a
        // selection callback.
        val message =
            resources.getString(
                com.pspdfkit.viewer.shared.R.string.dialog_message_confirm_merge_documents,
                selectedItemsCount
            )
        builder.setMessage(message)
        builder.show()
    }

    /** Adds a click listener to the item's "clear" button. */
    private fun setupClearButton() {
        clearButton.tooltipText = clearButton.contentDescription.toString()
        // Ending the selection here lets the handler notify its listeners, which include this
        // view.
        clearButton.setOnClickListener { multiSelectionHandler.finishSelecting() }
    }

    /** Sets up the delete button, which asks for confirmation before deleting the selection. */
    private fun setupDeleteButton() {
        deleteButton.tooltipText = deleteButton.contentDescription.toString()
        deleteButton.setOnClickListener {
            // The dialog theme comes from a theme attribute, with a fixed style as the fallback.
            val builder = AlertDialog.Builder(
                context,
                context.getStyleFromAttr(
                    com.pspdfkit.viewer.shared.R.attr.delete_dialog_theme_resource,
                    com.pspdfkit.viewer.shared.R.style.delete_dialog_theme
                )
            )
            builder.setTitle(com.pspdfkit.R.string.pspdf__delete)
            builder.setNegativeButton(
                com.pspdfkit.viewer.shared.R.string.btn_negative_cancel
            ) { di, _ -> di.cancel() }
            // Unlike merge, delete passes the whole selection as it is, with no filtering by type.
            builder.setPositiveButton(com.pspdfkit.R.string.pspdf__delete) { _, _ ->
                fileActions.deleteFiles(
                    multiSelectionHandler.currentSelection,
                    successMessageRes = com.pspdfkit.viewer.shared.R.plurals.files_delete_success,
                    errorMessageRes = com.pspdfkit.viewer.shared.R.plurals.files_delete_error
                )

                multiSelectionHandler.finishSelecting()
            }
            // The plural form follows the selection size, and the arguments are the first item's
            // name and the size. first() needs a non-empty selection. For one file the singular
            // form can name it; for three files the plural form receives 3.
            val message = resources.getQuantityString(
                com.pspdfkit.viewer.shared.R.plurals.dialog_message_multi_deletion_are_you_sure,
                multiSelectionHandler.currentSelection.size,
                multiSelectionHandler.currentSelection.first().name,
                multiSelectionHandler.currentSelection.size
            )
            builder.setMessage(message)
            builder.show()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Registration here is paired with removal in onDetachedFromWindow, so a detached overlay
        // gets no callbacks.
        multiSelectionHandler.addMultiSelectionHandlerListener(this)
    }

    /** Animates the change and sets the visibility to either [View.VISIBLE] or [View.GONE]. */
    private fun View.performVisibilityTransition(isVisible: Boolean) {
        // The transition is rooted at the overlay, not at the receiver view, so the layout shifts
        // of the siblings are animated as well.
        TransitionManager.beginDelayedTransition(this@SelectionOverlayView, null)
        visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        multiSelectionHandler.removeMultiSelectionHandlerListener(this)
    }

    override fun onStartedSelecting() {
        // Start and change are handled the same way, because both can change the count and the
        // conditions for merging.
        selectedItemsCount = multiSelectionHandler.currentSelection.size
        updateMergeButton()
    }

    /**
     * This view does nothing itself when the selection ends.
     */
    override fun onFinishedSelecting() {}

    override fun onSelectionChanged() {
        selectedItemsCount = multiSelectionHandler.currentSelection.size
        updateMergeButton()
    }

    /** Copies the selected files into the current directory. */
    @SuppressLint("Range")
    private fun performCopying() {
        val directory = currentDirectoryGrabber?.invoke()
        // Copying into a directory that already holds selected items is refused with a snackbar,
        // and the selection stays active. For example, files picked in one folder cannot be copied
        // while that folder is the current directory.
        if (multiSelectionHandler.containingDirectories.contains(directory)) {
            Snackbar.make(
                this,
                resources.getText(com.pspdfkit.viewer.shared.R.string.files_cant_copy_to_same_directory),
                Snackbar.LENGTH_LONG
            ).show()
            return
        } else {
            if (directory != null) {
                // Each selected resource is treated as a File and collected into a set before
                // copying.
                fileActions.copyFiles(
                    multiSelectionHandler.currentSelection.map { it as File }.toSet(),
                    directory
                )
            }
        }
        // This line is also reached when the directory is null, which ends the selection without
        // copying anything.
        multiSelectionHandler.finishSelecting()
    }

    /** Moves the selected files into the current directory. */
    @SuppressLint("Range")
    private fun performMoving() {
        val directory = currentDirectoryGrabber?.invoke()
        // The same guard as for copying: a target that already contains selected items shows a
        // snackbar and keeps the selection.
        if (multiSelectionHandler.containingDirectories.contains(directory)) {
            Snackbar.make(
                this,
                resources.getText(com.pspdfkit.viewer.shared.R.string.files_cant_move_to_same_directory),
                Snackbar.LENGTH_LONG
            ).show()
            return
        } else {
            if (directory != null) {
                fileActions.moveFiles(
                    multiSelectionHandler.currentSelection.map { it as File }.toSet(),
                    directory
                )
            }
        }
        // As with copying, a null directory ends the selection without moving anything.
        multiSelectionHandler.finishSelecting()
    }

    /**
     * Shows the merge button only for at least two selected PDF documents and a current directory
     * that supports file creation.
     */
    private fun updateMergeButton() {
        var isEnabled = false

        // Two PDFs in a directory that supports file creation show the button. A single PDF, a PDF
        // together with a non-PDF, or a directory that does not support file creation keeps it
        // hidden.
        if (multiSelectionHandler.currentSelection.size >= 2) {
            isEnabled = multiSelectionHandler.currentSelection.all { it.isPdf }
                && currentDirectoryGrabber?.invoke()?.supportsFileCreation == true
        }

        mergeButton.performVisibilityTransition(isEnabled)
    }

    /** Looks up the view with the given resource id lazily and caches it. */
    private class LayoutIdProperty<T : View>(
        private val id: Int,
        private val layout: View
    ) : ReadOnlyProperty<View, T> {
        /**
         * Caches the view after its first successful lookup, so findViewById runs only until the
         * view has been found.
         */
        private var cachedView: T? = null

        /**
         * The chain returns the cached view, otherwise looks the view up and stores the result,
         * and throws if the result is null. The lookup uses thisRef; layout is only used to put
         * the resource name into the error message.
         */
        override fun getValue(thisRef: View, property: KProperty<*>): T {
            return cachedView ?: thisRef.findViewById<T>(id)
                .also { cachedView = it } ?: throw InflateException(
                    "No view for property ${thisRef.javaClass.simpleName}#${property.name} with id " +
                        "${layout.resources.getResourceName(id)} found."
                )
        }
    }
}
