package com.pspdfkit.internal.ui.documentinfo

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import com.pspdfkit.internal.utilities.LocalizationUtils
import com.pspdfkit.internal.utilities.ViewUtils
import com.pspdfkit.viewer.R
import com.pspdfkit.document.PageBinding

/**
 * Custom view for displaying page binding (right or left) with an icon.
 */
internal class PageBindingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {
    /**
     * Defaults used until updateColors is called; selectedColor applies to both text and icon
     * while the view is selected.
     */
    private var defaultTextColor = Color.BLACK
    private var defaultIconColor = Color.BLACK
    private var selectedColor = Color.BLUE

    /**
     * Current page binding.
     */
    var pageBinding: PageBinding = PageBinding.LEFT_EDGE
        set(pageBinding) {
            // Storing the field before redrawing matters because updateIconAndText reads
            // pageBinding.
            field = pageBinding
            updateIconAndText()
        }
    private val pageBindingTitle: TextView
    private val pageBindingIcon: ImageView

    init {
        LayoutInflater.from(context).inflate(R.layout.pspdf__page_binding_view, this, true)
        pageBindingIcon = findViewById(R.id.pspdf__document_info_binding_icon)
        pageBindingTitle = findViewById(R.id.pspdf__document_info_binding_title)
    }

    /**
     * Any binding other than LEFT_EDGE is drawn with the right-binding text and icon.
     */
    private fun updateIconAndText() {
        val iconColor = if (isSelected) selectedColor else defaultIconColor
        val textColor = if (isSelected) selectedColor else defaultTextColor
        pageBindingTitle.setTextColor(textColor)
        if (pageBinding == PageBinding.LEFT_EDGE) {
            pageBindingTitle.setText(LocalizationUtils.getString(context, R.string.pspdf__page_binding_left))
            pageBindingIcon.setImageDrawable(
                ViewUtils.getDrawable(context, R.drawable.pspdf__document_binding_left, iconColor)
            )
        } else {
            pageBindingTitle.setText(LocalizationUtils.getString(context, R.string.pspdf__page_binding_right))
            pageBindingIcon.setImageDrawable(
                ViewUtils.getDrawable(context, R.drawable.pspdf__document_binding_right, iconColor)
            )
        }
    }

    /**
     * Set the view to selected or not.
     *
     * @param selected `true` if selected, `false` otherwise
     */
    override fun setSelected(selected: Boolean) {
        // Calling super first updates isSelected, which updateIconAndText reads to choose the
        // colours.
        super.setSelected(selected)
        updateIconAndText()
    }

    /**
     * Change colors of the view.
     *
     * @param defaultTextColor Color of the text when not selected
     * @param defaultIconColor Color of the icon when not selected
     * @param selectedColor Color of the text and icon when selected
     */
    fun updateColors(@ColorInt defaultTextColor: Int, @ColorInt defaultIconColor: Int, @ColorInt selectedColor: Int) {
        // All three colours are stored before a single redraw, so no frame mixes old and new
        // colours.
        this.defaultTextColor = defaultTextColor
        this.defaultIconColor = defaultIconColor
        this.selectedColor = selectedColor
        updateIconAndText()
    }
}
