/*
 * Draws the labels for the old and new documents side by side with a chevron-shaped divider
 * between them, and highlights the label whose index matches the current document. Colors, text
 * size and background come from styled attributes, which are read at construction and read again
 * whenever setTheme swaps the default style. onMeasure derives every position from the padded size
 * and onDraw uses those positions, so drawing relies on a measure pass having run first. One Paint
 * is shared by all drawing steps, so each step resets the properties it needs.
 */
package com.pspdfkit.internal.ui.comparison

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import androidx.annotation.StyleRes
import com.pspdfkit.R
import com.pspdfkit.internal.utilities.ThemeUtils

/**
 * A view that displays the titles for the documents being compared.
 */
@SuppressLint("CustomViewStyleable")
internal class ComparisonDocumentTitlesView @JvmOverloads constructor(
    context: Context,
    val attrs: AttributeSet? = null,
    val defStyle: Int = 0,
) : View(context, attrs, defStyle) {

    private val paint = Paint().apply {
        isAntiAlias = true
    }
    /**
     * Index into titles of the highlighted label; any value other than 0 or 1 leaves both labels
     * unhighlighted.
     */
    private var currentDocument = 0
    private var viewCenterY = 0f
    private var dividerCenterX = 0f
    private var paddedWidth = 0f
    private var paddedHeight = 0f
    private var titleColor = 0
    private var selectedTitleColor = 0
    private var dividerColor = 0
    private var titleTextSize = 0f
    private var breadCrumbsDefaultStyle = R.style.PSPDFKit_BreadCrumbsView

    private val titles = arrayOf(context.getString(R.string.pspdf__old_document), context.getString(R.string.pspdf__new_document))
    private var titleCentersX = FloatArray(titles.size)

    init {
        applyTheme()
    }

    private fun applyTheme() {
        // Values resolve from the layout attrs, then the theme's pspdf__breadCrumbsViewStyle, then
        // breadCrumbsDefaultStyle; missing colors fall back to 0 and the text size to 0.
        val arrayToRecycle = context.obtainStyledAttributes(attrs, R.styleable.pspdf__BreadCrumbsView, R.attr.pspdf__breadCrumbsViewStyle, breadCrumbsDefaultStyle)

        titleColor = arrayToRecycle.getColor(R.styleable.pspdf__BreadCrumbsView_pspdf__titleColor, 0)
        selectedTitleColor = arrayToRecycle.getColor(R.styleable.pspdf__BreadCrumbsView_pspdf__selectedTitleColor, 0)
        dividerColor = arrayToRecycle.getColor(R.styleable.pspdf__BreadCrumbsView_pspdf__dividerColor, 0)
        titleTextSize = arrayToRecycle.getDimension(R.styleable.pspdf__BreadCrumbsView_pspdf__textSize, 0f)
        val backgroundColor = arrayToRecycle.getColor(R.styleable.pspdf__BreadCrumbsView_pspdf__backgroundColor, ThemeUtils.getDefaultBackgroundColor(context))
        setBackgroundColor(backgroundColor)

        // Recycled only after every value has been read from it.
        arrayToRecycle.recycle()
    }

    private fun drawDivider(canvas: Canvas, dividerCenterX: Float, cy: Float) {
        paint.color = dividerColor
        paint.strokeWidth = 2f
        // Alpha is set after color because assigning color also replaces the alpha channel; the
        // same order holds in drawTitles.
        paint.alpha = 180
        // The two segments meet 16 px to the right of the divider center at height cy, forming a
        // right-pointing chevron.
        canvas.drawLine(dividerCenterX, paddedHeight, dividerCenterX + 16f, cy, paint)
        canvas.drawLine(dividerCenterX + 16f, cy, dividerCenterX, height - paddedHeight, paint)
    }

    private fun drawTitles(canvas: Canvas, titleIndex: Int, paint: Paint) {
        val title = titleCentersX[titleIndex]
        val titleText = titles[titleIndex]
        paint.textAlign = Paint.Align.CENTER
        paint.textSize = titleTextSize
        paint.color = if (titleIndex == currentDocument) selectedTitleColor else titleColor
        paint.typeface = if (titleIndex == currentDocument) Typeface.create(Typeface.DEFAULT, Typeface.BOLD) else Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
        paint.alpha = if (titleIndex == currentDocument) 255 else 150
        // Adding half the text size to the vertical center lowers the baseline so the text sits
        // roughly centered.
        canvas.drawText(titleText, title, viewCenterY + titleTextSize / 2f, paint)
    }

    override fun onDraw(canvas: Canvas) {
        for (titleIndex in titles.indices) {
            drawTitles(canvas, titleIndex, paint)
        }
        drawDivider(canvas, dividerCenterX, viewCenterY)
    }

    override fun onMeasure(widthMeasureSpecWidth: Int, heightMeasureSpecHeight: Int) {
        // The measured size is set here, so the positions below use this pass's size.
        super.onMeasure(widthMeasureSpecWidth, heightMeasureSpecHeight)
        paddedWidth = (measuredWidth - (paddingEnd + paddingStart)).toFloat()
        paddedHeight = (measuredHeight - (paddingBottom + paddingTop)).toFloat()

        viewCenterY = paddedHeight / 2f

        // Calculate the centers of the document titles in the view's width.
        dividerCenterX = paddedWidth / 2f
        // Each title is centered in its own half: with a padded width of 400, the divider is at
        // 200 and the titles at 100 and 300.
        titleCentersX[0] = (paddedWidth / 2f) * 0.5f
        titleCentersX[1] = (paddedWidth / 2f) * 1.5f
    }

    fun setCurrentDocument(newCurrentDocument: Int) {
        currentDocument = newCurrentDocument
        // A redraw is enough because no position depends on the selection.
        invalidate()
    }

    fun setTheme(@StyleRes styleRes: Int) {
        breadCrumbsDefaultStyle = styleRes
        applyTheme()
        // Re-measures because the new style may change the text size.
        requestLayout()
    }
}
