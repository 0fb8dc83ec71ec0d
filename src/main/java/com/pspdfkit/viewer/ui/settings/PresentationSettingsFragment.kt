/*
 * Builds the presentation settings screen from an XML preference resource. It enables or locks
 * four of its preferences (filename as title, page fit, UI mode, thumbnail bar), depending on
 * whether the advanced settings feature is unlocked. Between onStart and onStop the fragment
 * listens to the default shared preferences and reports changes to known keys as analytics events.
 * In the same window it follows feature availability on the UI scheduler and disposes that
 * subscription in onStop. An intent extra makes the theme dialog open again when the activity is
 * created anew.
 */
package com.pspdfkit.viewer.ui.settings

import B.K_2
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import com.pspdfkit.viewer.R
import com.pspdfkit.viewer.analytics.AnalyticsEvents
import com.pspdfkit.viewer.feature.Feature
import com.pspdfkit.viewer.feature.FeatureAvailability
import com.pspdfkit.viewer.feature.FeatureInteractor
import com.pspdfkit.viewer.ui.theme.Theme
import com.pspdfkit.viewer.ui.theme.ThemeInteractor
import com.pspdfkit.viewer.ui.theme.ThemeViewDialogFragment
import com.pspdfkit.viewer.utils.preferences.bindPreferenceSummaryToValue
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import org.koin.android.ext.android.getKoin
import org.koin.core.qualifier.named

/**
 * Registers itself as the shared-preference listener, so onStop must unregister this same instance
 * to match the registration made in onStart.
 */
class PresentationSettingsFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {
   /**
    * These four lateinit fields are assigned in initListPreferences during onCreate. showForFree
    * and showForPro read them, which is safe only because the availability subscription starts
    * later, in onStart.
    */
   private lateinit var filenameAsTitlePreference: Preference
   private lateinit var pageFitPreference: Preference
   private lateinit var userInterfaceModePreference: Preference
   private lateinit var thumbnailBarPreference: Preference
   /**
    * Captured in onCreate so that onSharedPreferenceChanged can resolve key strings. If it is
    * null, each key comparison in the when is against null and never matches, so no event is sent
    * for those keys.
    */
   private var applicationContext: Context? = null

   /**
    * Holds the availability subscription from the latest onStart, and onStop disposes it. Each
    * start therefore has exactly one live subscription.
    */
   private var featureInteractorDisposable: Disposable? = null

   /**
    * Resolved from Koin on first use, with synchronized lazy init so concurrent first access
    * yields a single instance.
    */
   private val analyticsEvents by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
      getKoin().get<AnalyticsEvents>()
   }
   private val themeInteractor by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
      getKoin().get<ThemeInteractor>()
   }
   private val featureInteractor by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
      getKoin().get<FeatureInteractor>()
   }
   /**
    * The scheduler registered under the qualifier "ui". Availability results are observed on it
    * before preferences are changed.
    */
   private val uiScheduler by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
      getKoin().get<Scheduler>(named("ui"))
   }

   override fun onCreate(savedInstanceState: Bundle?) {
      // super.onCreate must run first, because PreferenceFragmentCompat calls onCreatePreferences
      // from it. Without that, the findPreference calls in the init methods below would find
      // nothing and throw on !!.
      super.onCreate(savedInstanceState)
      applicationContext = activity?.applicationContext
      showThemeChooserAfterRecreate()
      initThemePreference()
      initListPreferences()
   }

   override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
      addPreferencesFromResource(R.xml.preferences_presentation)
   }

   override fun onResume() {
      super.onResume()
      (activity as AppCompatActivity).supportActionBar?.setTitle(resources.getString(R.string.action_present))
   }

   override fun onStart() {
      super.onStart()
      registerListeners()
      subscribeAdvancedSettingsAvailability()
   }

   override fun onStop() {
      unregisterListeners()
      featureInteractorDisposable?.dispose()
      super.onStop()
   }

   private fun showThemeChooserAfterRecreate() {
      if (activity?.intent?.extras?.getBoolean(SHOW_THEME_DIALOG_EXTRA, false) == true) {
         // While this flag is set, the window receives no touch events.
         activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
         showThemeChooser()
      }
   }

   private fun showThemeChooser() {
      // Writes the extra into the activity's intent. On the next onCreate of a recreated activity,
      // showThemeChooserAfterRecreate reads it as true and reopens the dialog.
      activity?.intent?.putExtra(SHOW_THEME_DIALOG_EXTRA, true)
      val fragmentActivity = activity as AppCompatActivity
      val fragmentManager = fragmentActivity.supportFragmentManager
      // The tag lookup stops a second dialog from stacking on one that already exists, such as one
      // restored by the fragment manager.
      if (fragmentManager.findFragmentByTag(THEME_DIALOG_FRAGMENT_TAG) == null) {
         ThemeViewDialogFragment().show(fragmentManager, THEME_DIALOG_FRAGMENT_TAG)
      }
   }

   private fun initThemePreference() {
      // The lookup result is cast to Theme, and its string resource becomes the row's summary.
      val theme = themeInteractor.getCurrentTheme().c() as Theme

      // Set up theme preference.
      val themePreference = findPreference<Preference>(getString(R.string.pref_key_theme))!!
      themePreference.setSummary(getString(theme.stringResource))
      themePreference.setOnPreferenceClickListener { preference ->
         showThemeChooser()
         // Returning true marks the click as handled.
         true
      }
   }

   private fun initListPreferences() {
      // Filename-as-title is only looked up here. The other three list preferences are also given
      // a values array and a names array below.
      filenameAsTitlePreference = findPreference<Preference>(getString(R.string.pref_key_use_filename_as_title))!!
      pageFitPreference = findPreference<Preference>(getString(R.string.pref_key_page_fit))!!
      userInterfaceModePreference = findPreference<Preference>(getString(R.string.pref_key_ui_mode))!!
      thumbnailBarPreference = findPreference<Preference>(getString(R.string.pref_key_thumbnail_bar_mode))!!
      bindPreferenceSummaryToValue(pageFitPreference, R.array.preferences_values_page_fit, R.array.preferences_names_page_fit)
      bindPreferenceSummaryToValue(userInterfaceModePreference, R.array.preferences_values_ui_mode, R.array.preferences_names_ui_mode)
      bindPreferenceSummaryToValue(thumbnailBarPreference, R.array.thumbnail_bar_mode_values, R.array.thumbnail_bar_mode_labels)
   }

   private fun subscribeAdvancedSettingsAvailability() {
      // Each emission re-applies the lock state. Only UNLOCKED enables the preferences; any other
      // availability disables them.
      featureInteractorDisposable = featureInteractor.getFeatureAvailability(Feature.ADVANCED_SETTINGS)
         .observeOn(uiScheduler)
         .subscribe { featureAvailability ->
            when {
               featureAvailability == FeatureAvailability.UNLOCKED -> showForPro()
               else -> showForFree()
            }
         }
   }

   private fun registerListeners() {
      PreferenceManager.getDefaultSharedPreferences(requireContext()).registerOnSharedPreferenceChangeListener(this)
   }

   private fun unregisterListeners() {
      PreferenceManager.getDefaultSharedPreferences(requireContext()).unregisterOnSharedPreferenceChangeListener(this)
   }

   /**
    * Disables the four preferences and marks them with the pro icon. Copying them into locals
    * changes nothing else.
    */
   private fun showForFree() {
      val lockedFilenameAsTitlePreference = filenameAsTitlePreference
      val lockedPageFitPreference = pageFitPreference
      val lockedThumbnailBarPreference = thumbnailBarPreference
      val lockedUserInterfaceModePreference = userInterfaceModePreference

      lockedFilenameAsTitlePreference.isEnabled = false
      lockedPageFitPreference.isEnabled = false
      lockedThumbnailBarPreference.isEnabled = false
      lockedUserInterfaceModePreference.isEnabled = false

      // If the fragment has no context, the preferences are still disabled but get no icon.
      context?.also {
         val iconProDrawable = K_2.e(it, R.drawable.ic_pro)

         lockedFilenameAsTitlePreference.icon = iconProDrawable
         lockedPageFitPreference.icon = iconProDrawable
         lockedThumbnailBarPreference.icon = iconProDrawable
         lockedUserInterfaceModePreference.icon = iconProDrawable
      }
   }

   private fun showForPro() {
      val unlockedFilenameAsTitlePreference = filenameAsTitlePreference
      val unlockedPageFitPreference = pageFitPreference
      val unlockedThumbnailBarPreference = thumbnailBarPreference
      val unlockedUserInterfaceModePreference = userInterfaceModePreference

      unlockedFilenameAsTitlePreference.isEnabled = true
      unlockedPageFitPreference.isEnabled = true
      unlockedThumbnailBarPreference.isEnabled = true
      unlockedUserInterfaceModePreference.isEnabled = true

      // Clearing the icons removes any pro marker set by an earlier showForFree call.
      unlockedFilenameAsTitlePreference.icon = null
      unlockedPageFitPreference.icon = null
      unlockedThumbnailBarPreference.icon = null
      unlockedUserInterfaceModePreference.icon = null
   }

   override fun onSharedPreferenceChanged(preferences: SharedPreferences?, key: String?) {
      // Both arguments are nullable in the listener signature, so nothing is reported without a
      // key and a preferences object.
      if (preferences == null || key == null) return

      // The theme key is checked before the when. If no value is stored, the default theme's key
      // is sent instead.
      if (key == "CURRENT_THEME_PREFERENCE_KEY") {
         val defaultTheme = Theme.Default.key
         analyticsEvents.sendSettingsAnalyticsEvent(key, preferences.getString(key, defaultTheme) ?: defaultTheme)
         return
      }

      when (key) {
         applicationContext?.getString(R.string.pref_key_use_filename_as_title),
         applicationContext?.getString(R.string.pref_key_keep_screen_awake) -> {
            // Boolean settings fall back to true. A missing key is therefore reported as "true".
            analyticsEvents.sendSettingsAnalyticsEvent(key, preferences.getBoolean(key, true).toString())
         }

         applicationContext?.getString(R.string.pref_key_page_fit),
         applicationContext?.getString(R.string.pref_key_ui_mode),
         applicationContext?.getString(R.string.pref_key_thumbnail_bar_mode) -> {
            // String settings fall back to "", so an absent value is reported as an empty string.
            analyticsEvents.sendSettingsAnalyticsEvent(key, preferences.getString(key, "") ?: "")
         }
      }
   }

   companion object {

      /**
       * Tag used to find an existing theme dialog in the activity's fragment manager, and the
       * intent extra key that requests showing it again.
       */
      private val THEME_DIALOG_FRAGMENT_TAG = "THEME_DIALOG_FRAGMENT_TAG"
      private val SHOW_THEME_DIALOG_EXTRA = "com.pspdfkit.viewer.SHOW_THEME_DIALOG_EXTRA"
   }
}
