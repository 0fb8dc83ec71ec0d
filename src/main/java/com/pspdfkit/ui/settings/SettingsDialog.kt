/*
 * Shows the settings sheet as a Compose view inside a fragment placed over the activity's content,
 * and applies the options to the PdfActivity when it closes. On first creation the view model is
 * filled from the activity's configuration and screen timeout. The sheet then reads the view
 * model's state and sends each option change back through updateOptions. Closing removes the
 * fragment and, only when the state allows saving, writes the chosen options into a copy of the
 * activity configuration.
 */
package com.pspdfkit.ui.settings

import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import com.pspdfkit.R
import com.pspdfkit.configuration.activity.PdfActivityConfiguration
import com.pspdfkit.configuration.settings.SettingsMenuItemType
import com.pspdfkit.internal.utilities.ThemeUtils
import com.pspdfkit.ui.PdfActivity
import io.nutrient.internal.ui.settings.SettingsBottomSheet
import io.nutrient.internal.ui.settings.SettingsViewModel
import io.nutrient.internal.ui.settings.WithSettingsTheme
import io.nutrient.ui.settings.SettingsOptions
import java.util.EnumSet

/**
 * The document screen's settings sheet: page transition, layout, scroll direction and appearance.
 * The chosen options apply to the screen when the sheet closes, if they differ from those it
 * opened with.
 */
class SettingsDialog : Fragment() {
    /**
     * Scoped to this fragment, so its state outlives configuration changes that recreate the view.
     */
    private val viewModel: SettingsViewModel by viewModels { SettingsViewModel.Factory }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The cast throws unless the host is a PdfActivity.
        val activity = requireActivity() as PdfActivity
        // Filled only on first creation; after a recreation the view model still holds the options
        // the user was changing.
        if (savedInstanceState == null) {
            val configuration = activity.configuration.configuration
            val options = SettingsOptions(
                configuration.scrollDirection,
                configuration.scrollMode,
                configuration.layoutMode,
                configuration.themeMode,
                activity.screenTimeout,
                EnumSet.allOf(SettingsMenuItemType::class.java),
                configuration.isSepia,
            )
            val context = requireContext()
            // The sheet's context gets a theme looked up from the settings dialog style attribute
            // and the default settings style.
            val themed = ContextThemeWrapper(context, ThemeUtils.getThemeResourceId(context, R.attr.pspdf__settingsDialogStyle, R.style.PSPDFKit_SettingsDialog))
            viewModel.init(options, null, themed)
        }
        return ComposeView(requireContext()).apply {
            setContent {
                val state by viewModel.state.collectAsState()
                WithSettingsTheme {
                    SettingsBottomSheet(state, ::close, viewModel::updateOptions)
                }
            }
        }
    }

    private fun close() {
        val state = viewModel.state.value
        val activity = requireActivity() as PdfActivity
        // The fragment is removed whether or not the options are applied.
        parentFragmentManager.beginTransaction().remove(this).commit()
        if (!state.saveEnabled) return
        val options = state.options
        activity.screenTimeout = options.screenTimeoutMillis
        // The builder starts from the current configuration, so only scroll mode, scroll
        // direction, layout, theme and sepia change.
        activity.performApplyConfiguration(
            PdfActivityConfiguration.Builder(activity.configuration)
                .scrollMode(options.scrollMode)
                .scrollDirection(options.scrollDirection)
                .layoutMode(options.layoutMode)
                .themeMode(options.themeMode)
                .sepia(options.sepia)
                .build(),
        )
    }

    companion object {
        const val TAG = "Nutrient.SettingsDialog"

        /** Opens the sheet over the activity's content, unless it is open. */
        @JvmStatic
        fun show(activity: FragmentActivity) {
            val fragmentManager = activity.supportFragmentManager
            if (fragmentManager.findFragmentByTag(TAG) == null) {
                // Added to the activity's content view, so the sheet is drawn over the document.
                fragmentManager.beginTransaction().add(android.R.id.content, SettingsDialog(), TAG).commit()
            }
        }
    }
}
