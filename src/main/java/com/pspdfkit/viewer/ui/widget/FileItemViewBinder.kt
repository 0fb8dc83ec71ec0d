/*
 * Fills one file-list row from a FileSystemResource: name, selection indicator and card scale,
 * size and cover or icon preview, remote sync badge with download progress, and the overflow
 * button. Each call to bindToResource first cancels the previous bind's asynchronous loads, so a
 * recycled row never receives late results meant for another resource. The fromCache flag chooses
 * between setting final view state at once and animating into it. Every asynchronous result is
 * delivered on the Android main thread before it touches a view.
 */
package com.pspdfkit.viewer.ui.widget

import android.annotation.SuppressLint
import android.graphics.Point
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.pspdfkit.exceptions.InvalidPasswordException
import com.pspdfkit.viewer.filesystem.R
import com.pspdfkit.viewer.filesystem.model.Directory
import com.pspdfkit.viewer.filesystem.model.File
import com.pspdfkit.viewer.filesystem.model.FileSystemResource
import com.pspdfkit.viewer.filesystem.model.RemoteFileSystemResource
import com.pspdfkit.viewer.filesystem.model.isPdf
import com.pspdfkit.viewer.shared.utils.warn
import com.pspdfkit.viewer.shared.utils.waitForLayout
import com.pspdfkit.viewer.utils.humanReadableFileSize
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * View binder that is responsible for populating the views that represent a single file or directory from a view.
 */
class FileItemViewBinder(
        val root: View,
        val fileName: TextView,
        val fileSize: TextView,
        val iconView: ImageView,
        val coverView: FileCoverView,
        val syncIndicatorContainer: CardView,
        val syncIndicatorIcon: ImageView,
        val progressView: CircleProgressView,
        val overflowButton: ImageButton,
        val selectionIndicator: View,
        val overflowButtonListener: (FileSystemResource) -> Unit) {

    /**
     * Holds every Rx subscription started by the current bind, including the nested preview
     * request. clear() disposes them but, unlike dispose(), leaves the container usable for the
     * next bind.
     */
    private val itemSubscriptions = CompositeDisposable()

    /** Binds the given file system resource to the views. */
    @SuppressLint("CheckResult")
    fun bindToResource(resource: FileSystemResource, selected: Boolean?, fromCache: Boolean) {
        // Must run before anything else so that cover, preview and progress callbacks from the
        // previously bound resource cannot overwrite the views set below.
        itemSubscriptions.clear()

        fileName.text = resource.name
        // A null selected means selection mode is off. Directories never show the indicator, and
        // INVISIBLE keeps its layout space so the row does not shift.
        if (selected != null && resource is File) { // For now, do not support selection of directories (only files)
            selectionIndicator.isSelected = selected
            selectionIndicator.visibility = View.VISIBLE
        } else {
            selectionIndicator.visibility = View.INVISIBLE
        }

        // Selected items shrink to 0.85 and all others, including null, return to 1.0. Both cover
        // and icon are scaled because either one may be the visible view.
        if (selected == true) {
            if (!fromCache) {
                // Tension 4 makes the card dip past 0.85 and spring back within the 150 ms
                // animation. fromCache skips the animation and sets the scale directly.
                coverView.animate()
                        .scaleX(CARD_SCALED_DOWN)
                        .scaleY(CARD_SCALED_DOWN)
                        .setInterpolator(OvershootInterpolator(4.0f))
                        .setDuration(ANIMATION_DURATION_MS)
                        .start()
                iconView.animate()
                        .scaleX(CARD_SCALED_DOWN)
                        .scaleY(CARD_SCALED_DOWN)
                        .setInterpolator(OvershootInterpolator(4.0f))
                        .setDuration(ANIMATION_DURATION_MS)
                        .start()
            } else {
                coverView.scaleX = CARD_SCALED_DOWN
                coverView.scaleY = CARD_SCALED_DOWN
                iconView.scaleX = CARD_SCALED_DOWN
                iconView.scaleY = CARD_SCALED_DOWN
            }
        } else {
            if (!fromCache) {
                coverView.animate()
                        .scaleX(CARD_SCALED_IDLE)
                        .scaleY(CARD_SCALED_IDLE)
                        .setInterpolator(DecelerateInterpolator(4.0f))
                        .setDuration(ANIMATION_DURATION_MS)
                        .start()
                iconView.animate()
                        .scaleX(CARD_SCALED_IDLE)
                        .scaleY(CARD_SCALED_IDLE)
                        .setInterpolator(DecelerateInterpolator(4.0f))
                        .setDuration(ANIMATION_DURATION_MS)
                        .start()
            } else {
                coverView.scaleX = CARD_SCALED_IDLE
                coverView.scaleY = CARD_SCALED_IDLE
                iconView.scaleX = CARD_SCALED_IDLE
                iconView.scaleY = CARD_SCALED_IDLE
            }
        }

        // Load the preview image.
        if (resource is File) {
            // The text is set only for files; non-file rows hide this view instead.
            fileSize.visibility = View.VISIBLE
            fileSize.text = resource.size.humanReadableFileSize()

            // We're currently in a fast animation - prepare everything for the transition
            if (fromCache) {
                // The placeholder starts fully transparent and fades in over 100 ms after a 100 ms
                // delay, while the cover stays hidden until the cover load below succeeds.
                iconView.visibility = View.VISIBLE
                iconView.alpha = 0f
                // For PDFs set a loading placeholder
                if (resource.isPdf) iconView.setImageResource(R.drawable.img_file_loading)
                // For other file types set a normal file icon
                else iconView.setImageResource(R.drawable.document)
                coverView.visibility = View.INVISIBLE

                // Then the cover is loaded. An error whose cause three levels deep is
                // InvalidPasswordException shows the locked icon without logging. Any other error
                // is logged and shows the corrupted icon. Completing with no cover shows the
                // generic document icon. On success the cover fades in and the icon fades out over
                // 100 ms, and the icon is made INVISIBLE at the end. When fromCache is set, the
                // cover's alpha is reset to 0 first so that it fades in.
                iconView.animate().alpha(1f)
                        .setStartDelay(100L)
                        .setDuration(100L)
            }

            // Load the cover.
            itemSubscriptions += coverView.loadCover(resource, fromCache)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(onError = { error: Throwable ->
                        // If this is a PDF and we failed to display it most likely the passwords are to blame
                        var isPasswordExceptionError = error.cause?.cause?.cause is InvalidPasswordException
                        val placeholderResource = if (isPasswordExceptionError) R.drawable.document_locked else R.drawable.img_file_corrupted
                        // If any error occurred while loading the preview, fallback to a generic "corrupted file" image.
                        if (!isPasswordExceptionError) warn("Error while cover for file system resource: $resource", error)
                        iconView.setImageResource(placeholderResource)
                    }, onComplete = {
                        // No cover available, show the generic document icon.
                        iconView.setImageResource(R.drawable.document)
                    }, onSuccess = {
                        coverView.visibility = View.VISIBLE
                        if(fromCache) coverView.alpha = 0f
                        coverView.animate().alpha(1f)
                                .setDuration(100L)
                        iconView.animate().alpha(0f)
                                .setDuration(100L)
                                .withEndAction { iconView.visibility = View.INVISIBLE }
                    })
        } else {
            // For non-file resources the size is hidden and the cover stays invisible. The icon
            // alpha is reset to 1 because an earlier file bind may have left it at 0.
            fileSize.visibility = View.GONE
            coverView.visibility = View.INVISIBLE
            // the view is in its place and size even if invisible so we can set the target size beforehand

            iconView.alpha = 1f
            iconView.visibility = View.VISIBLE
            // Load a default folder or document icon.
            iconView.setImageResource(if (resource is Directory) R.drawable.folder else R.drawable.document)

            // Load an image preview from the content provider, if it supports previews.
            itemSubscriptions += iconView.waitForLayout()
                    .subscribe { iconView ->
                        val connection = resource.connection
                        // The preview is requested only after layout because the request size is
                        // the icon's width and height, which are 0 before the first layout pass.
                        // The field iconView is read, not the lambda parameter.
                        val context = iconView.context
                        // This is added to itemSubscriptions from inside the outer callback, so
                        // the next clear() also cancels a preview request that is still in flight.
                        // The request runs on the io scheduler.
                        itemSubscriptions += connection.getPreviewImage(context, resource, Point(this.iconView.width, this.iconView.height))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                // Preview errors are ignored, the default icon stays in place.
                                .subscribeBy(onError = { }, onSuccess = { this.iconView.setImageDrawable(it) })
                    }
        }


        // Update the sync icon if this is a remote resource.
        if (resource is RemoteFileSystemResource && resource.syncStatus != RemoteFileSystemResource.SyncStatus.UNAVAILABLE) {
            // The badge appears only for remote resources whose status is not UNAVAILABLE. The
            // progress circle is hidden by default and only DOWNLOADING swaps it in for the icon.
            syncIndicatorContainer.visibility = View.VISIBLE
            syncIndicatorIcon.visibility = View.VISIBLE
            progressView.visibility = View.INVISIBLE

            // Resets a percentage that may be left over from a resource previously bound to this
            // recycled row.
            if (fromCache) progressView.progress = 0

            when (resource.syncStatus) {
                RemoteFileSystemResource.SyncStatus.UNAVAILABLE -> syncIndicatorContainer.visibility = View.GONE
                RemoteFileSystemResource.SyncStatus.UNSYNCED -> {
                    syncIndicatorContainer.setCardBackgroundColor(syncIndicatorContainer.context.getColor(com.pspdfkit.viewer.shared.R.color.sync_state_unsynced))
                    syncIndicatorIcon.setImageResource(R.drawable.ic_state_unsynced)
                }
                RemoteFileSystemResource.SyncStatus.UPLOADING -> {
                    syncIndicatorContainer.setCardBackgroundColor(syncIndicatorContainer.context.getColor(com.pspdfkit.viewer.shared.R.color.sync_state_uploading))
                    syncIndicatorIcon.setImageResource(R.drawable.ic_state_uploading)
                }
                RemoteFileSystemResource.SyncStatus.DOWNLOADED -> {
                    syncIndicatorContainer.setCardBackgroundColor(syncIndicatorContainer.context.getColor(com.pspdfkit.viewer.shared.R.color.sync_state_downloaded))
                    syncIndicatorIcon.setImageResource(R.drawable.ic_state_downloaded)
                }
                RemoteFileSystemResource.SyncStatus.DOWNLOADING -> {
                    // DOWNLOADING reuses the downloaded colour and hides the icon so the progress
                    // circle takes its place.
                    syncIndicatorContainer.setCardBackgroundColor(syncIndicatorContainer.context.getColor(com.pspdfkit.viewer.shared.R.color.sync_state_downloaded))
                    syncIndicatorIcon.visibility = View.INVISIBLE
                    progressView.visibility = View.VISIBLE
                }
            }
            // Progress is subscribed for every shown status, not only DOWNLOADING. A fraction of
            // 0.42 becomes 42, and toInt() truncates, so 0.999 becomes 99.
            itemSubscriptions += resource.observeDownloadProgress()
                    .observeOn(AndroidSchedulers.mainThread()).subscribe { progressView.progress = (it * 100).toInt() }
        } else {
            // Local items and unavailable remote items.
            syncIndicatorContainer.visibility = View.GONE
        }

        // Show/hide the overflow button.
        overflowButton.setOnClickListener { overflowButtonListener(resource) }
        // Only show the button if the resource supports file operations and no selection is active.
        if (resource.supportedFileOperations.isNotEmpty() && selected == null) {
            // Shown only when the resource supports at least one operation and selection mode is
            // off (selected == null). The click listener above is replaced on every bind, so it
            // always reports the current resource.
            overflowButton.visibility = View.VISIBLE
        } else {
            overflowButton.visibility = View.INVISIBLE
        }
    }

    /**
     * Scale targets and duration for the selection animation. 1.0 is the natural size and 0.85
     * shrinks the card by 15%.
     */
    companion object {
        private const val ANIMATION_DURATION_MS = 150L
        private const val CARD_SCALED_DOWN = 0.85f
        private const val CARD_SCALED_IDLE = 1.0f
    }
}
