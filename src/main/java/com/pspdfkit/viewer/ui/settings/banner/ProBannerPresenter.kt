/*
 * Decides what the settings screen's pro banner shows and what its buttons do. start() attaches
 * the view, registers itself as its listener and subscribes: while advanced settings are off the
 * state is FreeUser; while on, the state follows the SKU offers, as HasActiveSubscription for the
 * first owned offer, otherwise PromoCodeUser. States are delivered on the UI scheduler. stop()
 * disposes the subscription and detaches the view, after which the click handlers still send
 * analytics but navigate nowhere.
 */
package com.pspdfkit.viewer.ui.settings.banner

import com.pspdfkit.viewer.analytics.AnalyticsEvents
import com.pspdfkit.viewer.analytics.ViewerAnalytics
import com.pspdfkit.viewer.billing.SkuInteractor
import com.pspdfkit.viewer.feature.Feature
import com.pspdfkit.viewer.feature.FeatureInteractor
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import kotlinx.coroutines.rx3.asObservable

/** The settings' pro banner: free, or the owned subscription; a click opens billing or the subscription. */
class ProBannerPresenter(
    private val featureInteractor: FeatureInteractor,
    private val skuInteractor: SkuInteractor,
    private val uiScheduler: Scheduler,
    private val analyticsEvents: AnalyticsEvents,
    private val viewerAnalytics: ViewerAnalytics,
) : ProBannerView.Listener {
    private var view: ProBannerView? = null
    private var subscription: Disposable? = null

    fun start(view: ProBannerView) {
        this.view = view
        view.setListener(this)
        // switchMap drops the offer stream whenever the feature flag changes, so a later off turns
        // the state back to FreeUser. distinctUntilChanged skips repeated equal states, and the
        // empty error handler stops the stream silently on any error.
        subscription = featureInteractor.isFeatureEnabled(Feature.ADVANCED_SETTINGS)
            .switchMap { enabled ->
                if (!enabled) {
                    Observable.just<ProBannerView.State>(ProBannerView.State.FreeUser)
                } else {
                    // With several owned offers, only the first one's SKU is shown; no owned offer
                    // means PromoCodeUser.
                    skuInteractor.skuOffers.asObservable().map { offers ->
                        offers.firstOrNull { it.owned }?.let { ProBannerView.State.HasActiveSubscription(it.sku) }
                            ?: ProBannerView.State.PromoCodeUser
                    }
                }
            }
            .distinctUntilChanged()
            .observeOn(uiScheduler)
            .subscribe({ view.updateState(it) }, { })
    }

    fun stop() {
        // The subscription is disposed before the view is cleared, so no state reaches a detached
        // view.
        subscription?.dispose()
        subscription = null
        view = null
    }

    override fun subscribeNowClicked() {
        analyticsEvents.sendOpenBillingScreenEvent("settings_banner")
        view?.navigateBillingScreen()
    }

    override fun activeSubscriptionClicked() {
        viewerAnalytics.sendEvent("check_active_subscription")
        view?.navigateActiveSubscriptionManagement()
    }
}
