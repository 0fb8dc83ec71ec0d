/*
 * Drives the pro settings banner through its presenter against two SKU stores, then reads what the
 * banner's views show. bannerFor inflates the banner layout and binds the preference to that view.
 * It then starts a ProBannerPresenter whose FeatureInteractor and SkuInteractor share one store,
 * and idles the main looper before returning. That idling lets work posted to the main-thread
 * scheduler reach the views before any assertion runs.
 */
package com.pspdfkit.viewer.ui.settings.banner

import android.app.Activity
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import com.pspdfkit.viewer.R
import com.pspdfkit.viewer.analytics.AnalyticsEvents
import com.pspdfkit.viewer.analytics.FrameworkAnalyticsImpl
import com.pspdfkit.viewer.billing.Sku
import com.pspdfkit.viewer.billing.SkuInteractor
import com.pspdfkit.viewer.billing.SkuRepository
import com.pspdfkit.viewer.billing.StoreUnreachableSkuRepository
import com.pspdfkit.viewer.billing.ui.BillingActivity
import com.pspdfkit.viewer.feature.FeatureInteractor
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.flow.flowOf
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The settings' pro banner: unpaid it invites to upgrade and opens the upgrade screen; paid it names the plan. */
@RunWith(RobolectricTestRunner::class)
class ProBannerTest {
    /**
     * One activity, built and set up once per test instance, is the context for inflation and
     * string lookup, and the activity whose started activities the unpaid test reads.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val analytics = FrameworkAnalyticsImpl(activity, emptySet())

    /**
     * Returns the bound banner paired with its inflated view; the tests look up the title and
     * status text views in that view.
     */
    private fun bannerFor(store: SkuRepository): Pair<ProBannerPreference, View> {
        val view = LayoutInflater.from(activity).inflate(R.layout.pro_banner_preference, null)
        val banner = ProBannerPreference(activity, null)
        banner.onBindViewHolder(PreferenceViewHolder.createInstanceForTests(view))
        val skuInteractor = SkuInteractor(store)
        ProBannerPresenter(FeatureInteractor(store), skuInteractor, AndroidSchedulers.mainThread(), AnalyticsEvents(analytics), analytics).start(banner)
        // The presenter observes on AndroidSchedulers.mainThread(), so its updates sit in the main
        // looper's queue until this idle runs them.
        shadowOf(Looper.getMainLooper()).idle()
        return banner to view
    }

    @Test
    fun unpaidBannerOpensTheUpgradeScreen() {
        // A store that cannot be reached is expected to show the free title, the same as an unpaid
        // user.
        val (_, view) = bannerFor(StoreUnreachableSkuRepository())
        assertEquals(activity.getString(R.string.free_title), view.findViewById<TextView>(R.id.preference_pro_settings_banner_title)!!.text.toString())
        view.findViewById<View>(R.id.preference_pro_settings_banner)!!.performClick()
        // The click is expected to start BillingActivity, which the activity's shadow reports as
        // its next started activity.
        assertEquals(BillingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun paidBannerNamesThePlan() {
        val paid = object : SkuRepository {
            // A store holding one owned yearly subscription offer; the status line is expected to
            // name that plan.
            override val skuOffers = flowOf(setOf(SkuRepository.SkuOffer(Sku.YEAR_SUBSCRIPTION, owned = true)))
            override fun purchase(activity: Activity, sku: Sku) = Unit
        }
        val (_, view) = bannerFor(paid)
        assertEquals(activity.getString(R.string.pro_title), view.findViewById<TextView>(R.id.preference_pro_settings_banner_title)!!.text.toString())
        assertEquals("Current plan: every year", view.findViewById<TextView>(R.id.preference_pro_settings_banner_status)!!.text.toString())
    }
}
