/*
 * Connects a banner view to its presenter. The listener reports the two user clicks, updateState
 * pushes one of three user states, and the navigate methods open the matching screen.
 */
package com.pspdfkit.viewer.ui.settings.banner

import com.pspdfkit.viewer.billing.Sku

interface ProBannerView {

    fun setListener(listener: Listener)

    fun updateState(state: State)

    fun navigateBillingScreen()

    fun navigateActiveSubscriptionManagement()

    interface Listener {

        fun subscribeNowClicked()

        fun activeSubscriptionClicked()
    }

    /**
     * Only the subscription state carries data, which is the active Sku.
     */
    sealed class State {
        data object FreeUser : State()
        data object PromoCodeUser : State()
        data class HasActiveSubscription(val activeSubscription: Sku) : State()
    }
}
