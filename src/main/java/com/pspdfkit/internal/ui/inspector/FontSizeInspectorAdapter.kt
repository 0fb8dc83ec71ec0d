/*
 * Shows a selectable list of font sizes in a RecyclerView, puts a checkmark on the selected size,
 * and reports taps to the picker listener. When an unsupported initial value is given, a sentinel
 * entry of -1 is placed first. That entry renders the value's text, is styled as disabled, and
 * stays checked while no real size is selected. A tap clears the previous checkmark through the
 * parent RecyclerView's view holder, drops the sentinel row once it loses the selection, and then
 * records the new size.
 */
package com.pspdfkit.internal.ui.inspector

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pspdfkit.R
import com.pspdfkit.ui.inspector.views.FontPickerInspectorView
import java.util.Objects

class FontSizeInspectorAdapter(
    context: Context,
    private val parent: RecyclerView,
    availableFontSizes: List<Int>,
    selectedFontSize: Int?,
    unsupportedInitialValue: String?,
    listener: FontPickerInspectorView.FontSizePickerListener
) : RecyclerView.Adapter<FontSizeInspectorAdapter.FontSizeInspectorViewHolder>() {

    /**
     * Mutable so the sentinel row can be removed after the selection moves away from it.
     */
    private val availableFontSizes: MutableList<Int>
    /**
     * Null means no real size is selected, in which case position 0 is treated as the previous
     * selection on tap.
     */
    private var selectedFontSize: Int?
    private val unsupportedInitialValue: String?
    private val inflater: LayoutInflater
    private val listener: FontPickerInspectorView.FontSizePickerListener

    init {
        inflater = LayoutInflater.from(context)
        // The unsupported initial value is shown as the first item.
        this.availableFontSizes = ArrayList(
            if (unsupportedInitialValue != null) {
                listOf(UNSUPPORTED_VALUE) + availableFontSizes
            } else {
                availableFontSizes
            }
        )
        this.selectedFontSize = selectedFontSize
        this.unsupportedInitialValue = unsupportedInitialValue
        this.listener = listener
    }

    private fun applyEnabledStateToViewHolder(holder: FontSizeInspectorViewHolder, enabled: Boolean) {
        holder.setEnabled(enabled)
    }

    private fun removeItem(position: Int) {
        try {
            availableFontSizes.removeAt(position)
            notifyItemRemoved(position)
        } catch (_: Exception) {
        }
    }

    override fun getItemCount(): Int = availableFontSizes.size

    override fun onBindViewHolder(holder: FontSizeInspectorViewHolder, position: Int) {
        val fontSize = availableFontSizes[position]
        val initial = selectedFontSize
        // A row is checked when it matches the selection, and the sentinel at position 0 is
        // checked whenever it does not, since it stands for the unsupported current value.
        if (initial == null || fontSize != initial) {
            if (fontSize == UNSUPPORTED_VALUE && position == 0) {
                // Unsupported initial font size, show as selected.
                holder.fontSizeCheckmark.visibility = View.VISIBLE
            } else {
                holder.fontSizeCheckmark.visibility = View.INVISIBLE
            }
        } else {
            holder.fontSizeCheckmark.visibility = View.VISIBLE
        }

        holder.fontSizeText.text = if (fontSize == -1) {
            unsupportedInitialValue
        } else {
            fontSize.toString()
        }

        // Only the sentinel row is disabled, which gives it italic, half-transparent styling.
        holder.setEnabled(fontSize != -1)

        holder.itemView.setOnClickListener {
            listener.onFontSelected(fontSize)

            // Update the old checked item.
            val oldPosition = selectedFontSize?.let { availableFontSizes.indexOf(it) } ?: 0
            val foundHolder = parent.findViewHolderForAdapterPosition(oldPosition)
            val oldHolder = foundHolder as? FontSizeInspectorViewHolder
            if (oldHolder != null) {
                oldHolder.fontSizeCheckmark.visibility = View.INVISIBLE
                if (shouldRemoveUnselectedItem(oldPosition)) {
                    removeItem(oldPosition)
                }
            } else {
                // The old row has no attached holder, so a rebind lets onBindViewHolder clear its
                // checkmark later; the sentinel is not removed on this path.
                notifyItemChanged(oldPosition)
            }

            // Update the new checked item.
            selectedFontSize = fontSize
            holder.fontSizeCheckmark.visibility = View.VISIBLE
        }

        holder.itemView.setTag(fontSize)
    }

    override fun onCreateViewHolder(group: ViewGroup, index: Int): FontSizeInspectorViewHolder {
        val view = inflater.inflate(R.layout.pspdf__view_inspector_font_list_item, group, false)
        return FontSizeInspectorViewHolder(Objects.requireNonNull(view))
    }

    /**
     * True only for the sentinel row, so only that row is dropped once deselected.
     */
    fun shouldRemoveUnselectedItem(position: Int): Boolean {
        return availableFontSizes[position] == UNSUPPORTED_VALUE
    }

    class FontSizeInspectorViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val fontSizeText: TextView = view.findViewById(R.id.pspdf__font_view)
        val fontSizeCheckmark: ImageView = view.findViewById(R.id.pspdf__font_checkmark)

        fun isEnabled(): Boolean = itemView.isEnabled

        /**
         * Disabled rows turn italic at half opacity, and enabling restores normal style and full
         * opacity.
         */
        fun setEnabled(enabled: Boolean) {
            itemView.isEnabled = enabled
            if (enabled) {
                fontSizeText.setTypeface(null, Typeface.NORMAL)
                fontSizeText.alpha = 1.0f
                fontSizeCheckmark.alpha = 1.0f
            } else {
                fontSizeText.setTypeface(null, Typeface.ITALIC)
                fontSizeText.alpha = 0.5f
                fontSizeCheckmark.alpha = 0.5f
            }
        }
    }

    companion object {
        const val UNSUPPORTED_VALUE: Int = -1
    }
}
