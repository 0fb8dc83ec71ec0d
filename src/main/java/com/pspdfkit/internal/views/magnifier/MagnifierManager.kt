package com.pspdfkit.internal.views.magnifier

import android.content.Context
import android.view.View
import android.widget.Magnifier
import com.pspdfkit.internal.utilities.ViewUtils

/**
 * The magnifier over a view: it shows the view's content around a point, enlarged.
 */
internal class MagnifierManager(val view: View) {
    private var magnifier: Magnifier? = null

    val isMagnifierVisible: Boolean
        get() = magnifier != null

    /** Shows the content around (x, y), in the view's coordinates, enlarged by the zoom, with the magnifier raised by the offset. */
    fun show(x: Float, y: Float, zoom: Float, verticalOffset: Float) {
        val magnifier = magnifier ?: Magnifier.Builder(view).setInitialZoom(zoom).setDefaultSourceToMagnifierOffset(0, -verticalOffset.toInt()).build()
        this.magnifier = magnifier
        magnifier.show(x, y)
    }

    fun dismiss() {
        magnifier?.dismiss()
        magnifier = null
    }
}

/** Shows the magnifier over (x, y), raised above the finger that touches there. */
internal fun MagnifierManager.showLifted(context: Context, x: Float, y: Float, zoom: Float) {
    show(x, y, zoom, ViewUtils.dpToPx(context, LIFT_DP))
}

private const val LIFT_DP = 64f
