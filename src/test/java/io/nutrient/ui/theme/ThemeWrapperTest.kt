/*
 * Checks that NutrientTheme, composed in a plain ComponentActivity, takes its UiColorScheme from
 * the app's XML theme. It also checks that isLightXmlTheme follows the platform Material theme.
 * The first test captures the scheme during composition, idles the main looper so composition
 * runs, and destroys the activity before asserting on the captured values.
 */
package io.nutrient.ui.theme

import android.view.ContextThemeWrapper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.graphics.Color
import com.pspdfkit.compose.theme.NutrientTheme
import com.pspdfkit.compose.theme.UiColorScheme
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ThemeWrapperTest {

    @Test
    fun nutrientThemeInAnActivityShowsTheXmlThemesColours() {
        var scheme: UiColorScheme? = null
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        // The local var is written from inside composition and read after it.
        controller.get().setContent { NutrientTheme(iconScheme = null) { scheme = NutrientTheme.colorScheme } }
        // Without idling, the composition may not have run and scheme would still be null.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        controller.pause().stop().destroy()
        // Exact ARGB values that the theme resources must resolve to; changing those resources
        // breaks these checks.
        val primaryLight = Color(0xFF1E5AA8)
        // The settings dialog style, the document info colour and the tab bar style's fallbacks.
        assertEquals(primaryLight, scheme!!.settings.selectedColor)
        assertEquals(Color(0xFF44474E), scheme!!.documentInfo.itemValueTextColor)
        assertEquals(primaryLight, scheme!!.tabBar.backgroundColor)
        // The settings icon tint takes the picker item's disabled state for the disabled tint.
        assertEquals(Color(0xFF44474E), scheme!!.settings.unselectedIconColor)
        // Alpha 0x61 is 97 of 255, about 38% opacity over the dark text colour.
        assertEquals(Color(0x611A1C1E), scheme!!.settings.disabledIconColor)
    }

    @Test
    fun withoutItsOwnFlagTheThemeIsLightOrDarkAsThePlatformThemeSays() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Theme_Material is the platform's dark theme and Theme_Material_Light its light one.
        assertEquals(false, ContextThemeWrapper(activity, android.R.style.Theme_Material).isLightXmlTheme())
        assertEquals(true, ContextThemeWrapper(activity, android.R.style.Theme_Material_Light).isLightXmlTheme())
    }
}
