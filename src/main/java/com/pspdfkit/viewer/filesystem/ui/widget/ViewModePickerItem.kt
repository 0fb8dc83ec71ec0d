/*
 * A selectable picker entry that inflates its own layout and shows a tinted icon and label, plus
 * an optional sort-direction arrow. The constructor reads the styled attributes once to set
 * activation, tint, icon, label and whether sorting is shown. Child views come through a caching
 * lookup delegate. Changes to activation or to ascending both refresh the arrow, and both do
 * nothing unless sorting was enabled at construction.
 */
package com.pspdfkit.viewer.filesystem.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.InflateException
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.pspdfkit.animation.RotateAnimations
import com.pspdfkit.viewer.filesystem.R
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import kotlin.properties.Delegates
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ViewModePickerItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    private val label: TextView by layoutId(R.id.label)
    private val icon: ImageView by layoutId(R.id.icon)
    private val sortDirectionIcon: ImageView by layoutId(R.id.sortDirectionIcon)

    /**
     * Default tint, replaced by the itemTint attribute if given; it is read when icons and text
     * are tinted, so it must be set before them.
     */
    private var colorStateList: ColorStateList = ContextCompat.getColorStateList(context, R.color.viewmode_picker_item)!!
    private var sortingEnabled = false

    /**
     * The observer fires only on a real change, so setting the same value again starts no
     * animation.
     */
    var ascending: Boolean by Delegates.observable(true) { _, old, new ->
        if (old != new) {
            onSortDirectionChanged()
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_viewmode_picker_item, this, true)
        isFocusable = true

        context.obtainStyledAttributes(attrs, R.styleable.ViewModePickerItem, defStyleAttr, 0).apply {
            // This runs setActivated while sortingEnabled is still false, so the arrow is not
            // drawn here; the sorting branch below handles it.
            isActivated = getBoolean(R.styleable.ViewModePickerItem_activated, false)
            getColorStateList(R.styleable.ViewModePickerItem_itemTint)?.let { colorStateList = it }

            val iconId = getResourceId(R.styleable.ViewModePickerItem_icon, -1)
            if (iconId != -1) {
                AppCompatResources.getDrawable(context, iconId)?.let { icon ->
                    icon.mutate()
                    icon.setTintList(colorStateList)
                    this@ViewModePickerItem.icon.setImageDrawable(icon)
                }
            }

            label.setTextColor(colorStateList)

            val labelText = getText(R.styleable.ViewModePickerItem_label)
            if (labelText != null) {
                label.text = labelText
            }

            sortingEnabled = getBoolean(R.styleable.ViewModePickerItem_showSortDirectionIcon, false)
            if (sortingEnabled) {
                updateSortDirectionIcon()
            } else {
                // INVISIBLE keeps the arrow's space, so the label does not shift when sorting is
                // toggled.
                sortDirectionIcon.visibility = View.INVISIBLE
            }

            // Always shows the arrow in layout previews.
            if (isInEditMode) {
                sortDirectionIcon.visibility = View.VISIBLE
            }

            // The typed array is recycled only after every attribute has been read.
            recycle()
        }
    }

    /** Lazily looks up and caches the child view with the given id, failing if it does not exist. */
    @Suppress("UNCHECKED_CAST")
    private inline fun <V : View> layoutId(id: Int): ReadOnlyProperty<View, V> =
        object : ReadOnlyProperty<View, V> {
            private var view: View? = null

            override fun getValue(thisRef: View, property: KProperty<*>): V {
                var found = view
                // Only a found view is cached, so a missing id is searched again on each access
                // and throws each time.
                if (found == null) {
                    found = thisRef.findViewById(id)
                    view = found
                }
                if (found != null) {
                    return found as V
                }
                throw InflateException(
                    "No view for property ${thisRef.javaClass.simpleName}#${property.name} with id ${resources.getResourceName(id)} found."
                )
            }
        }

    private fun onSortDirectionChanged() {
        if (sortingEnabled) {
            updateSortDirectionIcon()
        }
    }

    private fun updateSortDirectionIcon() {
        if (isActivated) {
            // If the drawable cannot be loaded, the arrow keeps its previous image and visibility.
            val d = AppCompatResources.getDrawable(context, R.drawable.ic_arrow_drop_up_black_8dp) ?: return
            d.mutate()
            d.setTintList(colorStateList)
            sortDirectionIcon.setImageDrawable(d)
            sortDirectionIcon.visibility = View.VISIBLE
            // Ascending points the arrow at 0°, and descending rotates it to 180°.
            RotateAnimations.rotateTo(sortDirectionIcon, if (ascending) 0f else 180f).subscribe()
        } else {
            sortDirectionIcon.visibility = View.INVISIBLE
        }

    }

    /**
     * Overridden so that selecting or deselecting the item shows or hides its sort arrow.
     */
    override fun setActivated(activated: Boolean) {
        super.setActivated(activated)

        if (sortingEnabled) {
            updateSortDirectionIcon()
        }
    }
}
