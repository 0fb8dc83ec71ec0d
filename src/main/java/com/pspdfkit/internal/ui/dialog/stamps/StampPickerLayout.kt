package com.pspdfkit.internal.ui.dialog.stamps

import android.content.Context
import android.content.res.TypedArray
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.pspdfkit.R
import com.pspdfkit.annotations.stamps.StampPickerItem
import com.pspdfkit.internal.ui.composables.createComposeView
import com.pspdfkit.internal.ui.dialog.stamps.composables.CustomStampCreatorComposable
import com.pspdfkit.internal.ui.dialog.stamps.composables.StampPickerStyling
import com.pspdfkit.internal.ui.dialog.utils.ModalDialogStyle
import com.pspdfkit.internal.utilities.ViewUtils

/**
 * The stamp picker's content: the grid of the stamps offered, each drawn as it will look, and the
 * custom stamp creator ([CustomStampCreatorComposable]), where the custom stamp gets its text, colour
 * and date. Picking a stamp or creating the custom one tells the listener.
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
    private val backButton = Button(context).apply {
        setText(R.string.pspdf__back)
        setOnClickListener { listener.onBack() }
    }
    private val title = TextView(context).apply { setText(R.string.pspdf__annotation_type_stamp) }
    private var creatorItem by mutableStateOf<StampPickerItem?>(null)

    /** The custom stamp creator: the custom stamp's text, colour and date, and its accept button, which picks it. */
    private val creator = context.createComposeView {
        // A new custom stamp starts the creator afresh.
        key(creatorItem) {
            CustomStampCreatorComposable(
                title = context.getString(R.string.pspdf__custom_stamp),
                stampPickerItem = creatorItem,
                onDismiss = { listener.onBack() },
                onItemChanged = { item -> item?.let { listener.onStampPicked(it, false) } },
                styling = StampPickerStyling.from(context),
                titleStyle = ModalDialogStyle(context),
                modifier = Modifier.fillMaxSize(),
            )
        }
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
            creatorItem = value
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
        addView(backButton)
        addView(title)
        addView(grid, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        addView(creator, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        if (isCustomCreatorOpen) showCustomStampCreator() else showStampPicker()
    }

    fun showStampPicker() {
        isCustomStampCreatorOpen = false
        for (view in listOf(backButton, title, grid)) view.visibility = VISIBLE
        creator.visibility = GONE
    }

    fun showCustomStampCreator() {
        isCustomStampCreatorOpen = true
        for (view in listOf(backButton, title, grid)) view.visibility = GONE
        creator.visibility = VISIBLE
    }

    /** Full screen, the picker fills the screen with its grid from the top; else it is centred. */
    fun setFullscreen(fullscreen: Boolean) {
        gravity = if (fullscreen) Gravity.TOP else Gravity.CENTER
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
