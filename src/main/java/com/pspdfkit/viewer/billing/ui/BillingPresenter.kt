/*
 * Maps each set of SKU offers from the interactor to a view state and pushes only changed states
 * to the view while started. It also turns view clicks into navigation, analytics events or a
 * purchase request. Until start sets the view, or after stop clears it, navigation clicks do
 * nothing.
 */
package com.pspdfkit.viewer.billing.ui

import android.app.Activity
import com.pspdfkit.viewer.analytics.ViewerAnalytics
import com.pspdfkit.viewer.billing.SkuInteractor
import com.pspdfkit.viewer.billing.SkuRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class BillingPresenter(private val skuInteractor: SkuInteractor, private val analytics: ViewerAnalytics) : BillingView.Listener {

    private var view: BillingView? = null
    private var scope: CoroutineScope? = null

    /**
     * If any offer is owned, the result is ProUser with the first owned SKU in iteration order;
     * otherwise it is FreeUser with the unowned offers. For example, {A owned, B} gives
     * ProUser(A), and an empty set gives FreeUser with an empty list.
     */
    internal fun buildState(offers: Set<SkuRepository.SkuOffer>): BillingView.State {
        offers.firstOrNull { it.owned }?.let {
            return BillingView.State.ProUser(sku = it.sku)
        }
        return BillingView.State.FreeUser(offers.filterNot {
            it.owned
        })
    }

    override fun fullFeatureSetClicked() {
        view?.navigateFullFeatureSet()
    }

    override fun termsAndPrivacyClicked() {
        view?.navigateTermsAndPrivacy()
    }

    override fun activeSubscriptionClicked() {
        analytics.sendEvent("check_active_subscription")
        view?.navigateActiveSubscriptionManagement()
    }

    /**
     * The purchase runs through the interactor, which start gave the current activity.
     */
    override fun purchaseClicked(sku: String) {
        analytics.sendEvent("subscribe_button_clicked")
        skuInteractor.unlockSku(sku)
    }

    fun start(view: BillingView, activity: Activity) {
        skuInteractor.setActivity(activity)
        view.setListener(this)
        this.view = view
        // Main.immediate makes the collect block run on the main thread, without a redispatch when
        // it is already there.
        this.scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
        scope?.launch {
            skuInteractor.skuOffers
                .map { buildState(it) }
                .distinctUntilChanged()
                .collect {
                    view.updateState(it)
                }
        }
    }

    fun stop() {
        // Cancelling stops the collection. Calling stop again does nothing, because scope is then
        // null.
        this.scope?.cancel()
        this.scope = null
        this.view = null
    }
}
