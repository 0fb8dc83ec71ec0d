package com.pspdfkit.viewer.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import java.util.regex.Pattern
import kotlin.math.ceil

/**
 * A multi-line <TextView> subclass that supports all 3 standard [TextUtils.TruncateAt]
 * ellipsize strategies.
 *
 * IMPORTANT: It will work correctly only if the view's height is properly set.
 * This means, the view can't have WRAP_CONTENT set as its layout height.
 * To set the height manually use the "maxLines" parameter.
 */
class MultilineEllipsizeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var ellipsizeStrategy: EllipsizeStrategy? = null
    private var maxLines = MAX_LINES
    private var lineVerticalPadding = 0f
    private var lineVerticalMultiplier = 1f
    private var fullText: CharSequence? = null
    private var isEllipsized = false
    private var isStale = false
    private var textChangedInternally = false

    init {
        // When the attribute is absent, maxLines keeps MAX_LINES.
        val initialMaxLines = maxLines
        context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.maxLines), defStyleAttr, 0).apply {
            maxLines = getInt(0, initialMaxLines)
            recycle()
        }
    }

    private val isDefaultMaxLines: Boolean
        get() = maxLines == MAX_LINES

    private fun resetText() {
        var newText: CharSequence? = fullText
        var lineWillEllipsize = false

        // With maxLines set to -1 the full text is shown as it is.
        if (maxLines != -1) {
            // Installs the no-op strategy so the null-safe calls below still measure the text
            // instead of leaving newText null.
            if (ellipsizeStrategy == null) {
                setEllipsize(null)
            }
            newText = ellipsizeStrategy?.processText(fullText)
            // true if the full text needs to be ellipsized to fit
            lineWillEllipsize = !(ellipsizeStrategy?.fitsInLayout(fullText) ?: true)
        }

        // Only replace the shown text when it differs from the new one
        if (newText != text) {
            // The flag stops setText from taking the shortened text as the new full text, so the
            // next recompute still starts from the complete text; finally clears it even if
            // setting the text throws.
            textChangedInternally = true
            try {
                text = newText
            } finally {
                textChangedInternally = false
            }
        }
        isStale = false

        if (lineWillEllipsize != isEllipsized) {
            isEllipsized = lineWillEllipsize
        }
    }

    /**
     * Returns this view's own value, which is MAX_LINES when none was set.
     */
    override fun getMaxLines(): Int = maxLines

    /**
     * The recompute waits until drawing, when width, height and padding are known, so repeated
     * changes before a frame cost one layout pass.
     */
    public override fun onDraw(canvas: Canvas) {
        if (isStale) {
            resetText()
        }
        super.onDraw(canvas)
    }

    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Height only changes the line count when maxLines was never set, since the count is then
        // derived from the height. A width change always alters how the text wraps.
        if (isDefaultMaxLines || w != oldw) {
            isStale = true
        }
    }

    override fun setEllipsize(at: TextUtils.TruncateAt?) {
        if (at == null) {
            ellipsizeStrategy = EllipsizeNoneStrategy()
        } else {
            ellipsizeStrategy = when (at) {
                TextUtils.TruncateAt.START -> EllipsizeStartStrategy().also { isStale = true }
                TextUtils.TruncateAt.MIDDLE -> EllipsizeMiddleStrategy().also { isStale = true }
                // END and MARQUEE are left to the platform TextView, so this view does no
                // shortening of its own and drops any pending recompute.
                else -> {
                    super.setEllipsize(at)
                    isStale = false
                    EllipsizeNoneStrategy()
                }
            }
        }
    }

    override fun setLineSpacing(lineVerticalPadding: Float, lineVerticalMultiplier: Float) {
        this.lineVerticalPadding = lineVerticalPadding
        this.lineVerticalMultiplier = lineVerticalMultiplier
        super.setLineSpacing(lineVerticalPadding, lineVerticalMultiplier)
    }

    override fun setMaxLines(maxLines: Int) {
        super.setMaxLines(maxLines)
        this.maxLines = maxLines
        isStale = true
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        super.setPadding(left, top, right, bottom)
        if (isDefaultMaxLines) {
            isStale = true
        }
    }

    /**
     * Only text set from outside becomes the full text and schedules a recompute; text set by
     * resetText is passed through unchanged.
     */
    override fun setText(text: CharSequence, type: TextView.BufferType) {
        if (!textChangedInternally) {
            fullText = text
            isStale = true
        }
        super.setText(text, type)
    }

    abstract inner class EllipsizeStrategy {

        abstract fun createEllipsizedText(text: CharSequence?): CharSequence?

        fun createMeasuringLayout(text: CharSequence?): Layout = StaticLayout(
            text, paint, measuredWidth - paddingStart - paddingEnd,
            Layout.Alignment.ALIGN_NORMAL, lineVerticalMultiplier, lineVerticalPadding, false
        )

        fun fitsInLayout(text: CharSequence?): Boolean = createMeasuringLayout(text).lineCount <= linesCount

        fun processText(text: CharSequence?): CharSequence? = if (fitsInLayout(text)) {
            text
        } else {
            createEllipsizedText(text)
        }

        protected val linesCount: Int
            get() = if (isDefaultMaxLines) {
                linesCountNoMaxLinesRestriction
            } else {
                maxLines
            }

        private val linesCountNoMaxLinesRestriction: Int
            get() {
                // An empty layout's first line bottom gives one line's height for the current
                // paint and spacing.
                val emptyLayout = createMeasuringLayout("")
                val verticalPadding = compoundPaddingTop + compoundPaddingBottom
                // Lines that fit are the inner height divided by one line's height; for example,
                // height 100 with 20 vertical padding and 16 per line gives 5.
                val calculatedLineCount = (height - verticalPadding) / emptyLayout.getLineBottom(0)
                // fall back to a single line when the computed count is less than one
                return if (calculatedLineCount < 1) 1 else calculatedLineCount
            }
    }

    inner class EllipsizeNoneStrategy : EllipsizeStrategy() {

        override fun createEllipsizedText(text: CharSequence?) = text ?: ""
    }

    inner class EllipsizeStartStrategy : EllipsizeStrategy() {

        override fun createEllipsizedText(text: CharSequence?): CharSequence? {
            val measuringLayout = createMeasuringLayout(text)
            // The end offset of line maxLines - 1 is how many characters fit in the allowed lines;
            // that many characters are then taken from the end of the text.
            val lastLineEndIndex = measuringLayout.getLineEnd(linesCount - 1)
            val textLength = text?.length ?: 0
            var textFromOffset = TextUtils.substring(text, textLength - lastLineEndIndex, textLength)
            // trim surrounding whitespace before adding the ellipsis
            textFromOffset = textFromOffset.trim()
            textFromOffset = fineTrimSymbolsUntilFit(textFromOffset)
            // saving the original spans
            return copySpans("$ELLIPSIS$textFromOffset", text, textLength)
        }

        fun copySpans(text: String, originalText: CharSequence?, originalTextLength: Int): SpannableStringBuilder {
            val builder = SpannableStringBuilder(text)
            if (originalText is Spanned) {
                val spanned = originalText
                TextUtils.copySpansFrom(spanned, originalTextLength - text.length, originalTextLength, null, builder, 0)
            }
            return builder
        }

        private fun fineTrimSymbolsUntilFit(text: String): String {
            var trimmed = text
            // drop leading characters until the ellipsized text fits into the layout
            while (!fitsInLayout("$ELLIPSIS$trimmed")) {
                // Drops one leading character per pass and trims again, so the loop ends once
                // ellipsis plus tail fits.
                trimmed = trimmed.substring(1, trimmed.length).trim()
            }
            return trimmed
        }
    }

    inner class EllipsizeMiddleStrategy : EllipsizeStrategy() {

        override fun createEllipsizedText(text: CharSequence?): CharSequence? {
            val measuringLayout = createMeasuringLayout(text)
            val lastLineStartIndex = measuringLayout.getLineStart(0)
            // Characters that fit in the first maxLines lines; this is the budget for begin,
            // ellipsis and end together.
            val lastLineEndIndex = measuringLayout.getLineEnd(linesCount - 1)
            val originalText = text.toString()
            val lastLineLength = originalText.substring(lastLineStartIndex, lastLineEndIndex).length
            val length = originalText.length
            if (length == 0) return ""
            // no character fits into the view
            if (lastLineLength < 1) {
                return originalText
            }
            // the whole text fits into the measured lines
            if (length <= lastLineLength) {
                return originalText
            }
            // only one character fits into
            return if (lastLineLength == 1) {
                originalText.substring(0, 1) + ELLIPSIS
            } else {
                // main algorithm for row with bunch of chars
                val half = lastLineLength - ELLIPSIS.length

                // straightforward column cutting algorithm
                val (textBegin, textEnd) = rawTrimBasedOnLength(originalText, half)

                // fine trimming of the remaining symbols
                val (fittedBegin, fittedEnd) = fineTrimSymbolsUntilFit(textBegin, textEnd)

                // saving the original spans
                val (spannableStartText, spannableEndText) = copySpans(fittedBegin, fittedEnd, text, originalText.length)
                // concat keeps the spans of both parts around the plain ellipsis.
                TextUtils.concat(spannableStartText, ELLIPSIS, spannableEndText)
            }
        }

        private fun copySpans(
            startText: String,
            endText: String,
            originalText: CharSequence?,
            originalTextLength: Int,
        ): Pair<SpannableStringBuilder, SpannableStringBuilder> {
            val spannableStartText = SpannableStringBuilder(startText)
            val spannableEndText = SpannableStringBuilder(endText)
            if (originalText is Spanned) {
                val spanned = originalText
                // The begin takes spans from the start of the original text and the end from its
                // last endText.length characters, so styling stays on the same characters.
                TextUtils.copySpansFrom(spanned, 0, startText.length, null, spannableStartText, 0)
                TextUtils.copySpansFrom(spanned, originalTextLength - endText.length, originalTextLength, null, spannableEndText, 0)
            }
            return Pair(spannableStartText, spannableEndText)
        }

        private fun rawTrimBasedOnLength(originalText: String, half: Int): Pair<String, String> {
            // remove the surplus characters around the middle of the text
            val middle = ceil((originalText.length / 2).toDouble()).toInt()
            val surplus = originalText.length - half
            // For length 20 and half 7: middle 10, surplus 13, surplusBefore 6, so the begin keeps
            // 4 characters, the end keeps the last 3, and 7 remain in total.
            val surplusBefore = ceil((surplus / 2).toDouble()).toInt()
            return Pair(
                originalText.substring(0, middle - surplusBefore).trim(),
                originalText.substring(middle + (surplus - surplusBefore)).trim(),
            )
        }

        private fun fineTrimSymbolsUntilFit(
            textBegin: String,
            textEnd: String,
        ): Pair<String, String> {
            // shorten both parts around the ellipsis until the text fits into the layout
            var textBegin = textBegin
            var textEnd = textEnd
            while (!fitsInLayout(textBegin + ELLIPSIS + textEnd)) {
                val newBeginLength = textBegin.length - 1
                // textBegin is already empty
                if (newBeginLength == -1) break
                // drop the last character of the beginning
                textBegin = textBegin.substring(0, newBeginLength).trim()
                // drop the first character of the end
                if (textEnd.isNotEmpty()) textEnd = textEnd.substring(1, textEnd.length).trim()
            }
            return Pair(textBegin, textEnd)
        }
    }

    companion object {
        private val DEFAULT_END_PUNCTUATION = Pattern.compile("[\\.!?,;:…]*$", Pattern.DOTALL)
        private const val ELLIPSIS = "…"
        /**
         * Int.MAX_VALUE marks that no maxLines was given, which makes the line count follow the
         * view height.
         */
        private const val MAX_LINES = Int.MAX_VALUE
    }
}
