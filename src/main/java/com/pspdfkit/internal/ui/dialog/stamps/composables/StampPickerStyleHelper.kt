/*
 * Reads the stamp picker's colours and accept icon once, at construction, from the theme's
 * StampPicker styled attributes. Each value has a fallback for when the attribute is unset. The
 * TypedArray is recycled at the end of init, after which every property is fixed except textColor,
 * which is mutable.
 */
package com.pspdfkit.internal.ui.dialog.stamps.composables

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import com.pspdfkit.R
import com.pspdfkit.internal.utilities.ThemeUtils
import com.pspdfkit.internal.utilities.ViewUtils

internal class StampPickerStyleHelper(context: Context) {
    val primaryColor: Int
    val background: Int
    var textColor: Int
    val hintColor: Int
    val customStampAcceptIcon: Drawable?
    val customStampAcceptIconColor: Int
    val customStampAcceptIconBackgroundColor: Int
    val gridBackground: Int

    companion object {
        /**
         * These three values are passed together to obtainStyledAttributes: the attribute set, the
         * theme attribute pointing to a style, and the default style used when the theme gives
         * none.
         */
        private val ATTRS: IntArray = R.styleable.pspdf__StampPicker
        private val DEF_STYLE_ATTR: Int = R.attr.pspdf__stampPickerStyle
        private val DEF_STYLE_RES: Int = R.style.PSPDFKit_StampPicker
    }

    init {
        primaryColor = context.getColor(2131099745)

        // With a null AttributeSet, values come only from the theme and the default styles, never
        // from a view's XML.
        val attrs = context.theme.obtainStyledAttributes(null, ATTRS, DEF_STYLE_ATTR, DEF_STYLE_RES)

        gridBackground = attrs.getColor(R.styleable.pspdf__StampPicker_pspdf__stamp_grid_backgroundColor, Color.WHITE)
        background = ThemeUtils.getDefaultBackgroundColor(context)
        textColor = attrs.getColor(R.styleable.pspdf__StampPicker_pspdf__textColor, context.getColor(R.color.pspdf__outlineLight))
        hintColor = attrs.getColor(R.styleable.pspdf__StampPicker_pspdf__hintColor, context.getColor(R.color.pspdf__outlineVariantLight))
        customStampAcceptIconColor = attrs.getColor(R.styleable.pspdf__StampPicker_pspdf__acceptCustomStampIconColor, Color.WHITE)
        customStampAcceptIconBackgroundColor = attrs.getColor(
            R.styleable.pspdf__StampPicker_pspdf__acceptCustomStampIconBackgroundColor,
            ThemeUtils.getThemeColor(context, 2130968848)
        )

        // If the attribute is unset, the default icon resource is pspdf__ic_done.
        var resolvedAcceptIcon = ViewUtils.getDrawable(context, attrs.getResourceId(R.styleable.pspdf__StampPicker_pspdf__acceptCustomStampIcon, R.drawable.pspdf__ic_done))

        // Both branches apply customStampAcceptIconColor. A null lookup retries the default icon
        // with that colour, and a resolved drawable is tinted with it.
        customStampAcceptIcon = if (resolvedAcceptIcon == null) {
            ViewUtils.getDrawable(context, R.drawable.pspdf__ic_done, customStampAcceptIconColor)
        } else {
            ViewUtils.tintDrawable(resolvedAcceptIcon, customStampAcceptIconColor)
        }

        // Every read must happen before this call, because a recycled TypedArray must not be used
        // again.
        attrs.recycle()
    }
}
