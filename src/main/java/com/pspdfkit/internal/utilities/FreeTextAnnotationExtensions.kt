/*
 * Measures free text contents with an Android DynamicLayout, derives padding and margins from the
 * border width, and resizes or repositions free text annotations to fit.
 * updateFollowingConfiguration chooses a scale mode per axis and calls resizeAnnotationToFitText,
 * which measures the text through getContentsSize and getTextLayout, sizes each axis with
 * calculateSize and writes new bounds that are kept inside the page by
 * calculateBoundsFittingInPage. For callouts, positionCallOutPoints then moves the line points
 * onto the text box and grows boundingBox and textInsets to enclose them. rotateCallout turns the
 * text box in 90° steps and repositions the points. All of these read and write the annotation's
 * shared boundingBox, textInsets and callOutPoints, so bounds and insets must be final before the
 * callout points are positioned.
 */
package com.pspdfkit.internal.utilities

import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.os.Build
import android.text.DynamicLayout
import android.text.Layout
import android.text.TextDirectionHeuristics
import android.text.TextPaint

import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.FreeTextAnnotation
import com.pspdfkit.annotations.configuration.AnnotationConfigurationRegistry
import com.pspdfkit.annotations.configuration.AnnotationTextResizingConfiguration
import com.pspdfkit.annotations.configuration.FreeTextAnnotationConfiguration
import com.pspdfkit.internal.Modules
import com.pspdfkit.utils.EdgeInsets
import com.pspdfkit.utils.ScaleMode
import com.pspdfkit.utils.Size

import com.pspdfkit.utils.PdfLog
import kotlin.collections.arrayListOf
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.max
import kotlin.math.min

/**
 * Gives the ratio of a full line (ascent, descent and leading) to ascent plus descent; for example
 * ascent -8, descent 2 and leading 1 give 11 / 10 = 1.1. A non-positive ascent plus descent
 * returns 1 instead of dividing by it.
 */
fun estimateLineHeightFactor(paint: TextPaint): Float {
    val metrics = paint.fontMetrics
    val total = -metrics.ascent + metrics.descent + metrics.leading
    val ascDesc = -metrics.ascent + metrics.descent
    if (ascDesc <= 0) return 1f
    return total / ascDesc
}
/**
 * Without a paint, one is built from the annotation: the named font's typeface, or the font
 * manager's default annotation typeface if that font has none; with no fontName the paint keeps
 * its default typeface. The text falls back from the argument to the annotation contents and then
 * to an empty string.
 */
fun FreeTextAnnotation.getContentsSize(maxWidth: Float = Float.MAX_VALUE, textPaint: TextPaint? = null, contents: String? = null, lineHeightFactor: Float? = null): Size {
    val paint = textPaint ?: TextPaint().apply {
        fontName?.let { name ->
            val fontManager = Modules.getSystemFontManager()
            val font = fontManager.getFontByName(name)
            typeface = if (font?.defaultTypeface != null) {
                font.defaultTypeface
            } else {
                fontManager.defaultAnnotationFontBlocking.defaultTypeface
            }
        }
        textSize = this@getContentsSize.textSize
        isAntiAlias = true
    }
    val text = contents ?: this.contents ?: ""
    // The default Float.MAX_VALUE max width converts to Int.MAX_VALUE, so by default no line is
    // wrapped.
    val layout = getTextLayout(text, paint, maxWidth.toInt(), lineHeightFactor)
    val metrics = paint.fontMetrics
    // Height counts ascent plus descent per line and ignores leading and the line height factor;
    // ascent -8, descent 2 and 3 lines give 30.
    val textHeight = (-metrics.ascent + metrics.descent) * layout.lineCount
    var textWidth = layout.getLineRight(0) - layout.getLineLeft(0)
    for (i in 1 until layout.lineCount) {
        val lineWidth = layout.getLineRight(i) - layout.getLineLeft(i)
        textWidth = max(textWidth, lineWidth)
    }
    // This local shadows the padding property and doubles it for both sides; the width also gets
    // 10% of the text size. Border 2 gives padding 4, doubled to 8, so with text size 20 the width
    // grows by 8 + 2.
    val padding = padding * 2.0f
    textWidth = textWidth + padding + textSize * 0.1f
    val textHeightWithPadding = textHeight + padding
    return com.pspdfkit.utils.Size(textWidth, textHeightWithPadding)
}
// Core does not add any top padding.
fun getCoreTopPadding(isCallout: Boolean, textSize: Float, lineHeightFactor: Float): Float = 0f
/**
 * The border width is floored at 1 before scaling, so border 0 gives 1.5 and border 4 gives 6.
 */
fun getFreeTextMargin(borderWidth: Float): Float = max(borderWidth, 1f) * 1.5f
/**
 * Half the border plus the margin: border 4 gives 2 + 6 = 8.
 */
private fun getFreeTextPadding(borderWidth: Float) = borderWidth / 2f + getFreeTextMargin(borderWidth)
/**
 * Padding on both sides plus one text size: border 4 and text size 12 give 8 * 2 + 12 = 28.
 */
fun getMinimalFreeTextSize(borderWidth: Float, textSize: Float): Float = getFreeTextPadding(borderWidth) * 2f + textSize
val FreeTextAnnotation.padding: Float
    get() = getFreeTextPadding(borderWidth)
/**
 * Shrinks the bounding box by the insets, with y growing upward: top moves down by the top inset
 * and bottom moves up by the bottom inset. The out rect is only passed on to getBoundingBox.
 */
fun FreeTextAnnotation.getTextBoxRect(outPaddingRect: RectF?): RectF {
    val insets = textInsets
    val boundingBox = getBoundingBox(outPaddingRect)
    return RectF(
        boundingBox.left + insets.left, boundingBox.top - insets.top,
        boundingBox.right - insets.right, boundingBox.bottom + insets.bottom
    )
}
/**
 * Sorting first makes width() and height() non-negative even though top is numerically above
 * bottom here.
 */
fun FreeTextAnnotation.getTextBoxSize(outBox: RectF?): Size {
    val box = getBoundingBox(outBox)
    val insets = textInsets
    box.sort()
    val width = box.width() - (insets.left + insets.right)
    val height = box.height() - (insets.top + insets.bottom)
    return Size(width, height)
}
/**
 * Without an explicit factor, the one derived from the paint's font metrics is used as the line
 * spacing multiplier.
 */
fun FreeTextAnnotation.getTextLayout(text: CharSequence, paint: TextPaint, layoutWidth: Int, lineHeightFactor: Float? = null): DynamicLayout {
    val factor = lineHeightFactor ?: estimateLineHeightFactor(paint)
    // Clamped so that a zero or negative width from the callers still reaches the layout as 1.
    val width = max(1, layoutWidth)
    // On Q and later the builder also pins LTR direction, simple line breaking and no hyphenation,
    // justification or ellipsis; older versions take only alignment, spacing and no include-pad.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        DynamicLayout.Builder.obtain(text, paint, width)
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setTextDirection(TextDirectionHeuristics.LTR)
            .setLineSpacing(0f, factor)
            .setIncludePad(false)
            .setUseLineSpacingFromFallbacks(false)
            .setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE)
            .setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE)
            .setJustificationMode(Layout.JUSTIFICATION_MODE_NONE)
            .setEllipsize(null)
            .build()
    } else {
        DynamicLayout(
            text, paint, width, Layout.Alignment.ALIGN_NORMAL,
            factor, 0f, false
        )
    }
}
/**
 * Scales the native line height factor by 0.86, so 1.2 becomes 1.032; with no native annotation or
 * factor the result is 1.
 */
fun Annotation.getCoreLineHeightFactor(): Float = nativeAnnotation?.lineHeightFactor.let {
    if (it != null) {
        it.toFloat() * 0.86f
    } else {
        1f
    }
}
/**
 * With three points the list is read as knee, base and tip; with two as knee and tip. The tip, and
 * the base unless it is preserved, are moved in place with PointF.set.
 */
private fun FreeTextAnnotation.positionCallOutPointsInternal(preserveKnee: Boolean) {
    if (callOutPoints.isEmpty()) {
        return
    }
    val outCallOutPoints = callOutPoints
    val boxRect = getTextBoxRect(RectF())
    val boxCenter = PointF(boxRect.centerX(), boxRect.centerY())
    val hasKnee = outCallOutPoints.size == 3
    val kneePoint = outCallOutPoints[0]
    val kneePointBaseCalloutPoints = if (hasKnee) outCallOutPoints[1] else null
    val tipPoint = if (hasKnee) outCallOutPoints[2] else outCallOutPoints[1]
    // When the knee is preserved and a base point exists, the base decides which side the line
    // attaches to; otherwise the knee does.
    val lineStartPoint = if (hasKnee && preserveKnee && kneePointBaseCalloutPoints != null) {
        kneePointBaseCalloutPoints
    } else {
        kneePoint
    }
    // Attach the line to the side of the text box that faces the line start.
    val attachAngle = (Math.toDegrees(atan2((lineStartPoint.y - boxCenter.y).toDouble(),
        (lineStartPoint.x - boxCenter.x).toDouble()
    )) + 360.0) % 360.0
    if (attachAngle > 45.0 && attachAngle <= 135.0) {
        tipPoint[boxCenter.x] = boxRect.top
        // The base is placed halfway between tip and knee along the axis away from the edge: tip
        // at top 100 with the knee at y 160 puts the base at y 130.
        if (!preserveKnee && kneePointBaseCalloutPoints != null) {
            kneePointBaseCalloutPoints[tipPoint.x] = tipPoint.y - (tipPoint.y - kneePoint.y) / 2f
        }
    } else if (attachAngle > 135.0 && attachAngle <= 225.0) {
        tipPoint[boxRect.left] = boxCenter.y
        if (!preserveKnee && kneePointBaseCalloutPoints != null) {
            kneePointBaseCalloutPoints[tipPoint.x - (tipPoint.x - kneePoint.x) / 2f] = tipPoint.y
        }
    } else if (attachAngle > 225.0 && attachAngle <= 315.0) {
        tipPoint[boxCenter.x] = boxRect.bottom
        if (!preserveKnee && kneePointBaseCalloutPoints != null) {
            kneePointBaseCalloutPoints[tipPoint.x] = tipPoint.y - (tipPoint.y - kneePoint.y) / 2f
        }
    } else {
        tipPoint[boxRect.right] = boxRect.centerY()
        if (!preserveKnee && kneePointBaseCalloutPoints != null) {
            kneePointBaseCalloutPoints[tipPoint.x - (tipPoint.x - kneePoint.x) / 2f] = tipPoint.y
        }
    }
    // Each point is paired with a clearance radius: the margin plus 10 for the knee and the bare
    // margin for the base. The bounds are grown to hold these circles.
    val bezierPoints = arrayListOf(Pair(kneePoint, getFreeTextMargin(borderWidth) + 10f))
    val borderPadding = getFreeTextMargin(borderWidth)
    if (kneePointBaseCalloutPoints != null) {
        bezierPoints.add(
            Pair(
                kneePointBaseCalloutPoints,
                borderPadding
            )
        )
    }
    // The list always holds the knee, so the first element exists; each extent starts from it and
    // then folds in every pair.
    var minX = bezierPoints.iterator().run {
        if (hasNext()) next() else {
            throw NoSuchElementException("Collection is empty.")
            return
        }
    }.run {
        first.x - second
    }
    for (bezierPoint in bezierPoints) {
        minX = min(minX, bezierPoint.first.x - bezierPoint.second)
    }
    var maxX = bezierPoints.iterator().run {
        if (hasNext()) next() else {
            throw NoSuchElementException("Collection is empty.")
            return
        }
    }.run {
        first.x + second
    }
    for (bezierPoint in bezierPoints) {
        maxX = max(maxX, bezierPoint.first.x + bezierPoint.second)
    }
    var minY = bezierPoints.iterator().run {
        if (hasNext()) next() else {
            throw NoSuchElementException("Collection is empty.")
            return
        }
    }.run {
        first.y - second
    }
    for (bezierPoint in bezierPoints) {
        minY = min(minY, bezierPoint.first.y - bezierPoint.second)
    }
    var maxY = bezierPoints.iterator().run {
        if (hasNext()) next() else {
            throw NoSuchElementException("Collection is empty.")
            return
        }
    }.run {
        first.y + second
    }
    for (bezierPoint in bezierPoints) {
        maxY = max(maxY, bezierPoint.first.y + bezierPoint.second)
    }
    // Each side grows by how far the circles reach past the text box, or not at all. Top uses maxY
    // because y grows upward: top 100, knee y 130 and margin 3 give maxY 143 and a growth of 43.
    val left = max(boxRect.left - minX, 0f)
    val top = max(maxY - boxRect.top, 0f)
    val right = max(maxX - boxRect.right, 0f)
    val bottom = max(boxRect.bottom - minY, 0f)
    // The insets store exactly these growths, so getTextBoxRect afterwards returns the unchanged
    // text box.
    boundingBox = RectF(
        boxRect.left - left, boxRect.top + top, boxRect.right + right, boxRect.bottom - bottom
    )
    textInsets=EdgeInsets(top, left, bottom, right)
    // The points were changed in place; assigning the list back hands them to the annotation.
    callOutPoints = outCallOutPoints
}
fun FreeTextAnnotation.positionCallOutPoints() {
    positionCallOutPointsInternal(false)
}
/**
 * Keeps the base point where it is and uses it to choose the attachment side.
 */
fun FreeTextAnnotation.positionCallOutPointsPreservingKneePoint() {
    positionCallOutPointsInternal(true)
}
/**
 * Both axes FIXED means nothing can change. For rotations of 90 or 270 the layout width and
 * padding use the vertical sizes.
 */
fun FreeTextAnnotation.resizeAnnotationToFitText(maxSize: Size, xMode: ScaleMode, yMode: ScaleMode, paint: TextPaint? = null, contents: String? = null) {
    if (xMode == ScaleMode.FIXED && yMode == ScaleMode.FIXED) {
        return
    }
    val bounds = boundingBox
    val isRotated = rotation == 90 || rotation == 270
    val calloutLayoutWidth = if (isRotated) maxSize.height else maxSize.width
    val insets = textInsets
    var padding = if (isRotated) {
        insets.top + insets.bottom + 2 * this.padding
    } else {
        insets.left + insets.right + 2 * this.padding
    }
    // The wrap width is the box width (FIXED x) or the max width, less insets and padding: max
    // width 500, zero insets and padding 4 give 492.
    padding = if (xMode == ScaleMode.FIXED) bounds.width()-padding else calloutLayoutWidth-padding
    val size = getContentsSize(padding, paint, contents)

    // Resize the bounds to match the contents size.
    val finalXSize = calculateSize(xMode,size.width,bounds.width()).coerceAtMost(maxSize.width)
    val finalYSize = calculateSize(yMode,size.height,bounds.height()).coerceAtMost(maxSize.height)

    // Apply the final size, keeping the annotation within the page.
    if (intent === FreeTextAnnotation.FreeTextAnnotationIntent.FREE_TEXT_CALLOUT) {
        applyFinalBoundsForCallout(finalXSize, finalYSize, bounds, maxSize)
    } else {
        applyFinalBoundsForFreetext(finalXSize, finalYSize, bounds, maxSize)
    }
}

/**
 * FIXED keeps the box, EXPAND only grows it (content 80 and box 120 give 120), and SCALE takes the
 * content size.
 */
private fun calculateSize(mode: ScaleMode, sizeSize: Float, boxSize: Float) = when (mode) {
    ScaleMode.FIXED -> boxSize
    ScaleMode.EXPAND -> max(sizeSize, abs(boxSize))
    ScaleMode.SCALE -> sizeSize
}

/**
 * Keeps the new size inside the page: a right edge past the page width anchors the old right edge
 * and grows left, otherwise the left edge stays. With y upward the top stays unless the bottom
 * would fall below 0; then the box sits on 0, so top 30 and height 50 give top 50, bottom 0.
 */
private fun calculateBoundsFittingInPage(finalXSize: Float,finalYSize: Float,previousBoundingBox: RectF,maxSize: Size): RectF {
    val newLeft: Float
    val newRight: Float
    if (previousBoundingBox.left + finalXSize > maxSize.width) {
        newLeft = previousBoundingBox.right - finalXSize
        newRight = previousBoundingBox.right
    } else {
        newLeft = previousBoundingBox.left
        newRight = previousBoundingBox.left + finalXSize
    }
    val newTop: Float
    val newBottom: Float
    if (previousBoundingBox.top - abs(finalYSize) < 0f) {
        newTop = abs(finalYSize)
        newBottom = 0f
    } else {
        newTop = previousBoundingBox.top
        newBottom = previousBoundingBox.top - abs(finalYSize)
    }
    return RectF(newLeft, newTop, newRight, newBottom)
}

/**
 * Swaps the sizes for 90 or 270 rotation and adds the existing insets, so the callout line area
 * stays. Only boundingBox changes here; the callers reposition the points.
 */
private fun FreeTextAnnotation.applyFinalBoundsForCallout(finalXSize: Float,finalYSize: Float,previousBoundingBox: RectF, maxSize: Size) {
    val insets = textInsets
    val isRotated = rotation == 90 || rotation == 270

    val bounds = calculateBoundsFittingInPage(
        (if (isRotated) {
            finalYSize
        } else {
            finalXSize
        }) + insets.left + insets.right,
        (if (isRotated) {
            finalXSize
        } else {
            finalYSize
        }) + insets.top + insets.bottom,
        previousBoundingBox,
        maxSize
    )
    boundingBox = bounds
}
/**
 * The size that gets fitted is read from the bounding box after setContentSize and
 * adjustBoundsForRotation, not taken from finalXSize and finalYSize directly.
 */
private fun FreeTextAnnotation.applyFinalBoundsForFreetext(finalXSize: Float,finalYSize: Float,previousBoundingBox: RectF, maxSize: Size) {
    setContentSize(
        RectF(0f, finalYSize, finalXSize, 0f),
        false
    )
    adjustBoundsForRotation()
    val boundingBox = boundingBox

    val bounds = calculateBoundsFittingInPage(
        boundingBox.width(), boundingBox.height(), previousBoundingBox,
        maxSize
    )
    // Moves the whole box right by any overflow past 0: left -20 and right 100 become 0 and 120.
    if (bounds.left < 0) {
        val shift = -bounds.left
        bounds.left += shift
        bounds.right += shift
    }
    this.boundingBox = bounds
}
/**
 * Ignores non-callouts and rotations equal to the current one; values that are not multiples of 90
 * are logged and ignored.
 */
fun FreeTextAnnotation.rotateCallout(newRotation: Int) {
    if (intent == FreeTextAnnotation.FreeTextAnnotationIntent.FREE_TEXT_CALLOUT) {
        if (newRotation % 90 != 0) {
            PdfLog.e("PSPDF.FreeTextExtensions", "Callout annotations can only be rotated in 90° increments.")
            return
        }
        if (rotation == newRotation) {
            return
        }
        // This local shadows the property and holds the clockwise step: current 270 and new 90
        // give (90 - 270 + 360) % 360 = 180.
        val rotation = (newRotation - rotation + 360) % 360
        val insets = textInsets
        val boxRect = RectF()
        val textBoxRect = getTextBoxRect(boxRect)
        val rotatedRect = RectF()
        // Rotates the text box about its centre, so a 90° step turns a 100 by 40 box into 40 by
        // 100 with the same centre.
        val matrix = Matrix()
        matrix.setRotate(
            rotation.toFloat(), textBoxRect.centerX(),
            textBoxRect.centerY()
        )
        matrix.mapRect(rotatedRect, textBoxRect)
        // mapRect returns top numerically below bottom; swapping restores the y-upward order used
        // elsewhere.
        if (rotatedRect.bottom > rotatedRect.top) {
            // Ensure top is not below bottom.
            val top = rotatedRect.top
            rotatedRect.top = rotatedRect.bottom
            rotatedRect.bottom = top
        }
        // Only expand the box on sides that have text insets; other sides follow the rotated text box.
        boxRect.left = if (insets.left.toInt() == 0) {
            rotatedRect.left
        } else {
            min(boxRect.left, rotatedRect.left)
        }
        boxRect.right = if (insets.right.toInt() == 0) {
            rotatedRect.right
        } else {
            max(boxRect.right, rotatedRect.right)
        }
        boxRect.top = if (insets.top.toInt() == 0) {
            rotatedRect.top
        } else {
            max(boxRect.top, rotatedRect.top)
        }
        boxRect.bottom = if (insets.bottom.toInt() == 0) {
            rotatedRect.bottom
        } else {
            min(boxRect.bottom, rotatedRect.bottom)
        }
        boundingBox = boxRect
        // Insets are the distances between the bounding box and the rotated text box.
        textInsets = EdgeInsets(
            Math.abs(boxRect.top - rotatedRect.top),
            Math.abs(rotatedRect.left - boxRect.left),
            Math.abs(rotatedRect.bottom - boxRect.bottom),
            Math.abs(boxRect.right - rotatedRect.right)
        )
        // Moves the line points onto the rotated box and grows bounds and insets around them
        // again.
        positionCallOutPoints()
    }
}
/**
 * The configuration is looked up by annotation type. Without one both axes stay FIXED and the
 * resize does nothing, while callouts always scale on both axes.
 */
fun FreeTextAnnotation.updateFollowingConfiguration(registry: AnnotationConfigurationRegistry, maxSize: Size, paint: TextPaint? = null, contents: String? = null) {
    val config: AnnotationTextResizingConfiguration? = registry.get(
        type, FreeTextAnnotationConfiguration::class.java
    )
    var xSizeMode = ScaleMode.FIXED
    var ySizeMode = xSizeMode
    if (intent === FreeTextAnnotation.FreeTextAnnotationIntent.FREE_TEXT_CALLOUT) {
        // Callout Annotations current are always resizing automatically.
        xSizeMode = ScaleMode.SCALE
        ySizeMode = xSizeMode
    } else if (config != null) {
        xSizeMode = if (config.isHorizontalResizingEnabled) ScaleMode.SCALE else xSizeMode
        ySizeMode = if (config.isVerticalResizingEnabled) ScaleMode.SCALE else ySizeMode
    }
    resizeAnnotationToFitText(maxSize, xSizeMode, ySizeMode, paint, contents)
    // Resizing changes only the bounds, so callout points are repositioned afterwards against the
    // new text box.
    if (intent === FreeTextAnnotation.FreeTextAnnotationIntent.FREE_TEXT_CALLOUT) {
        positionCallOutPoints()
    }
}
