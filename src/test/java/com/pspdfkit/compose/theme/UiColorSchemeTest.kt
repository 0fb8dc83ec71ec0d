package com.pspdfkit.compose.theme

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UiColorSchemeTest {
    private val light = lightColorScheme()

    @Test
    fun composablesOutsideAThemeSeeTheResolvedLightScheme() {
        var tabBar: TabBarColors? = null
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { tabBar = NutrientTheme.colorScheme.tabBar }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(light.background, tabBar!!.backgroundColor)
        assertEquals(light.secondaryContainer, tabBar!!.selectedTabColor)
        assertEquals(light.onSecondaryContainer, tabBar!!.selectedIconColor)
    }

    @Test
    fun resolvingKeepsGivenColorsAndTakesTheRestFromMaterial() {
        val scheme = UiColorScheme(
            material = light,
            mainToolbar = MainToolbarColors(backgroundColor = Color.Red),
            tabBar = TabBarColors(textColor = Color.Blue),
        ).resolve()
        assertEquals(Color.Red, scheme.mainToolbar.backgroundColor)
        assertEquals(light.onBackground, scheme.mainToolbar.textColor)
        // Disabled icons fade the icon colour, which follows the text colour.
        assertEquals(light.onBackground.copy(alpha = 0.38f), scheme.mainToolbar.iconDisabledColor)
        assertEquals(Color.Blue, scheme.tabBar.iconColor)
        assertEquals(light.surfaceContainerHigh, scheme.contextualToolbar.backgroundColor)
        assertEquals(light.onSurface.copy(alpha = 0.38f), scheme.settings.disabledIconColor)
    }

    @Test
    fun aDarkSurfaceGetsTheDarkBaselineWithLightContent() {
        val derived = light.forSurface(surface = Color.Black, content = Color.Yellow)
        assertEquals(darkColorScheme().secondary, derived.secondary)
        assertEquals(Color.Black, derived.background)
        assertEquals(Color.Black, derived.onPrimary)
        assertEquals(Color.White, Color.Black.getContentColor())
        assertTrue(Color.White readsOn Color.Black)
        assertEquals(light.primary, light.forSurface(Color.White, light.primary).primary)
    }
}
