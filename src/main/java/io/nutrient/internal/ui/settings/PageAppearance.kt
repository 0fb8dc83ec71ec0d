package io.nutrient.internal.ui.settings

import androidx.compose.ui.graphics.Color
import com.pspdfkit.R
import com.pspdfkit.configuration.theming.ThemeMode
import io.nutrient.ui.settings.SettingsOptions

/** The page appearances the settings sheet offers: each sets the theme mode and sepia together. */
enum class PageAppearance(val themeMode: ThemeMode, val sepia: Boolean, val label: Int, val swatchColor: Color) {
    DEFAULT(ThemeMode.DEFAULT, false, R.string.pspdf__settings_menu_default, Color.White),
    SEPIA(ThemeMode.DEFAULT, true, R.string.pspdf__settings_menu_sepia, Color(0xFFF4E8CE)),
    NIGHT(ThemeMode.NIGHT, false, R.string.pspdf__settings_menu_night, Color(0xFF1E1E1E)),
    ;

    companion object {
        /** The appearance that the options show: night first, then sepia. */
        fun of(options: SettingsOptions): PageAppearance = when {
            options.themeMode == ThemeMode.NIGHT -> NIGHT
            options.sepia -> SEPIA
            else -> DEFAULT
        }
    }
}
