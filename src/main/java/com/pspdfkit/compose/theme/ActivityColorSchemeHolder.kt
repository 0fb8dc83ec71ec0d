package com.pspdfkit.compose.theme

import android.app.Activity
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.pspdfkit.internal.utilities.ViewUtils
import io.nutrient.ui.theme.resolveXmlColorScheme
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import androidx.activity.ComponentActivity

/**
 * Activity-scoped holder of the color scheme override, the theme controller and the cached XML color scheme.
 */
internal class ActivityColorSchemeHolder : ViewModel() {

    /**
     * Volatile makes a cache written on one thread visible to others. The check and the write are
     * not atomic, so concurrent calls may both resolve, and the last write wins.
     */
    @Volatile private var xmlCache: XmlSchemeCache? = null

    val themeController: NutrientThemeController = NutrientThemeController()

    private val _colorScheme = MutableStateFlow<ColorSchemePair?>(null)

    /** Per-activity color scheme override; null when none is set. */
    val colorScheme: StateFlow<ColorSchemePair?> = _colorScheme.asStateFlow()

    /** Invalidates the [themeController]. */
    fun invalidate() {
        themeController.invalidate()
    }

    fun setColorScheme(light: UiColorScheme?) {
        // One scheme is used for both light and dark. Passing null clears the override.
        setColorScheme(light, light)
    }

    fun setColorScheme(light: UiColorScheme?, dark: UiColorScheme?) {
        // The override applies only when both schemes are given. A null in either clears it.
        _colorScheme.value = if (light != null && dark != null) {
            ColorSchemePair(light, dark)
        } else {
            null
        }
    }

    /**
     * Resolves the color scheme from the activity's XML theme. The result is cached until the theme,
     * the [themeController] key or [variant] changes.
     */
    fun xmlColorScheme(activity: Activity, variant: Int): UiColorScheme {
        val controllerKey = themeController.key
        val theme = activity.theme
        // The theme is held only weakly. This ViewModel outlives activity recreation and must not
        // keep the old theme alive.
        val themeHash = theme.hashCode()
        xmlCache?.let { cache ->
            if (cache.matches(theme, themeHash, controllerKey, variant)) {
                return cache.scheme
            }
        }
        val scheme = activity.resolveXmlColorScheme()
        xmlCache = XmlSchemeCache(
            WeakReference(theme),
            themeHash,
            controllerKey,
            variant,
            scheme,
        )
        return scheme
    }

    companion object {
        fun activityOf(context: Context): ComponentActivity? {
            val activity = ViewUtils.getActivity(context)
            // Returns null when there is no activity or it is not a ComponentActivity.
            return activity as? ComponentActivity
        }

        /**
         * Resolves the [ActivityColorSchemeHolder] for the [Activity] backing [context].
         *
         * @return Holder for the hosting activity, or null if the context is not backed by a
         * [ComponentActivity].
         */
        fun of(context: Context): ActivityColorSchemeHolder? {
            val activity = activityOf(context) ?: return null
            // The provider returns the same holder for this activity across configuration changes.
            return ViewModelProvider(activity)[ActivityColorSchemeHolder::class.java]
        }
    }
}
