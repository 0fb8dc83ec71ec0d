package com.pspdfkit.internal.ui

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.pspdfkit.R

/**
 * Coordinates the document screen's overlays with the page shown and the software keyboard. (Only
 * the members that its callers use so far.)
 */
internal class PdfActivityUserInterfaceCoordinator(private val pdfUi: PdfUiImpl? = null) {
    /** What the page number overlay shows for a page: its label, if the document gives one, and the page count. */
    data class PageNumberOverlayData(val pageLabel: String?, val pageCount: Int)

    /**
     * Shows the page number, or the numbers of both pages of a spread when [shouldDisplayRange] and a
     * sibling page is shown; a page label that differs from the page's number is shown before it.
     */
    fun applyPageNumberOverlay(
        pageNumberOverlayView: TextView,
        pageIndex: Int,
        siblingPageIndex: Int,
        shouldDisplayRange: Boolean,
        pageLabel: String?,
        pageCount: Int,
    ) {
        val context = pageNumberOverlayView.context
        val number = if (shouldDisplayRange && siblingPageIndex >= 0) {
            context.getString(
                R.string.pspdf__page_overlay_range,
                minOf(pageIndex, siblingPageIndex) + 1,
                maxOf(pageIndex, siblingPageIndex) + 1,
                pageCount,
            )
        } else {
            context.getString(R.string.pspdf__page_overlay, pageIndex + 1, pageCount)
        }
        pageNumberOverlayView.text = if (pageLabel.isNullOrEmpty() || pageLabel == (pageIndex + 1).toString()) {
            number
        } else {
            context.getString(R.string.pspdf__page_overlay_with_label, pageLabel, number)
        }
        pageNumberOverlayView.visibility = View.VISIBLE
    }

    /**
     * The contextual toolbar changed: in the automatic view modes the user interface shows where
     * the annotation creation UI asks for its toolbar ([decideAnnotationCreationUi], by the dock
     * position of the toolbar displayed). The screen has no create-annotation tooltip.
     */
    fun onComposeContextualToolbarChanged() {
        val pdfUi = pdfUi ?: return
        val configuration = pdfUi.configuration
        val decision = PdfActivityUserInterfaceCoordinatorKt.decideAnnotationCreationUi(
            configuration.configuration.isAnnotationEditingEnabled,
            configuration.userInterfaceViewMode,
            configuration.isDefaultToolbarEnabled,
            pdfUi.fragment?.activeAnnotationTool != null,
            pdfUi.toolbarChrome.displayedContextualToolbarPosition,
        )
        if (decision.forceHideUserInterface) pdfUi.setUserInterfaceVisible(true)
    }

    // region The software keyboard

    /** The view that keeps clear of the keyboard (the document's container), and the window's root view. */
    private var insetsHost: View? = null
    private var decorView: View? = null
    private val location = IntArray(2)
    /** Whether the document's bottom keeps clear of the keyboard: from a keyboard animation's start until the keyboard goes. */
    private var insetsEnabled = false
    val handler = Handler(Looper.getMainLooper())
    val keyboardInsetAnimation = KeyboardInsetAnimation()

    /** Once the keyboard has settled, the document keeps clear of it where it came to rest. */
    val refreshInsetsAfterKeyboardAnimationRunnable = Runnable {
        val host = insetsHost
        val decorView = decorView
        val insets = host?.let { ViewCompat.getRootWindowInsets(it) }
        if (host != null && decorView != null && insets != null) {
            keyboardInsetAnimation.onProgress(occlusionFor(host, location, decorView, insets))
        }
        refreshInsets()
    }

    /** The [host]'s bottom keeps clear of the software keyboard, in step with the keyboard's animation. */
    fun followKeyboard(host: View, decorView: View) {
        insetsHost = host
        this.decorView = decorView
        ViewCompat.setWindowInsetsAnimationCallback(host, KeyboardInsetAnimationCallback(host, this, IntArray(2), decorView))
    }

    fun setInsetsEnabled(enabled: Boolean) {
        insetsEnabled = enabled
        refreshInsets()
    }

    /** Pads the host's bottom by the part of it that the keyboard covers, while the insets are enabled. */
    fun refreshInsets() {
        val host = insetsHost ?: return
        val bottom = if (insetsEnabled) keyboardInsetAnimation.occlusion else 0
        if (host.paddingBottom != bottom) host.setPadding(host.paddingLeft, host.paddingTop, host.paddingRight, bottom)
    }

    /** The keyboard's animation, from its start to its end: the part of the host that the keyboard covers. */
    inner class KeyboardInsetAnimation {
        private var running = false
        /** Whether the keyboard was shown as the animation started, so that it is going away. */
        private var hiding = false
        var occlusion = 0
            private set

        fun onPrepare(startingOcclusion: Int, keyboardVisible: Boolean) {
            running = true
            hiding = keyboardVisible
            occlusion = startingOcclusion
            insetsEnabled = true
        }

        fun isRunning() = running

        fun onProgress(occlusion: Int) {
            this.occlusion = occlusion
        }

        /** Ends the animation: true when the keyboard has gone, and the input with it. */
        fun onEnd(): Boolean {
            running = false
            if (hiding) occlusion = 0
            return hiding
        }
    }

    // endregion
}
