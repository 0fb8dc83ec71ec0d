/*
 * A card widget that inflates its own layout and lets the user pick list or grid view, a sort
 * field and direction, and file options, then reports each choice through optional callbacks.
 * Child views are found lazily through a caching property delegate. State lives in observable
 * properties whose change handlers refresh the buttons and checkboxes. Click handlers assign those
 * properties and then invoke the matching listener, so assigning a property from code refreshes
 * the widgets but notifies no listener. The layout must be inflated in init before any child view
 * property is read.
 */
package com.pspdfkit.viewer.filesystem.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.InflateException
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.pspdfkit.viewer.filesystem.R
import com.pspdfkit.viewer.filesystem.ui.FileViewingOption
import com.pspdfkit.viewer.filesystem.ui.SortMode
import com.pspdfkit.viewer.filesystem.ui.ViewMode
import java.util.EnumSet
import kotlin.properties.Delegates
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Looks up the child view with the given [id] on first access and caches it.
 * Throws an [InflateException] if no such view exists.
 */
private inline fun <T : View> View.layoutId(id: Int): ReadOnlyProperty<View, T> = object : ReadOnlyProperty<View, T> {
    // Stays null until a lookup succeeds, so a missing view is looked up again on every access and
    // throws each time.
    private var view: T? = null

    override fun getValue(thisRef: View, property: KProperty<*>): T {
        val foundView = view ?: thisRef.findViewById<T>(id).also { view = it }
        return foundView
            ?: throw InflateException("No view for property ${thisRef.javaClass.simpleName}#${property.name} with id ${this@layoutId.resources.getResourceName(id)} found.")
    }
}

/**
 * Widget to pick the file list view mode.
 *
 */
class ViewModePicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : CardView(context, attrs, defStyle) {

    /**
     * Each delegate resolves its view on first read, which works only after the layout has been
     * inflated into this card.
     */
    private val viewModeListButton by layoutId<ViewModePickerItem>(R.id.viewModeListButton)
    private val viewModeGridButton by layoutId<ViewModePickerItem>(R.id.viewModeGridButton)

    private val sortSeparator by layoutId<View>(R.id.sortSeparator)
    private val sortHeader by layoutId<View>(R.id.sortHeader)
    private val sortContainer by layoutId<View>(R.id.sortContainer)
    private val sortByNameButton by layoutId<ViewModePickerItem>(R.id.sortByNameButton)
    private val sortBySizeButton by layoutId<ViewModePickerItem>(R.id.sortBySizeButton)
    private val sortByModificationDateButton by layoutId<ViewModePickerItem>(R.id.sortByModificationDateButton)

    private val optionsSeparator by layoutId<View>(R.id.optionsSeparator)
    private val optionsHeader by layoutId<TextView>(R.id.optionsHeader)
    internal val foldersOnTopCheckbox by layoutId<CheckBox>(R.id.foldersOnTopCheckbox)
    internal val showOnlyPDFs by layoutId<CheckBox>(R.id.showOnlyPDFs)

    private var viewModeChangedListener: ((ViewMode) -> Unit)? = null
    private var sortModeChangedListener: ((SortMode, Boolean) -> Unit)? = null
    private var optionsChangedListener: ((EnumSet<FileViewingOption>) -> Unit)? = null

    /**
     * Set the view mode.
     *
     */
    var viewMode by Delegates.observable(ViewMode.LIST, { _, oldValue, newValue ->
        if (oldValue != newValue) {
            // The observable handler runs after the new value is stored, so the update reads the
            // new mode.
            updateViewModeButtons()
        }
    })

    /**
     * Set the sort mode, an will automatically reset the sort order to ASC.
     *
     */
    var sortMode by Delegates.observable(SortMode.NAME, { _, oldValue, newValue ->
        // We only flip the sort order if the user actually presses on the same sort button again.
        if (!sortAscending) {
            // Observable handlers run on every assignment, even with an equal value, so setting
            // any mode while descending resets to ascending. That property's own observer then
            // refreshes the buttons, so this returns early. Example: NAME descending, SIZE tapped,
            // sortAscending goes false to true and the buttons show SIZE ascending.
            sortAscending = true
            return@observable
        }
        // Reached only when already ascending, so only a real change of field needs a refresh.
        if (oldValue != newValue) {
            updateSortModeButtons()
        }
    })

    /**
     * Update the sort order.
     */
    var sortAscending by Delegates.observable(true, { _, oldValue, newValue ->
        if (oldValue != newValue) {
            updateSortModeButtons()
        }
    })

    /**
     * Update the file options.
     */
    var fileOptions: EnumSet<FileViewingOption> by Delegates.observable(EnumSet.noneOf(FileViewingOption::class.java), { _, oldValue, newValue ->
        if (oldValue != newValue) {
            // EnumSet equality compares members, so a set with the same members skips the refresh.
            // Changing the stored set in place would never reach this handler.
            updateFileOptionButtons()
        }
    })

    /**
     * Show or hide the file options.
     */
    var showFileOptions: Boolean by Delegates.observable(true, { _, oldValue, newValue ->
        if (oldValue != newValue) {
            // Reads the property, which already holds newValue at this point.
            if (showFileOptions) {
                optionsSeparator.visibility = View.VISIBLE
                optionsHeader.visibility = View.VISIBLE
                foldersOnTopCheckbox.visibility = View.VISIBLE
            } else {
                // GONE collapses the separator along with the other views, so no space is left in
                // the layout.
                optionsSeparator.visibility = View.GONE
                optionsHeader.visibility = View.GONE
                foldersOnTopCheckbox.visibility = View.GONE
                showOnlyPDFs.visibility = View.GONE
            }
        }
    })

    /**
     * Show or hide the sort options.
     */
    var showSortOptions: Boolean by Delegates.observable(true, { _, oldValue, newValue ->
        if (oldValue != newValue) {
            // Same pattern as the file options: GONE removes the whole sort section from the
            // layout.
            if (showSortOptions) {
                sortSeparator.visibility = View.VISIBLE
                sortHeader.visibility = View.VISIBLE
                sortContainer.visibility = View.VISIBLE
            } else {
                sortSeparator.visibility = View.GONE
                sortHeader.visibility = View.GONE
                sortContainer.visibility = View.GONE
            }
        }
    })

    init {
        // Attaches the layout as children of this card. It must precede the update calls below,
        // which read child views through the delegates and would otherwise throw InflateException.
        LayoutInflater.from(context).inflate(R.layout.view_viewmode_picker, this, true)

        // Observers fire only on assignment, so the initial state (LIST, NAME ascending, no
        // options) is pushed to the widgets here.
        updateViewModeButtons()
        updateSortModeButtons()
        updateFileOptionButtons()

        viewModeListButton.setOnClickListener { setViewModeAndNotifyListener(ViewMode.LIST) }
        viewModeGridButton.setOnClickListener { setViewModeAndNotifyListener(ViewMode.GRID) }

        sortByNameButton.setOnClickListener { setSortModeAndNotifyListener(SortMode.NAME) }
        sortBySizeButton.setOnClickListener { setSortModeAndNotifyListener(SortMode.SIZE) }
        sortByModificationDateButton.setOnClickListener { setSortModeAndNotifyListener(SortMode.MODIFICATION_DATE) }

        foldersOnTopCheckbox.setOnClickListener { toggleFileOptionAndNotifyListener(FileViewingOption.FOLDERS_ON_TOP) }
        // The PDF-only checkbox starts hidden and gets no click handler.
        showOnlyPDFs.visibility = View.GONE
    }

    /**
     * Tapping another field changes sortMode, which also resets to ascending. Tapping the active
     * field flips the direction. Example: NAME ascending, tapping NAME reports (NAME, false), then
     * tapping SIZE reports (SIZE, true).
     */
    private fun setSortModeAndNotifyListener(mode: SortMode) {
        if (sortMode != mode) {
            this.sortMode = mode
        } else {
            this.sortAscending = !sortAscending
        }
        // Called on every tap, since both branches change the state, and reports the direction
        // left after the change.
        sortModeChangedListener?.invoke(mode, sortAscending)
    }

    /**
     * A tap on the already active mode changes nothing and notifies no one.
     */
    private fun setViewModeAndNotifyListener(mode: ViewMode) {
        if (viewMode != mode) {
            viewMode = mode
            viewModeChangedListener?.invoke(mode)
        }
    }

    private fun toggleFileOptionAndNotifyListener(option: FileViewingOption) {
        // Works on a copy so the observable sees a new set that differs from the old one. Toggling
        // the stored set directly would leave the old and new values equal.
        val newValue = fileOptions.clone()
        if (!newValue.contains(option)) {
            newValue.add(option)
        } else {
            newValue.remove(option)
        }
        this.fileOptions = newValue
        // Passes the stored set, the same object the widget keeps, not a separate copy.
        optionsChangedListener?.invoke(fileOptions)
    }

    internal fun updateFileOptionButtons() {
        // Both checkboxes mirror membership in the set, whether or not they are visible.
        foldersOnTopCheckbox.isChecked = fileOptions.contains(FileViewingOption.FOLDERS_ON_TOP)
        showOnlyPDFs.isChecked = fileOptions.contains(FileViewingOption.SHOW_ONLY_PDFS)
    }

    internal fun updateSortModeButtons() {
        // Every sort button shows the same direction, and only the one matching sortMode is
        // activated.
        sortByNameButton.ascending = sortAscending
        sortByNameButton.isActivated = sortMode == SortMode.NAME
        sortBySizeButton.ascending = sortAscending
        sortBySizeButton.isActivated = sortMode == SortMode.SIZE
        sortByModificationDateButton.ascending = sortAscending
        sortByModificationDateButton.isActivated = sortMode == SortMode.MODIFICATION_DATE
    }

    internal fun updateViewModeButtons() {
        // Exactly one of the two buttons is activated, matching viewMode.
        viewModeGridButton.isActivated = viewMode == ViewMode.GRID
        viewModeListButton.isActivated = viewMode == ViewMode.LIST
    }

    /**
     * Listeners are plain nullable fields. When one is null, the state still changes but no one is
     * notified.
     */
    fun getOptionsChangedListener(): ((EnumSet<FileViewingOption>) -> Unit)? {
        return optionsChangedListener
    }

    fun setOptionsChangedListener(optionsChangedListener: ((EnumSet<FileViewingOption>) -> Unit)?) {
        this.optionsChangedListener = optionsChangedListener
    }

    fun getSortModeChangedListener(): ((SortMode, Boolean) -> Unit)? {
        return sortModeChangedListener
    }

    fun setSortModeChangedListener(sortModeChangedListener: ((SortMode, Boolean) -> Unit)?) {
        this.sortModeChangedListener = sortModeChangedListener
    }

    fun getViewModeChangedListener(): ((ViewMode) -> Unit)? {
        return viewModeChangedListener
    }

    fun setViewModeChangedListener(viewModeChangedListener: ((ViewMode) -> Unit)?) {
        this.viewModeChangedListener = viewModeChangedListener
    }
}
