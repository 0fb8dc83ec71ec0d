/*
 * Tests the settings activities under Robolectric, with Koin set up in each test by startKoinWith.
 * The SkuRepository passed in either cannot reach the store or reports an owned yearly
 * subscription. Most tests start SettingsActivity, click an entry in its only preference fragment,
 * and then start SubSettingsActivity from the intent that click produced. start records every
 * controller so tearDown can destroy all of them. Test doubles for analytics, feedback and
 * full-text search record calls into fields that the assertions read. Each test has to call
 * startKoinWith before starting an activity.
 */
package com.pspdfkit.viewer.ui.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.text.Layout
import android.widget.ImageButton
import android.widget.CompoundButton
import android.view.View
import androidx.preference.PreferenceManager
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.pspdfkit.preferences.PSPDFKitPreferences
import com.pspdfkit.viewer.analytics.AnalyticsEvents
import com.pspdfkit.viewer.analytics.ViewerAnalytics
import com.pspdfkit.viewer.billing.Sku
import com.pspdfkit.viewer.billing.SkuInteractor
import com.pspdfkit.viewer.billing.SkuRepository
import com.pspdfkit.viewer.billing.StoreUnreachableSkuRepository
import com.pspdfkit.viewer.billing.ui.BillingActivity
import com.pspdfkit.viewer.feature.FeatureInteractor
import com.pspdfkit.viewer.modules.FeedbackRequester
import com.pspdfkit.viewer.modules.fts.FTSContentProvider
import com.pspdfkit.viewer.modules.fts.FTSManager
import com.pspdfkit.viewer.shared.R
import com.pspdfkit.viewer.ui.activity.AttributionsActivity
import com.pspdfkit.viewer.ui.activity.MaintenanceActivity
import com.pspdfkit.viewer.ui.activity.instant.InstantConnectActivity
import com.pspdfkit.viewer.utils.preferences.AppSettings
import com.pspdfkit.viewer.utils.preferences.ReactivePreferences
import com.pspdfkit.viewer.ui.settings.banner.ProBannerPresenter
import com.pspdfkit.viewer.utils.device.InstallationInfo
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.flow.flowOf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** The settings screens as the home screen's overflow opens them; unpaid, the pro settings stay locked. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Every controller passed through start; tearDown destroys each one in the order it was
     * started.
     */
    private val controllers = mutableListOf<ActivityController<*>>()
    /**
     * Event names from the analytics double, in the order they were sent.
     */
    private val analyticsEvents = mutableListOf<String>()
    /**
     * Stays null until the analytics double receives setAnalyticsEnabled, so a test can tell
     * "never set" apart from false.
     */
    private var analyticsEnabled: Boolean? = null
    private var feedbackRequested = false

    /**
     * The same repository feeds both FeatureInteractor and SkuInteractor, so the locked settings
     * and the pro banner see the same ownership.
     */
    private fun startKoinWith(store: SkuRepository) {
        val analytics = object : ViewerAnalytics {
            override fun sendEvent(eventName: String, data: Bundle?) { analyticsEvents += eventName }
            override fun setAnalyticsEnabled(enabled: Boolean) { analyticsEnabled = enabled }
        }
        // Stops any running context first, because startKoin throws when one already exists.
        stopKoin()
        startKoin {
            modules(module {
                single<ViewerAnalytics> { analytics }
                // Built on the analytics double, so every event sent through it lands in
                // analyticsEvents.
                single { AnalyticsEvents(get()) }
                single { FeatureInteractor(store) }
                single { SkuInteractor(store) }
                single<Scheduler>(named("ui")) { AndroidSchedulers.mainThread() }
                // Trampoline runs io work right away on the calling thread, which keeps that work
                // synchronous in tests. The "ui" scheduler above still needs the main looper to be
                // idled.
                single<Scheduler>(named("io")) { Schedulers.trampoline() }
                single { ProBannerPresenter(get(), get(), get(named("ui")), get(), get()) }
                single { InstallationInfo(context) }
                single { AppSettings(context) }
                single(named("PSPDFKitLicense")) { "" }
                // Reads and writes the same default SharedPreferences that the preference screens
                // store to.
                single { ReactivePreferences(PreferenceManager.getDefaultSharedPreferences(context), Schedulers.trampoline()) }
                // A lambda standing in for the single-method FeedbackRequester; it only sets the
                // flag that helpOpensSupportAndTheUserGuide checks.
                single<FeedbackRequester> { FeedbackRequester { feedbackRequested = true } }
                // Index changes do nothing. search and indexingStatus return Single.never, which
                // never emits, so anything subscribed to them stays pending.
                single<FTSManager> {
                    object : FTSManager {
                        override fun addDocumentToIndex(file: com.pspdfkit.viewer.filesystem.model.File) = Unit
                        override fun removeDocumentFromIndex(file: com.pspdfkit.viewer.filesystem.model.File) = Unit
                        override fun search(query: String, directory: com.pspdfkit.viewer.filesystem.model.Directory?) = Single.never<List<com.pspdfkit.viewer.modules.SearchResult>>()
                        override val indexingStatus = Single.never<com.pspdfkit.viewer.modules.fts.IndexingStatus>()
                    }
                }
            })
        }
    }

    @After
    fun tearDown() {
        // Covers every activity a test started, including both activities that
        // openFromMainSettings starts.
        controllers.forEach { it.pause().stop().destroy() }
        stopKoin()
    }

    private fun <T : Activity> start(controller: ActivityController<T>): T {
        controllers += controller
        // setup() runs create through resume. The idle then runs main-looper work posted during
        // startup before the activity is returned.
        controller.setup()
        shadowOf(Looper.getMainLooper()).idle()
        return controller.get()
    }

    /**
     * single() throws unless there is exactly one PreferenceFragmentCompat, so every caller also
     * checks that only one screen is shown.
     */
    private fun FragmentActivity.fragment(): PreferenceFragmentCompat =
        supportFragmentManager.fragments.filterIsInstance<PreferenceFragmentCompat>().single()

    /**
     * key is a string resource id, resolved to the preference key; !! throws if the screen has no
     * such preference.
     */
    private fun PreferenceFragmentCompat.preference(key: Int): Preference = findPreference(getString(key))!!

    /** Opens a sub-screen from the main settings, as a click on its entry does. */
    private fun openFromMainSettings(entry: Int): FragmentActivity {
        val settings = start(Robolectric.buildActivity(SettingsActivity::class.java))
        settings.fragment().preference(entry).performClick()
        // Takes the intent that the click started and checks that it targets SubSettingsActivity.
        // Starting from that intent lets its extras choose which sub-screen appears.
        val next = shadowOf(settings).nextStartedActivity
        assertEquals(SubSettingsActivity::class.java.name, next.component!!.className)
        return start(Robolectric.buildActivity(SubSettingsActivity::class.java, next))
    }

    @Test
    fun unpaidPresentationSettingsStayLocked() {
        startKoinWith(StoreUnreachableSkuRepository())
        val presentation = openFromMainSettings(R.string.pref_key_presentation).fragment()
        assertTrue(presentation is PresentationSettingsFragment)
        // Unpaid, each of these four preferences is expected to be disabled and to carry an icon,
        // while document tabs stay enabled.
        for (key in listOf(R.string.pref_key_page_fit, R.string.pref_key_thumbnail_bar_mode, R.string.pref_key_user_interface_view_mode, R.string.pref_key_use_filename_as_title)) {
            assertFalse(presentation.preference(key).isEnabled)
            assertNotNull(presentation.preference(key).icon)
        }
        assertTrue(presentation.preference(R.string.pref_key_enable_document_tabs).isEnabled)
    }

    @Test
    fun paidPresentationSettingsUnlock() {
        // A repository whose single offer is owned; purchase does nothing.
        startKoinWith(object : SkuRepository {
            override val skuOffers = flowOf(setOf(SkuRepository.SkuOffer(Sku.YEAR_SUBSCRIPTION, owned = true)))
            override fun purchase(activity: Activity, sku: Sku) = Unit
        })
        // Opens the presentation screen directly through the intent extra, without going through
        // the main settings.
        val presentation = start(Robolectric.buildActivity(SubSettingsActivity::class.java,
            Intent(context, SubSettingsActivity::class.java).putExtra(SubSettingsActivity.START_WITH_SCREEN_INTENT_EXTRA, SubSettingsActivity.START_WITH_PRESENTATION))).fragment()
        // One more idle, so work posted to the main looper during startup has run before the state
        // is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(presentation.preference(R.string.pref_key_page_fit).isEnabled)
        // Once owned, the entry is enabled and has no icon, the reverse of the unpaid case.
        assertNull(presentation.preference(R.string.pref_key_page_fit).icon)
    }

    @Test
    fun readingSettingsHandTheAuthorToTheAnnotations() {
        startKoinWith(StoreUnreachableSkuRepository())
        val reading = openFromMainSettings(R.string.pref_key_reading_and_annotations).fragment()
        val author = reading.preference(R.string.pref_key_creator_name) as EditTextPreference
        // Setting the text persists it; the test expects the value to be copied to Nutrient's
        // annotation creator preference.
        author.text = "Ada"
        assertEquals("Ada", PSPDFKitPreferences.get(context).getAnnotationCreator(null))
        // Text that is only whitespace is expected to leave no annotation creator set.
        author.text = "  "
        assertNull(PSPDFKitPreferences.get(context).getAnnotationCreator(null))
    }

    @Test
    fun turningIndexingOffAsksFirst() {
        startKoinWith(StoreUnreachableSkuRepository())
        // Stores indexing as on before the screen opens, so the switch starts checked.
        FTSContentProvider.setIndexDocuments(true, context)
        val search = openFromMainSettings(R.string.pref_key_search).fragment()
        val indexing = search.preference(R.string.pref_key_fts_indexing_enabled) as SwitchPreferenceCompat
        assertTrue(indexing.isChecked)
        // The click is expected only to show a confirmation dialog, not to toggle the switch.
        indexing.performClick()
        // Nothing changes until the user confirms.
        assertTrue(indexing.isChecked)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs the work posted by the confirmation before the switch and the stored setting are
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(indexing.isChecked)
        assertFalse(FTSContentProvider.isIndexingDocuments(context))
    }

    @Test
    fun theIndexingSwitchShowsThatIndexingIsOff() {
        startKoinWith(StoreUnreachableSkuRepository())
        // The switch shows the stored value, here off.
        FTSContentProvider.setIndexDocuments(false, context)
        val search = openFromMainSettings(R.string.pref_key_search).fragment()
        assertFalse((search.preference(R.string.pref_key_fts_indexing_enabled) as SwitchPreferenceCompat).isChecked)
    }

    /**
     * Native graphics give real text measurement, so the line count and ellipsis checks below
     * reflect actual layout.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aLongSubScreenTitleShowsWhole() {
        startKoinWith(StoreUnreachableSkuRepository())
        val bar = openFromMainSettings(R.string.pref_key_reading_and_annotations)
            .findViewById<CollapsingToolbarLayout>(com.pspdfkit.viewer.R.id.collapsingToolbar)!!
        // The text as the bar lays it out and draws it: the whole title, and no line of it ends in an ellipsis.
        val helper = CollapsingToolbarLayout::class.java.getDeclaredField("collapsingTitleHelper").apply { isAccessible = true }.get(bar)
        val layout = helper.javaClass.getDeclaredField("textLayout").apply { isAccessible = true }.get(helper) as Layout
        assertEquals(context.getString(R.string.reading_and_annotations), layout.text.toString())
        // getEllipsisCount returns 0 on every line, meaning no line was shortened.
        assertTrue((0 until layout.lineCount).all { layout.getEllipsisCount(it) == 0 })
    }

    @Test
    fun helpOpensSupportAndTheUserGuide() {
        startKoinWith(StoreUnreachableSkuRepository())
        val activity = openFromMainSettings(R.string.pref_key_help)
        val help = activity.fragment()
        // Support is expected to go through the FeedbackRequester double, which sets
        // feedbackRequested.
        help.preference(R.string.pref_key_support).performClick()
        assertTrue(feedbackRequested)
        help.preference(R.string.pref_key_user_guide).performClick()
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun instantOpensItsDemo() {
        startKoinWith(StoreUnreachableSkuRepository())
        val activity = openFromMainSettings(R.string.pref_key_instant)
        activity.fragment().preference(R.string.pref_key_pspdf_instant).performClick()
        assertEquals(InstantConnectActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aboutShowsVersionsRatesAndTakesTheAnalyticsChoice() {
        startKoinWith(StoreUnreachableSkuRepository())
        val activity = openFromMainSettings(R.string.pref_key_about)
        val about = activity.fragment()
        assertEquals("2026.19 (151298)", about.preference(R.string.pref_key_viewer_version).summary)
        // The rate entry's target depends on the installing package. The two installer names set
        // here are expected to produce a market: URI and a web store page in turn.
        shadowOf(context.packageManager).setInstallSourceInfo(context.packageName, "com.android.vending", "com.android.vending")
        about.preference(R.string.pref_key_rate_us).performClick()
        assertEquals("market://details?id=com.example.viewer", shadowOf(activity).nextStartedActivity.dataString)
        shadowOf(context.packageManager).setInstallSourceInfo(context.packageName, "com.amazon.venezia", "com.amazon.venezia")
        about.preference(R.string.pref_key_rate_us).performClick()
        assertEquals("https://www.amazon.com/gp/mas/dl/android?p=com.example.viewer", shadowOf(activity).nextStartedActivity.dataString)
        (about.preference(R.string.pref_key_enable_analytics) as SwitchPreferenceCompat).isChecked = false
        assertEquals(false, analyticsEnabled)

        about.preference(R.string.pref_key_attributions).performClick()
        val licences = shadowOf(activity).nextStartedActivity
        assertEquals(AttributionsActivity::class.java.name, licences.component!!.className)
        // Started from the intent that the attributions click produced.
        val attributions = start(Robolectric.buildActivity(AttributionsActivity::class.java, licences))
        val webView = attributions.findViewById<android.webkit.WebView>(com.pspdfkit.viewer.R.id.webView)
        // lastLoadDataWithBaseURL records the data last passed to loadDataWithBaseURL, here the
        // licence page.
        assertTrue(shadowOf(webView).lastLoadDataWithBaseURL.data.contains("Open-source licences"))
        // A title bar with the screen's title, whose up arrow closes it back to the about screen.
        val toolbar = attributions.findViewById<androidx.appcompat.widget.Toolbar>(com.pspdfkit.viewer.R.id.toolbar)!!
        assertEquals(context.getString(R.string.title_activity_acknowledgements), toolbar.title)
        (0 until toolbar.childCount).map(toolbar::getChildAt).filterIsInstance<ImageButton>().single().performClick()
        assertTrue(attributions.isFinishing)
    }

    @Test
    fun twentyTapsOnTheVersionOpenTheMaintenanceScreen() {
        startKoinWith(StoreUnreachableSkuRepository())
        val activity = openFromMainSettings(R.string.pref_key_about)
        val about = activity.fragment()
        val version = about.preference(R.string.pref_key_viewer_version)
        // Nineteen clicks are not enough: findPreference still returns null for the maintenance
        // entry.
        repeat(19) { version.performClick() }
        assertNull(about.findPreference<Preference>(about.getString(R.string.pref_key_maintenance)))
        // The twentieth click makes the maintenance entry available.
        version.performClick()
        about.preference(R.string.pref_key_maintenance).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(MaintenanceActivity::class.java.name, next.component!!.className)

        val maintenance = start(Robolectric.buildActivity(MaintenanceActivity::class.java, next))
        maintenance.findViewById<View>(com.pspdfkit.viewer.R.id.testBilling)!!.performClick()
        assertEquals(BillingActivity::class.java.name, shadowOf(maintenance).nextStartedActivity.component!!.className)
        // Turning the switch off is expected to change the stored maintenance-mode state that
        // isMaintenanceModeEnabled reads.
        maintenance.findViewById<CompoundButton>(com.pspdfkit.viewer.R.id.maintenanceModeSwitch)!!.isChecked = false
        assertFalse(MaintenanceActivity.isMaintenanceModeEnabled(context))
    }
}
