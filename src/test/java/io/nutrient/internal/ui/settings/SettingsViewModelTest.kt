/*
 * Checks the state that SettingsViewModel builds in init and updateOptions. Save is enabled only
 * while the shown options differ from the original. Continuous scrolling shows the layout as
 * automatic, and options passed separately to init are shown without changing the original. The
 * menu labels and scroll-direction icons follow the current options.
 */
package io.nutrient.internal.ui.settings

import org.robolectric.RuntimeEnvironment
import com.pspdfkit.configuration.page.PageLayoutMode
import com.pspdfkit.configuration.page.PageScrollDirection
import com.pspdfkit.configuration.page.PageScrollMode
import com.pspdfkit.configuration.settings.SettingsMenuItemType
import com.pspdfkit.configuration.theming.ThemeMode
import io.nutrient.ui.settings.SettingsOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.EnumSet

@RunWith(RobolectricTestRunner::class)
class SettingsViewModelTest {

    /**
     * Only scroll and layout mode vary; direction is horizontal, theme is default, the long is 0
     * and the menu holds the page-layout item.
     */
    private fun options(scrollMode: PageScrollMode, layoutMode: PageLayoutMode) = SettingsOptions(
        PageScrollDirection.HORIZONTAL, scrollMode, layoutMode, ThemeMode.DEFAULT, 0L,
        EnumSet.of(SettingsMenuItemType.PAGE_LAYOUT),
    )

    @Test
    fun editingAnOptionEnablesSaveUntilItIsSetBack() {
        val viewModel = SettingsViewModel()
        // No separate options are passed, so the original is shown and save starts disabled.
        viewModel.init(options(PageScrollMode.PER_PAGE, PageLayoutMode.DOUBLE), null, RuntimeEnvironment.getApplication())
        assertFalse(viewModel.state.value.saveEnabled)
        assertNotNull(viewModel.state.value.theme)

        // Edits are made on a copy and handed back through updateOptions.
        val edited = viewModel.state.value.options.copy()
        edited.layoutMode = PageLayoutMode.SINGLE
        viewModel.updateOptions(edited)
        assertTrue(viewModel.state.value.saveEnabled)

        val back = edited.copy()
        back.layoutMode = PageLayoutMode.DOUBLE
        // Setting DOUBLE back matches the original, so save turns off again; saveEnabled compares
        // against the original, not the previous update.
        viewModel.updateOptions(back)
        assertFalse(viewModel.state.value.saveEnabled)
    }

    @Test
    fun continuousScrollingShowsAutomaticLayoutAndAnOverrideEnablesSave() {
        val viewModel = SettingsViewModel()
        val original = options(PageScrollMode.CONTINUOUS, PageLayoutMode.DOUBLE)
        viewModel.init(original, null, RuntimeEnvironment.getApplication())
        // DOUBLE under continuous scrolling is shown as AUTO, and that shown change alone does not
        // enable save.
        assertEquals(PageLayoutMode.AUTO, viewModel.state.value.options.layoutMode)
        assertFalse(viewModel.state.value.saveEnabled)

        // A second init with separate per-page options: per-page differs from the original's
        // continuous mode, so save is on.
        viewModel.init(original, options(PageScrollMode.PER_PAGE, PageLayoutMode.AUTO), RuntimeEnvironment.getApplication())
        assertEquals(PageScrollMode.PER_PAGE, viewModel.state.value.options.scrollMode)
        assertTrue(viewModel.state.value.saveEnabled)
    }

    @Test
    fun separateOptionsWithContinuousScrollingShowAutomaticLayoutAndLeaveTheOriginalAlone() {
        val viewModel = SettingsViewModel()
        val original = options(PageScrollMode.CONTINUOUS, PageLayoutMode.DOUBLE)
        viewModel.init(original, options(PageScrollMode.CONTINUOUS, PageLayoutMode.SINGLE), RuntimeEnvironment.getApplication())
        // The shown layout is AUTO although both option sets say otherwise.
        assertEquals(PageLayoutMode.AUTO, viewModel.state.value.options.layoutMode)
        // The original keeps DOUBLE, so init does not write the shown value back into it.
        assertEquals(PageLayoutMode.DOUBLE, original.layoutMode)
    }

    @Test
    fun eachMenuItemIsLabelledWithItsCurrentValue() {
        val viewModel = SettingsViewModel()
        viewModel.init(options(PageScrollMode.PER_PAGE, PageLayoutMode.DOUBLE), null, RuntimeEnvironment.getApplication())
        val state = viewModel.state.value
        // Resolves the label resource that the state gives an item to its string.
        val label = { item: SettingsMenuItemType -> RuntimeEnvironment.getApplication().getString(SettingsUiExtensionsKt.getLabel(state, item)) }
        assertEquals("Jump", label(SettingsMenuItemType.PAGE_TRANSITION))
        assertEquals("Double", label(SettingsMenuItemType.PAGE_LAYOUT))
        assertEquals("Horizontal", label(SettingsMenuItemType.SCROLL_DIRECTION))
        // The theme item gets 0 here rather than a string resource.
        assertEquals(0, SettingsUiExtensionsKt.getLabel(state, SettingsMenuItemType.THEME))
        // Per-page scrolling gives the jump icon; continuous scrolling with horizontal direction
        // gives the horizontal continuous icon.
        assertEquals(com.pspdfkit.R.drawable.pspdf__ic_settings_jump, SettingsUiExtensionsKt.getDirectionIcon(state, PageScrollMode.PER_PAGE))
        assertEquals(com.pspdfkit.R.drawable.pspdf__ic_settings_continuous_horizontal, SettingsUiExtensionsKt.getDirectionIcon(state, PageScrollMode.CONTINUOUS))
    }
}
