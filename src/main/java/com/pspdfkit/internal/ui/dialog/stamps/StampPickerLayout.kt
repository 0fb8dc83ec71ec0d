package com.pspdfkit.internal.ui.dialog.stamps

import android.content.Context
import android.content.res.TypedArray
import android.view.Gravity
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.pspdfkit.R
import com.pspdfkit.annotations.stamps.StampPickerItem
import com.pspdfkit.internal.utilities.ViewUtils

/**
 * The stamp picker's content: the grid of the stamps offered, each drawn as it will look, and the
 * custom stamp creator, where the custom stamp gets its text. Picking a stamp or creating the
 * custom one tells the listener.
 */
class StampPickerLayout(
    context: Context,
    isCustomCreatorOpen: Boolean,
    private val listener: StampPickerLayoutListener,
) : LinearLayout(context) {

    interface StampPickerLayoutListener {
        fun onStampPicked(item: StampPickerItem, isCreatorOpen: Boolean)

        fun onBack()
    }

    private val grid = StampGridLayout(context) { item -> listener.onStampPicked(item, item.isCustomStamp) }
    private val creatorText = EditText(context).apply { setHint(R.string.pspdf__custom_stamp) }
    private val creator = LinearLayout(context).apply {
        orientation = VERTICAL
        addView(creatorText)
        addView(Button(context).apply {
            setText(R.string.pspdf__done)
            setOnClickListener { createCustomStamp() }
        })
    }

    /** The stamps that the grid offers. */
    var items: List<StampPickerItem> = emptyList()
        set(value) {
            field = value
            grid.setItems(value)
        }

    /** The custom stamp that the creator edits. */
    var customStampAnnotation: StampPickerItem? = null
        set(value) {
            field = value
            creatorText.setText(value?.title.orEmpty())
        }

    var isCustomStampCreatorOpen: Boolean = isCustomCreatorOpen
        private set

    init {
        orientation = VERTICAL
        val padding = ViewUtils.dpToPx(context, PADDING_DP)
        setPadding(padding, padding, padding, padding)
        setBackgroundColor(getStampPickerStyle(context).run {
            getColor(R.styleable.pspdf__StampPicker_pspdf__stamp_grid_backgroundColor, DEFAULT_BACKGROUND).also { recycle() }
        })
        addView(Button(context).apply {
            setText(R.string.pspdf__back)
            setOnClickListener { listener.onBack() }
        })
        addView(TextView(context).apply { setText(R.string.pspdf__annotation_type_stamp) })
        addView(grid, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        addView(creator)
        if (isCustomCreatorOpen) showCustomStampCreator() else showStampPicker()
    }

    fun showStampPicker() {
        isCustomStampCreatorOpen = false
        grid.visibility = VISIBLE
        creator.visibility = GONE
    }

    fun showCustomStampCreator() {
        isCustomStampCreatorOpen = true
        grid.visibility = GONE
        creator.visibility = VISIBLE
    }

    /** Full screen, the picker fills the screen with its grid from the top; else it is centred. */
    fun setFullscreen(fullscreen: Boolean) {
        gravity = if (fullscreen) Gravity.TOP else Gravity.CENTER
    }

    /** The custom stamp, with the text typed in the creator as its title. */
    private fun createCustomStamp() {
        val custom = customStampAnnotation ?: return
        val item = StampPickerItem.fromStampType(context, custom.stampType)
            .withTitle(creatorText.text.toString())
            .withSubtitle(custom.subtitle)
            .withSize(custom.defaultPdfWidth, custom.defaultPdfHeight)
            .apply { custom.textColor?.let { withTextColor(it) } }
            .build()
        listener.onStampPicked(item, false)
    }

    companion object {
        private const val PADDING_DP = 16
        private const val DEFAULT_BACKGROUND = 0xFFFFFFFF.toInt()

        /** The picker's style attributes, from the theme's stamp picker style. */
        @JvmStatic
        fun getStampPickerStyle(context: Context): TypedArray =
            context.theme.obtainStyledAttributes(null, R.styleable.pspdf__StampPicker, R.attr.pspdf__stampPickerStyle, R.style.PSPDFKit_StampPicker)
    }
}
