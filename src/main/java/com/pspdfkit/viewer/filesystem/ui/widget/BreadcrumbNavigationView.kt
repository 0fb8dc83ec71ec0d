package com.pspdfkit.viewer.filesystem.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pspdfkit.viewer.filesystem.R
import com.pspdfkit.viewer.filesystem.model.Directory
import kotlin.properties.Delegates

/**
 * RecyclerView for quickly navigating a directory hierarchy.
 */
class BreadcrumbNavigationView : RecyclerView {

    /**
     * Label shown for the root directory. If it is null, the root directory's own name is shown.
     */
    var rootDirectoryLabel: String? by Delegates.observable<String?>(null) { _, old, new ->
        if (old != new) onSelectedDirectoryChanged()
    }

    /**
     * The current directory of which the ancestors are rendered into the breadcrumb.
     * Setting this view's [directory] also sets [selectedDirectory] to it.
     */
    var directory: Directory? by Delegates.observable<Directory?>(null) { _, old, new ->
        if (old != new) onDirectoryChanged()
    }

    /**
     * The highlighted directory of the breadcrumb. It must be [directory] or one of its ancestors.
     */
    var selectedDirectory: Directory? by Delegates.observable<Directory?>(null) { _, old, new ->
        if (old != new) onSelectedDirectoryChanged()
    }

    /**
     * The text color of the breadcrumb views in this view.
     */
    var textColor: ColorStateList by Delegates.observable<ColorStateList>(
            androidx.core.content.ContextCompat.getColorStateList(context, R.color.breadcrumb_text) ?: throw Resources.NotFoundException()) { _, old, new ->
        if (old != new) {
            // All items share this one drawable, so it is retinted once and then every item is
            // rebound with the new color.
            updateBreadcrumbSeparatorTint()
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Ancestors of [directory], starting at the root.
     */
    private var ancestors: List<Directory> = emptyList()

    /**
     * The [Drawable] used for the breadcrumb separator.
     */
    private val breadcrumbSeparatorDrawable: Drawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, R.drawable.ic_breadcrumb_separator)!!

    /** Listener that gets called when the user taps on a directory in the breadcrumb. */
    var onDirectoryTappedListener: ((BreadcrumbNavigationView, Directory) -> Unit)? = null

    /**
     * Called when [directory] changed, updates the [ancestors] and sets the [selectedDirectory] to [directory].
     */
    private fun onDirectoryChanged() {
        // When directory becomes null, ancestors becomes empty and selectedDirectory
        // becomes null.
        this.ancestors = emptyList()
        directory?.let { directory ->
            val ancestors = ArrayList<Directory>()

            // Get all ancestor directories for the new directory, nearest first.
            var parent = directory.parent
            // The loop ends at the root, whose parent is null. Nearest comes first here, so
            // reversing puts the root at position 0.
            while (parent != null) {
                ancestors.add(parent)
                parent = parent.parent
            }

            // The breadcrumb starts at the root.
            this.ancestors = ancestors.asReversed()
        }

        // Whenever directory changes, selectedDirectory must be updated to that as well.
        selectedDirectory = directory
    }

    /**
     * Called when [selectedDirectory] changed, moves the breadcrumb to the index of the new [selectedDirectory].
     * If the new [selectedDirectory] is not [directory] or an ancestor of [directory]; it throws an [IllegalArgumentException].
     */
    private fun onSelectedDirectoryChanged() {
        // Null is allowed. It highlights nothing and skips scrolling.
        if (selectedDirectory != null && selectedDirectory != directory && selectedDirectory !in ancestors) {
            throw IllegalArgumentException("selectedDirectory must be the currently set directory or an ancestor of that directory.")
        }

        adapter?.notifyDataSetChanged()

        // Adapter positions are ancestors at 0 to size-1 and directory at size. For root/a/b with
        // directory b, ancestors is [root, a] and b is at position 2.
        selectedDirectory?.let { selectedDirectory ->
            if (selectedDirectory == directory) {
                // If selectedDirectory is already directory, focus on its child view.
                smoothScrollToPosition(ancestors.size)
            } else {
                // Otherwise, find out the index of the corresponding child view of selectedDirectory.
                val indexOfSelected = ancestors.indexOf(selectedDirectory)
                smoothScrollToPosition(indexOfSelected)
            }
        }
    }

    /**
     * Tints/Recolors [breadcrumbSeparatorDrawable] with the current [textColor].
     */
    private fun updateBreadcrumbSeparatorTint() {
        breadcrumbSeparatorDrawable.setTint(textColor.defaultColor)
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttribute: Int) : super(context, attrs, defStyleAttribute) {
        // This must be a BreadcrumbAdapter, because setAdapter rejects anything else.
        adapter = BreadcrumbAdapter()
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)

        // Load attributes.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.BreadcrumbNavigationView, defStyleAttribute, 0)
        // If the attribute is absent, textColor keeps the color resource from its initializer.
        typedArray.getColorStateList(R.styleable.BreadcrumbNavigationView_textColor)?.let {
            textColor = it
        }
        typedArray.recycle()

        // The initial textColor never triggers the observer, so without this call the separator
        // would stay untinted.
        updateBreadcrumbSeparatorTint()
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        // The ancestors and the selection live in this view, so only the inner adapter can render
        // them.
        if (adapter !is BreadcrumbAdapter) throw IllegalStateException("You are not expected to call setAdapter() on this view.")
        super.setAdapter(adapter)
    }

    /**
     * Adapter that renders [directory] and its ancestors as breadcrumb items.
     */
    inner class BreadcrumbAdapter : RecyclerView.Adapter<BreadcrumbViewHolder>() {
        /**
         * There is one item per ancestor plus one for directory itself. With no directory this is
         * 1, but binding that item returns early.
         */
        override fun getItemCount(): Int =
                ancestors.size + 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BreadcrumbViewHolder =
                BreadcrumbViewHolder.create(parent)

        override fun onBindViewHolder(holder: BreadcrumbViewHolder, position: Int) {
            val isLastItem = position == ancestors.size

            val directory = when {
                isLastItem -> directory
                else -> ancestors[position]
            } ?: return

            holder.directory = directory

            val name = when {
                // Only the root, which has no parent, uses rootDirectoryLabel.
                directory.parent == null -> rootDirectoryLabel ?: directory.name
                else -> directory.name
            }

            holder.asTextView().apply {
                text = name
                setTextColor(textColor)

                if (isLastItem) {
                    // Do not display separator on the last item.
                    setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                } else {
                    // The separator goes on the trailing side: the right in LTR and the left in
                    // RTL.
                    if (layoutDirection == LAYOUT_DIRECTION_LTR) {
                        setCompoundDrawablesWithIntrinsicBounds(null, null, breadcrumbSeparatorDrawable, null)
                    } else {
                        setCompoundDrawablesWithIntrinsicBounds(breadcrumbSeparatorDrawable, null, null, null)
                    }
                }

                typeface = Typeface.DEFAULT_BOLD

                // This is a hack to make each item be just as big as it needs to be and not bigger.
                measure(
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                // Measuring with UNSPECIFIED gives the text's natural width. The item width is
                // then fixed from it instead of stretching.
                val width = measuredWidth
                layoutParams.width = width + 2
            }

            // Holders are recycled, so both branches must set typeface and activation state.
            if (directory == selectedDirectory) {
                // Here it shall be a bold font for the selected directory.
                holder.asTextView().run {
                    typeface = Typeface.DEFAULT_BOLD
                    isActivated = true
                }
            } else {
                holder.asTextView().run {
                    typeface = Typeface.DEFAULT
                    isActivated = false
                }
            }

            // The click listener captures the directory bound now. Each rebind replaces it.
            holder.asTextView().setOnClickListener {
                if (directory != selectedDirectory) {
                    // Trigger the navigation only when it is not the selected directory.
                    onDirectoryTappedListener?.invoke(this@BreadcrumbNavigationView, directory)
                }
            }
        }
    }
}
