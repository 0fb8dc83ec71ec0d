package com.pspdfkit.internal.ui.dialog.signatures

import android.graphics.PointF

/** How a signature was drawn: its strokes' points in the canvas's pixels, in the order they were drawn. */
class SignatureUiData(val lines: List<List<PointF>>)
