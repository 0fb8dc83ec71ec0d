/*
 * Defines the contract between the upgrade screen and whoever drives it: the view reports taps
 * through Listener, renders whatever State it is given, and performs the navigations it is told
 * to.
 */
package com.pspdfkit.viewer.billing.ui

import com.pspdfkit.viewer.billing.Sku
import com.pspdfkit.viewer.billing.SkuRepository

/** The upgrade screen: the offers to buy, or the owned subscription. */
interface BillingView {
    fun setListener(listener: Listener)
    fun updateState(state: State)
    fun navigateActiveSubscriptionManagement()
    fun navigateFullFeatureSet()
    fun navigateTermsAndPrivacy()

    interface Listener {
        fun fullFeatureSetClicked()
        fun termsAndPrivacyClicked()
        fun activeSubscriptionClicked()
        fun purchaseClicked(sku: String)
    }

    sealed class State {
        data class FreeUser(val availableForPurchaseSubscriptions: List<SkuRepository.SkuOffer>) : State()
        /**
         * activeSubscription hands back sku unchanged, so both names refer to the one owned
         * subscription.
         */
        data class ProUser(val sku: Sku) : State() {
            val activeSubscription: Sku get() = sku
        }
    }
}
