package com.pspdfkit.viewer.feature

import android.app.Activity
import com.pspdfkit.viewer.R
import com.pspdfkit.viewer.utils.preferences.ReactivePreferences
import com.pspdfkit.viewer.utils.resources.ResourcesProvider
import io.reactivex.rxjava3.disposables.Disposable
import java.lang.ref.WeakReference

/**
 * Puts the settings that a subscription unlocks back to their defaults while the advanced settings
 * are locked, so that an ended subscription leaves no paid setting in force.
 */
class FeatureRollbackInteractor(
    private val featureInteractor: FeatureInteractor,
    private val reactivePreferences: ReactivePreferences,
    private val resourcesProvider: ResourcesProvider,
) {
    private var activity = WeakReference<Activity>(null)

    /** The activity whose start runs the rollback. */
    fun setActivity(activity: Activity) {
        this.activity = WeakReference(activity)
    }

    fun performRollbackIfNeeded(): Disposable =
        featureInteractor.isFeatureEnabled(Feature.ADVANCED_SETTINGS).subscribe({ enabled ->
            if (!enabled) lockedSettingKeys.forEach { reactivePreferences.removePreference(resourcesProvider.getString(it)) }
        }, { })

    /** The advanced settings, which the app's document configuration reads, and the theme. */
    private val lockedSettingKeys = listOf(
        R.string.pref_key_theme,
        R.string.pref_key_page_fit,
        R.string.pref_key_user_interface_view_mode,
        R.string.pref_key_thumbnail_bar_mode,
        R.string.pref_key_text_search_mode,
        R.string.pref_key_first_page_always_single_enabled,
        R.string.pref_key_volume_buttons_navigation_enabled,
        R.string.pref_key_use_filename_as_title,
        R.string.pref_key_navigation_enabled,
    )
}
