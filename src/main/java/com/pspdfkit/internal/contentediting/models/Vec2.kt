package com.pspdfkit.internal.contentediting.models

import android.graphics.PointF
import kotlinx.serialization.Serializable

/** A point or size of the content editing model, in PDF units from the page's top left. */
@Serializable
class Vec2(val x: Float, val y: Float) {
    val asPointF: PointF get() = PointF(x, y)
}
