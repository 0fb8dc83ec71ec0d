package com.pspdfkit.internal.instant.views.annotations

import android.content.Context
import android.graphics.Bitmap
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import com.pspdfkit.R
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.instant.exceptions.InstantException
import com.pspdfkit.internal.instant.annotations.resources.InstantAssetAnnotationResource
import com.pspdfkit.internal.utilities.ThemeUtils
import com.pspdfkit.internal.utilities.ViewUtils
import com.pspdfkit.internal.utilities.threading.runOnMainThread
import com.pspdfkit.internal.views.annotations.RenderedAnnotationView

/**
 * Custom annotation view that displays annotations backed by an InstantAssetAnnotationResource.
 *
 * If the resource is available, this view will display the resource. If the resource is downloading or if it failed to
 * download, this will display the status to the user.
 */
internal class InstantAssetAnnotationView(
    context: Context,
    configuration: PdfConfiguration,
    document: PdfDocument
) : RenderedAnnotationView(context, configuration, document),
    InstantAssetAnnotationResource.OnAssetLoadedListener {

    /** Annotation resource for current annotation. */
    private var annotationResource: InstantAssetAnnotationResource? = null

    /** Progress bar displayed on top of the background if resource is currently downloading. */
    private var progressBar: ProgressBar? = null

    /** Text view displayed on top of the background if resource failed to download. */
    private var errorView: TextView? = null

    private var updateUiStateRunnable: Runnable? = null

    private val statusBackgroundColor = ThemeUtils.getThemeColor(
        context,
        R.attr.pspdf__backgroundColor,
        R.color.pspdf__onPrimaryLight,
    )

    /**
     * Update the state of the annotation UI (whether to display error view, status view or neither) with a small delay.
     *
     * @param updateUiStateRunnable runnable that updates the UI state.
     */
    private fun updateUiStateDelayed(updateUiStateRunnable: Runnable) {
        // Cancelling the pending update first means only the latest requested state is applied. If
        // a download starts and then fails within 300 ms, only the error view is shown.
        this.removeScheduledUiStateUpdate()
        this.updateUiStateRunnable = updateUiStateRunnable
        postDelayed(
            this.updateUiStateRunnable,
            UI_STATE_UPDATE_DELAY_MS.toLong(),
        )
    }

    /**
     * Refresh Instant asset annotation resource.
     */
    private fun refreshAnnotationResource() {
        // If we have a valid asset resource, update the state of the view to reflect the asset load
        // state or, if resource is already loaded, render the annotation normally.
        val assetResource = this.annotation?.annotationResource as? InstantAssetAnnotationResource
        assetResource?.let {
            annotationResource = it
            when (it.assetLoadState) {
                InstantAssetAnnotationResource.AssetAnnotationResourceLoadState.NOT_LOADED,
                InstantAssetAnnotationResource.AssetAnnotationResourceLoadState.ERROR -> {
                    it.addOnResourceLoadedListener(this)
                    updateUiStateDelayed { showErrorView() }
                }

                InstantAssetAnnotationResource.AssetAnnotationResourceLoadState.DOWNLOADING -> {
                    it.addOnResourceLoadedListener(this)
                    updateUiStateDelayed { showProgressBar() }
                }
                // There is no listener and no status here; the normal render path shows the asset.
                InstantAssetAnnotationResource.AssetAnnotationResourceLoadState.LOADED -> {}
            }
        }
    }

    /**
     * Refresh the background color of the annotation view (status background only used when download is in progress or failed).
     */
    private fun refreshBackgroundColor() {
        // The status background is painted only behind a visible status view. Otherwise it is
        // cleared so the rendered annotation is not covered.
        if (errorView?.isVisible == true || progressBar?.isVisible == true) {
            setBackgroundColor(statusBackgroundColor)
        } else {
            background = null
        }
    }

    /**
     * Remove scheduled updates of the state chosen by the [updateUiStateDelayed] method.
     */
    private fun removeScheduledUiStateUpdate() {
        val removedCallback = updateUiStateRunnable
        if (removedCallback != null) {
            removeCallbacks(removedCallback)
            updateUiStateRunnable = null
        }
    }

    /**
     * Display or update the error view that is displayed when resource fails to download.
     */
    private fun showErrorView() {
        // Only one status view is visible at a time. Each hide call also updates the background.
        hideProgressBar()
        var errorView = errorView
        // Initialize error view or reuse an existing one.
        if (errorView == null) {
            errorView = TextView(context).apply {
                text = "\u2715"
                setTextColor(resources.getColor(android.R.color.darker_gray, null))
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.dpToPx(context, ERROR_TEXT_SIZE_DP).toFloat())
                gravity = Gravity.CENTER
                layoutParams =
                    FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER,
                    )
            }
            addView(errorView)
            this.errorView = errorView
        } else {
            errorView.isVisible = true
        }

        refreshBackgroundColor()
    }

    /**
     * Display or update the progress bar that is displayed while the resource is downloading.
     */
    private fun showProgressBar() {
        // The error view is hidden first so the two status views never overlap.
        hideErrorView()
        var progressBar = progressBar

        if (progressBar == null) {
            progressBar = ProgressBar(context).apply {
                isIndeterminate = true
                layoutParams =
                    FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER,
                    )
            }
            addView(progressBar)

            this.progressBar = progressBar
        } else {
            progressBar.isVisible = true
        }
        refreshBackgroundColor()
    }

    /**
     * Hide the progress bar view.
     */
    private fun hideProgressBar() {
        progressBar?.isVisible = false
        refreshBackgroundColor()
    }

    /**
     * Hide the error view.
     */
    private fun hideErrorView() {
        errorView?.isVisible = false
        refreshBackgroundColor()
    }

    override fun onAssetDownloadFailed(
        resource: InstantAssetAnnotationResource,
        e: InstantException,
    ) {
        updateUiStateDelayed { showErrorView() }
    }

    override fun onAssetDownloadStarted(resource: InstantAssetAnnotationResource) {
        updateUiStateDelayed { showProgressBar() }
    }

    override fun onAssetDownloadFinished(resource: InstantAssetAnnotationResource) {
        // refresh() touches views, so it must run on the main thread.
        runOnMainThread {
            // After recycle() clears the resource, a late finish callback does nothing.
            annotationResource?.let {
                it.removeOnResourceLoadedListener(this)
                // This refresh sees the LOADED state, so no listener is added again and the
                // annotation renders normally.
                refresh()
            }
        }
    }

    override fun recycle() {
        super.recycle()
        // The listener is detached and pending updates are cancelled so that a reused view doesn't
        // show the previous annotation's status.
        annotationResource?.removeOnResourceLoadedListener(this)
        annotationResource = null
        removeScheduledUiStateUpdate()
        hideProgressBar()
        hideErrorView()
    }

    override fun onRenderedBitmapReady(bitmap: Bitmap) {
        // Make sure we only swap the bitmap if resource is loaded or there is nothing to load.
        if (annotationResource?.isLoaded != false) {
            super.onRenderedBitmapReady(bitmap)
            annotationResource?.removeOnResourceLoadedListener(this)
            // The rendered bitmap replaces any status, so a delayed status update must not bring
            // the overlay back afterwards.
            removeScheduledUiStateUpdate()
            hideProgressBar()
            hideErrorView()
        }
    }

    override fun refresh() {
        // The resource must be assigned before rendering so that onRenderedBitmapReady checks the
        // current resource's load state.
        refreshAnnotationResource()
        super.refresh()
    }

    override fun setAnnotation(annotation: Annotation) {
        // Re-setting the same annotation would register the listener and schedule a status update
        // again.
        if (annotation == this.annotation) {
            return
        }
        super.setAnnotation(annotation)
        refreshAnnotationResource()
    }

    private companion object {
        /**
         * This delay coalesces rapid state changes, so only the last one within 300 ms reaches the
         * UI.
         */
        const val UI_STATE_UPDATE_DELAY_MS = 300
        const val ERROR_TEXT_SIZE_DP = 24
    }
}
