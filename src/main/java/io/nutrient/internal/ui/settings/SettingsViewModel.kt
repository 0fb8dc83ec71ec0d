package io.nutrient.internal.ui.settings

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.pspdfkit.configuration.page.PageLayoutMode
import com.pspdfkit.configuration.page.PageScrollMode
import io.nutrient.ui.settings.SettingsOptions
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * View model for the settings screen.
 */
class SettingsViewModel : ViewModel() {

    companion object {
        /**
         * Ignores modelClass and extras and always builds a SettingsViewModel, so the unchecked
         * cast holds only when that class is requested.
         */
        val Factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
                SettingsViewModel() as T
        }
    }

    private var originalSettingsOptions: SettingsOptions

    private val mutableState = MutableStateFlow(SettingsState())

    val state = mutableState.asStateFlow()

    init {
        // Until init(...) runs, the default state's options are the baseline, so updateOptions can
        // compare against something from the start.
        originalSettingsOptions = state.value.options
    }

    /**
     * Prevents incompatible combinations in settings by updating only the UI.
     */
    private fun preventUiReflectingIncompatibleModes(options: SettingsOptions) {
        // Continuous scrolling forces AUTO layout.
        if (options.scrollMode == PageScrollMode.CONTINUOUS) {
            options.layoutMode = PageLayoutMode.AUTO
        }
    }

    /**
     * Resets and updates settings properties.
     *
     * @param originalSettingsOptions the original settings options.
     * @param options a user-modifiable settings option object.
     * @param context an Android context instance.
     */
    fun init(originalSettingsOptions: SettingsOptions, options: SettingsOptions?, context: Context) {
        // The caller's original stays untouched: the saveEnabled baseline is an adjusted copy of
        // it, and a null options resolves to a separate copy of that. The shown options are adjusted.
        val baseline = originalSettingsOptions.copy()
        preventUiReflectingIncompatibleModes(baseline)
        val resolvedOptions = options ?: baseline.copy()
        preventUiReflectingIncompatibleModes(resolvedOptions)
        this.originalSettingsOptions = baseline
        mutableState.update {
            state.value.copy(
                options = resolvedOptions,
                saveEnabled = !this.originalSettingsOptions.compare(resolvedOptions),
                theme = SettingsThemeConfiguration(context),
            )
        }
    }

    /**
     * Updates settings options in the current state.
     *
     * @param options Updated settings options.
     */
    fun updateOptions(options: SettingsOptions) {
        // saveEnabled is recomputed against the baseline on every update rather than latched.
        mutableState.update {
            state.value.copy(
                options = options,
                saveEnabled = !originalSettingsOptions.compare(options),
            )
        }
    }
}
