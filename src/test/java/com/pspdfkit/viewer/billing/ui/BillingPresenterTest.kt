/*
 * Robolectric tests that start BillingPresenter with a SkuInteractor over a fake SkuRepository and
 * check what reaches the view. The presenter talks to the screen only through the BillingView
 * interface, and its work runs on the main looper. Each test therefore idles that looper after
 * start before it looks at the view. The first two tests record states with RecordingView; the
 * third renders into the real BillingViewImpl over a repository whose store never answers.
 */
package com.pspdfkit.viewer.billing.ui

import android.app.Activity
import android.os.Looper
import com.pspdfkit.viewer.analytics.FrameworkAnalyticsImpl
import com.pspdfkit.viewer.billing.Sku
import com.pspdfkit.viewer.billing.SkuInteractor
import com.pspdfkit.viewer.billing.SkuRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import android.view.View
import android.widget.TextView
import com.pspdfkit.viewer.billing.StoreUnreachableSkuRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The upgrade screen: offered subscriptions are bought on click, an owned one makes a pro user, and no store offers nothing. */
@RunWith(RobolectricTestRunner::class)
class BillingPresenterTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val analytics = FrameworkAnalyticsImpl(activity, emptySet())

    /**
     * Keeps every state in arrival order, plus the listener the presenter registers, so that a
     * test can click as the user; navigation does nothing.
     */
    private class RecordingView : BillingView {
        val states = mutableListOf<BillingView.State>()
        // Set by the presenter's setListener call during start; reading it before then throws.
        lateinit var clicks: BillingView.Listener
        override fun setListener(listener: BillingView.Listener) { clicks = listener }
        override fun updateState(state: BillingView.State) { states += state }
        override fun navigateActiveSubscriptionManagement() = Unit
        override fun navigateFullFeatureSet() = Unit
        override fun navigateTermsAndPrivacy() = Unit
    }

    @Test
    fun unpaidOffersTheSubscriptionsAndBuysTheClickedOne() {
        val purchases = mutableListOf<Sku>()
        val store = object : SkuRepository {
            // Every Sku is offered and none is owned, so the user is a free user.
            override val skuOffers = flowOf(Sku.entries.map { SkuRepository.SkuOffer(it, owned = false, formattedPrice = "1.00") }.toSet())
            override fun purchase(activity: Activity, sku: Sku) { purchases += sku }
        }
        val view = RecordingView()
        BillingPresenter(SkuInteractor(store), analytics).start(view, activity)
        shadowOf(Looper.getMainLooper()).idle()

        // single() also checks that exactly one state was pushed.
        val state = view.states.single() as BillingView.State.FreeUser
        assertEquals(setOf(Sku.QUARTER_SUBSCRIPTION, Sku.YEAR_SUBSCRIPTION), state.availableForPurchaseSubscriptions.map { it.sku }.toSet())
        view.clicks.purchaseClicked(Sku.YEAR_SUBSCRIPTION.skuId)
        // An id that matches no Sku leads to no purchase call.
        view.clicks.purchaseClicked("unknown")
        assertEquals(listOf(Sku.YEAR_SUBSCRIPTION), purchases)
    }

    @Test
    fun anOwnedSubscriptionMakesAProUser() {
        val paid = object : SkuRepository {
            // One owned offer among the two is enough for a pro user.
            override val skuOffers: Flow<Set<SkuRepository.SkuOffer>> = flowOf(
                setOf(SkuRepository.SkuOffer(Sku.QUARTER_SUBSCRIPTION, owned = false), SkuRepository.SkuOffer(Sku.YEAR_SUBSCRIPTION, owned = true)),
            )
            override fun purchase(activity: Activity, sku: Sku) = Unit
        }
        val view = RecordingView()
        BillingPresenter(SkuInteractor(paid), analytics).start(view, activity)
        shadowOf(Looper.getMainLooper()).idle()
        // The pro state names the owned Sku, and it is the only state pushed, with no free state
        // before it.
        assertEquals(listOf(BillingView.State.ProUser(Sku.YEAR_SUBSCRIPTION)), view.states)
    }

    @Test
    fun theUpgradeScreenShowsNoOfferWhileNoStoreAnswers() {
        val screen = BillingViewImpl(activity, null)
        // Attaching the view to the activity's window lets isShown be true for its visible
        // children.
        activity.setContentView(screen)
        BillingPresenter(SkuInteractor(StoreUnreachableSkuRepository()), analytics).start(screen, activity)
        shadowOf(Looper.getMainLooper()).idle()

        val yearly = screen.findViewById<TextView>(com.pspdfkit.viewer.R.id.yearly_btn)!!
        assertEquals(activity.getString(com.pspdfkit.viewer.R.string.billing_unavailable), yearly.text.toString())
        // With no answer from the store, the yearly button shows the unavailable text and cannot
        // be clicked.
        assertFalse(yearly.isClickable)
        assertTrue(screen.findViewById<View>(com.pspdfkit.viewer.R.id.free_layout)!!.isShown)
    }
}
