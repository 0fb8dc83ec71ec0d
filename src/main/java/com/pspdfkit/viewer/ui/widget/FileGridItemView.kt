package com.pspdfkit.viewer.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.pspdfkit.viewer.filesystem.R
import com.pspdfkit.viewer.filesystem.model.Directory
import com.pspdfkit.viewer.filesystem.model.FileSystemResource

import kotlin.properties.Delegates

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 * Represents a grid item for the file list grid view.
 */
class FileGridItemView constructor(context: Context, attrs: AttributeSet?  = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val gridIconView: ImageView by layoutId(R.id.gridIconView)
    private val fileCoverView: FileCoverView by layoutId(R.id.fileCoverView)
    private val selectionIndicator: View by layoutId(R.id.selectionIndicator)
    private val syncIndicatorContainer: CardView by layoutId(R.id.syncIndicatorContainer)
    private val syncIndicatorIcon: ImageView by layoutId(R.id.syncIndicatorIcon)
    private val progressView: CircleProgressView by layoutId(R.id.progress)
    private val fileName: TextView by layoutId(R.id.fileName)
    private val fileSize: TextView by layoutId(R.id.fileSize)
    private val coverImageContainer: FrameLayout by layoutId(R.id.coverImageContainer)
    private val overflowButton: ImageButton by layoutId(R.id.overflow)

    private val binder: FileItemViewBinder

    private var boundResourceChanges: Disposable? = null

    /**
     * Set to display details from the file system resource.
     */
    var fileSystemResource: FileSystemResource? by Delegates.observable<FileSystemResource?>(null) { _, oldResource, newResource ->
        processNextResource(oldResource, newResource)
    }

    /**
     * Marks that this list is in selection mode.
     */
    var isInSelection: Boolean? by Delegates.observable<Boolean?>(null) { _, old, new ->
        if (old != new && isAttachedToWindow) {
            // A selection toggle rebinds with fileChanged false, so the file details are not
            // loaded again.
            onFileSystemResourceChanged(false)
        }
    }

    var overflowButtonListener: ((View, FileSystemResource) -> Unit)? = null

    init {
        // This must run before the binder is built below, because the binder reads the layoutId
        // views.
        LayoutInflater.from(context).inflate(R.layout.file_grid_item, this, true)
        orientation = VERTICAL
        clipToPadding = false
        clipChildren = false

        // Each side gets half the item padding, so neighbouring items end up one full padding
        // apart. For example, 16px gives an 8px margin on each side.
        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            // Add margins around the layout.
            val margin = (resources.getDimensionPixelOffset(R.dimen.file_grid_item_padding) / 2f).toInt()
            topMargin = margin
            bottomMargin = margin
            marginStart = margin
            marginEnd = margin
        }

        // Pass the overflow button click through to external listeners.
        binder = FileItemViewBinder(this, fileName, fileSize, gridIconView, fileCoverView,
                                    syncIndicatorContainer, syncIndicatorIcon, progressView, overflowButton,
                                    selectionIndicator) { systemResource ->
            overflowButtonListener?.invoke(this, systemResource)
        }
    }

    /**
     * Called when the data in the file system data changes and we refresh the view.
     */
    internal fun onFileSystemResourceChanged(fileChanged: Boolean) {
        val currentFileSystemResource = fileSystemResource
        // A null resource leaves the views showing whatever was bound last.
        if (currentFileSystemResource != null) {
            binder.bindToResource(currentFileSystemResource, isInSelection, fileChanged)
        }
    }

    /**
     * Handles a change in the file system resource.
     */
    internal fun processNextResource(oldResource: FileSystemResource?, newResource: FileSystemResource?) {
        // We need to detect is the file was modified and if it was we should force
        // an PDF file preview update.
        val fileUpdated = oldResource != null && oldResource.type == FileSystemResource.Type.FILE
                && oldResource.lastModified != newResource?.lastModified
        // While detached, nothing is bound here; onAttachedToWindow binds the current resource
        // with fileChanged set to true.
        if (isAttachedToWindow) {
            // If the file was changed, we need to load it's details again.
            if (oldResource != newResource) {
                onFileSystemResourceChanged(true)
            }

            // If the file was updated, we update the views.
            if (fileUpdated) {
                // This can run right after the bind above when a different file also has a new
                // lastModified, so the view may rebind twice.
                onFileSystemResourceChanged(false)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        fileSystemResource?.let { resource ->
            // Bind to activated file.
            binder.bindToResource(resource, isInSelection, true)

            // Update view whenever the bound file is changed.
            boundResourceChanges?.dispose()
            // Any earlier subscription is disposed first so that attaching again never leaves two
            // listeners rebinding the view.
            boundResourceChanges = resource.observeChanges().observeOn(AndroidSchedulers.mainThread()).subscribe(
                    { onFileSystemResourceChanged(false) }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clearing the reference lets the next attach start a fresh subscription; while detached,
        // changes are not observed.
        boundResourceChanges?.dispose()
        boundResourceChanges = null
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Directories get a square cover and other resources one 1.4 times as tall as wide, so a
        // 200px width gives a 280px cover height. The container size is set before super.onMeasure
        // so the children are measured with it.
        val aspect = if (fileSystemResource is Directory) 1f else 1.4f
        val width = MeasureSpec.getSize(widthMeasureSpec)
        coverImageContainer.layoutParams.apply {
            this.width = width
            height = (width.toFloat() * aspect).toInt()
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

}
