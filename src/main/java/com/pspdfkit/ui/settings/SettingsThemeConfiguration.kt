/*
 * Reads the settings preset dialog's look from the context theme once, during construction, and
 * keeps it as read-only colors, drawables, border widths, animation URLs and mode-picker tint
 * values. Colors come from theme attributes through ThemeUtils. Drawables, dimensions and URLs
 * come from the pspdf__SettingsDialog styleable array. Mode-picker values come from a second array
 * resolved against a default style. SettingsViewModel.init builds one instance and stores it in
 * SettingsState.theme.
 */
package com.pspdfkit.ui.settings

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import com.pspdfkit.R_2
import com.pspdfkit.internal.utilities.ThemeUtils
import d1.f_2

/**
 * Assets are specified in theme attributes. When declared in the `View`-based theme, we can use
 * [Context.obtainStyledAttributes] at runtime to load the values.
 */
class SettingsThemeConfiguration(context: Context) {

    /**
     * Kept as a public property; the drawable, dimension and URL fields below read from it while
     * the constructor runs.
     */
    val typedArray = context.theme.obtainStyledAttributes(R_2.styleable.pspdf__SettingsDialog)

    @ColorInt val selectedColor: Int = ThemeUtils.getThemeColor(context, R_2.attr.pspdf__settings_selected_color)

    @ColorInt val unselectedColor: Int = ThemeUtils.getThemeColor(context, R_2.attr.pspdf__settings_preset_unselected_border_color)

    @ColorInt val unselectedTextColor: Int = ThemeUtils.getThemeColor(context, R_2.attr.pspdf__settings_preset_label_textcolor)

    val horizontalDrawable: Drawable? = typedArray.getDrawable(R_2.styleable.pspdf__SettingsDialog_pspdf__settings_preset_still_image_horizontal)
    val verticalDrawable: Drawable? = typedArray.getDrawable(R_2.styleable.pspdf__SettingsDialog_pspdf__settings_preset_still_image_vertical)

    /**
     * A set attribute is converted from its dimension unit to pixels, while the defaults apply
     * unscaled and only when the attribute is missing: 3f for selected and 1f for unselected.
     */
    val selectedBorderWidth: Float = typedArray.getDimension(R_2.styleable.pspdf__SettingsDialog_pspdf__settings_preset_selected_border_width, 3f)
    val unselectedBorderWidth: Float = typedArray.getDimension(R_2.styleable.pspdf__SettingsDialog_pspdf__settings_preset_unselected_border_width, 1f)

    @ColorInt val background: Int = ThemeUtils.getThemeColor(context, android.R.attr.colorBackground, R_2.color.pspdf__color_white)

    @ColorInt val dividerColor: Int = ThemeUtils.getThemeColor(context, R_2.attr.pspdf__settings_divider_color, R_2.color.pspdf__color_white)

    @ColorInt val titleTextColor: Int = ThemeUtils.getThemeColor(context, R_2.attr.pspdf__settings_section_title_textcolor)

    @ColorInt val labelTextColor: Int = ThemeUtils.getThemeColor(context, R_2.attr.pspdf__settings_section_label_textcolor)

    /**
     * TypedArray.getString returns null for an unset attribute, in which case the matching asset
     * URL constant from SettingsState is used.
     */
    val animationUrlVertical: String =
        typedArray.getString(R_2.styleable.pspdf__SettingsDialog_pspdf__settings_preset_animation_url_vertical)
            ?: SettingsState.VERTICAL_ANIMATION_PATH

    val animationUrlHorizontal: String =
        typedArray.getString(R_2.styleable.pspdf__SettingsDialog_pspdf__settings_preset_animation_url_horizontal)
            ?: SettingsState.HORIZONTAL_ANIMATION_PATH

    // SettingsModePickerItem assets.

    private val settingsModePickerItemTypedArray: TypedArray =
        context.theme.obtainStyledAttributes(
            null,
            R_2.styleable.pspdf__SettingsModePickerItem,
            R_2.attr.pspdf__settingsModePickerItemStyle,
            R_2.style.PSPDFKit_SettingsModePickerItem,
        )

    /**
     * The right-hand side of the elvis is evaluated only when the resolved style leaves
     * pspdf__itemTint unset.
     */
    val colorStateList: ColorStateList? =
        settingsModePickerItemTypedArray.getColorStateList(R_2.styleable.pspdf__SettingsModePickerItem_pspdf__itemTint)
            ?: f_2.c(context, R_2.color.pspdf__settings_mode_picker_item)

    val ignoreTint = settingsModePickerItemTypedArray.getBoolean(R_2.styleable.pspdf__SettingsModePickerItem_pspdf__ignoreTint, false)

    /**
     * Property initializers and init blocks run in declaration order, so this recycle comes after
     * colorStateList and ignoreTint have read the array. Moving it above them would make those
     * reads hit a recycled array.
     */
    init {
        settingsModePickerItemTypedArray.recycle()
    }
}
