package com.pspdfkit.viewer.ui.settings

import androidx.fragment.app.FragmentActivity
import com.pspdfkit.viewer.R
import com.pspdfkit.viewer.billing.ui.BillingActivity
import com.pspdfkit.viewer.ui.activity.HomeScreen
import com.pspdfkit.viewer.ui.activity.MainActivity
import com.pspdfkit.viewer.ui.activity.MainToolbarState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The home screen's overflow menu opens the settings (with the pro banner), help and About screens. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class HomeMenuTest {
    @get:Rule val home = HomeScreen()

    @Test
    fun theOverflowOpensSettingsHelpAndAbout() {
        home.launch()
        // The menu's items call the app bar's actions; its pop-up keeps Robolectric's frame clock from advancing, so they are called here.
        val appBar = MainActivity::class.java.getDeclaredField("toolbarState").apply { isAccessible = true }.get(home.activity) as MainToolbarState
        val screens = listOf(
            appBar.onSettings to MainSettingsFragment::class.java,
            appBar.onHelp to HelpSettingsFragment::class.java,
            appBar.onAbout to AboutSettingsFragment::class.java,
        )
        for ((item, screen) in screens) {
            item()
            val opened = home.start(shadowOf(home.activity).nextStartedActivity) as FragmentActivity
            assertTrue(opened.supportFragmentManager.fragments.any { screen.isInstance(it) })
            if (screen == MainSettingsFragment::class.java) {
                // Unpaid, the settings' pro banner offers the upgrade and opens its screen.
                home.tap(home.context.getString(R.string.free_title))
                assertEquals(BillingActivity::class.java.name, shadowOf(opened).nextStartedActivity.component!!.className)
            }
        }
        // The About screen shows the app's version.
        assertTrue(home.texts().toString(), "2026.19 (151298)" in home.texts())
    }
}
