/*
 * A list row that inflates its own layout and shows one file system resource through a
 * FileItemViewBinder, refreshing when the resource, the selection flag or the resource's change
 * stream updates. Setting fileSystemResource or isInSelection rebinds only while the view is
 * attached. Attaching binds with animation and subscribes to the resource's changes on the main
 * thread, and detaching disposes that subscription. Overflow clicks go through the binder callback
 * to overflowButtonListener.
 */
package com.pspdfkit.viewer.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.InflateException
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.pspdfkit.viewer.filesystem.R
import com.pspdfkit.viewer.filesystem.model.FileSystemResource
import com.pspdfkit.viewer.shared.utils.dpToPixels
import com.pspdfkit.viewer.shared.utils.obtainColorFromAttribute
import com.pspdfkit.viewer.shared.utils.obtainDrawableFromAttribute
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import kotlin.properties.Delegates
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * File list item view.
 */
class FileListItemView constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    // Layout bindings.
    private val fileCoverView by layoutId<FileCoverView>(R.id.fileCoverView)
    private val iconView by layoutId<ImageView>(R.id.gridIconView)
    private val selectionIndicator by layoutId<View>(R.id.selectionIndicator)
    private val syncIndicatorContainer by layoutId<CardView>(R.id.syncIndicatorContainer)
    private val syncIndicatorIcon by layoutId<ImageView>(R.id.syncIndicatorIcon)
    private val progressView by layoutId<CircleProgressView>(R.id.progress)
    private val fileName by layoutId<TextView>(R.id.fileName)
    private val fileSize by layoutId<TextView>(R.id.fileSize)
    private val overflowButton by layoutId<ImageButton>(R.id.overflow)

    // File resource binding and listener for changes.
    private val binder: FileItemViewBinder

    // Handles on-click events for overflow button.
    // Parameters are: View in which resource is bound and resource bound to the view.
    var overflowButtonListener: ((View, FileSystemResource) -> Unit)? = null

    // Optional flag indicating whether this view is currently in selection mode.
    var isInSelection: Boolean? by Delegates.observable(null) { _, old, new ->
        if (old == new || !isAttachedToWindow) return@observable
        // Nothing happens when the value is unchanged or the view is detached; onAttachedToWindow
        // does the bind later.
        onFileSystemResourceChanged(shouldAnimate = false)
    }

    // Observable file system resource to represent in this view.
    var fileSystemResource: FileSystemResource? by Delegates.observable(null) { _, old, new ->
        processNextResource(old, new)
    }

    /**
     * Subscription to the bound resource's changes; it is set only between attach and detach.
     */
    private var boundResourceChanges: Disposable? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.file_list_item, this, true)

        // Eight dp in pixels gives a left inset of one unit, top and bottom insets of two units,
        // and no right inset.
        context.dpToPixels(8f).toInt().let {
            setPadding(it, 2 * it, 0, 2 * it)
        }
        // With clipping off on children and padding, child views can draw outside their own
        // bounds.
        clipChildren = false
        clipToPadding = false

        background = context.obtainDrawableFromAttribute(R.attr.selectableItemBackground, null)

        // Create a file binder.
        binder = FileItemViewBinder(this, fileName, fileSize, iconView, fileCoverView,
                syncIndicatorContainer, syncIndicatorIcon, progressView, overflowButton, selectionIndicator) { resource ->
            overflowButtonListener?.invoke(this, resource)
        }
    }

    /**
     * Binds file system resource to this view and displays its contents on the screen.
     */
    private fun bindToResource(fileSystemResource: FileSystemResource, shouldAnimate: Boolean) {
        binder.bindToResource(fileSystemResource, isInSelection, shouldAnimate)
        // The overflow button is hidden if no listener is set at bind time, because a click would
        // do nothing.
        if (overflowButtonListener == null) {
            overflowButton.visibility = View.INVISIBLE
        }

        // A null flag is treated the same as false, so the row keeps the selectable ripple
        // background.
        if (isInSelection == true) {
            setBackgroundColor(context.obtainColorFromAttribute(R.attr.highlightColor, com.pspdfkit.viewer.shared.R.color.highlightColor))
        } else {
            background = context.obtainDrawableFromAttribute(R.attr.selectableItemBackground, null)
        }
    }

    /**
     * Initializes this view when [fileSystemResource] changes.
     */
    private fun onFileSystemResourceChanged(shouldAnimate: Boolean) {
        fileSystemResource?.let { bindToResource(it, shouldAnimate) }
    }

    private fun processNextResource(old: FileSystemResource?, new: FileSystemResource?) {
        // This is computed before the attach check. For a file whose lastModified goes from 100 to
        // 200 it is true. A null new resource also differs, but the rebind then finds no resource
        // and does nothing.
        val fileWasUpdated = old != null &&
                old.type == FileSystemResource.Type.FILE &&
                old.lastModified != new?.lastModified

        if (!isAttachedToWindow) return

        // If the resource is replaced and also modified, it binds twice: first animated, then
        // without animation. If old equals new but the timestamp changed, only the unanimated
        // rebind runs.
        if (old != new) onFileSystemResourceChanged(shouldAnimate = true)
        if (fileWasUpdated) onFileSystemResourceChanged(shouldAnimate = false)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        fileSystemResource?.let {
            bindToResource(it, shouldAnimate = true)

            // An earlier subscription is disposed before it is replaced, so repeated attaches
            // never leave two streams rebinding the row.
            boundResourceChanges?.dispose()
            // Emissions are moved to the main thread before they touch views, and each one rebinds
            // without animation.
            boundResourceChanges = it.observeChanges()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
{ onFileSystemResourceChanged(shouldAnimate = false) }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Updates stop while the view is detached. The next attach subscribes again and rebinds.
        boundResourceChanges?.dispose()
        boundResourceChanges = null
    }

}

