package com.pspdfkit.internal.annotations

import android.graphics.Matrix
import android.graphics.RectF
import com.pspdfkit.internal.model.PageDrawable
import com.pspdfkit.internal.utilities.TransformationUtils
import unnamed.dm4
import unnamed.g34
import unnamed.hg1
import unnamed.kn7
import unnamed.mp
import unnamed.tg0
import unnamed.tm7

internal class DebugRect(private val pageRect: RectF) : PageDrawable {
    private val drawRect: RectF = RectF()

    override fun draw(scope: hg1) {
        val canvas = (scope as mp).u()
        val rect: dm4 = tm7.f(drawRect)
        // Draws the rect from the last updateDisplay call; before that call it is an empty RectF.
        canvas.s(rect.a, rect.b, rect.c, rect.d, debugPaint)
    }

    override fun updateDisplay(pageToViewTransform: Matrix) {
        // Reuses drawRect instead of allocating a new rect for each transform change.
        TransformationUtils.convertPdfRectToViewRect(pageRect, drawRect, pageToViewTransform)
    }

    companion object {
        /**
         * One paint is shared by all instances.
         */
        private val debugPaint: g34 =
            kn7.a().apply {
                m(1)
                f(tg0.f)
            }
    }
}
