/*
 * Derives each feature's lock state from the store's offers. subscribed turns the offer flow into
 * an Observable that tells whether any offer is owned, and every public method maps that single
 * flag. As a result, every feature, whether asked for alone or in a set, is unlocked or locked
 * together.
 */
package com.pspdfkit.viewer.feature

import com.pspdfkit.viewer.billing.SkuRepository
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx3.asObservable

/** Whether each feature is unlocked: while a subscription is owned, else locked. */
class FeatureInteractor(private val skuRepository: SkuRepository) {
    /**
     * distinctUntilChanged drops repeated flags, so a refreshed offer set with unchanged ownership
     * emits nothing new.
     */
    private val subscribed: Observable<Boolean>
        get() = skuRepository.skuOffers.map { offers -> offers.any { it.owned } }.asObservable().distinctUntilChanged()

    fun getFeatureAvailability(feature: Feature): Observable<FeatureAvailability> =
        subscribed.map { if (it) FeatureAvailability.UNLOCKED else FeatureAvailability.LOCKED }

    fun getFeatureAvailabilities(vararg features: Feature): Observable<Map<Feature, FeatureAvailability>> =
        subscribed.map { owned -> features.associateWith { if (owned) FeatureAvailability.UNLOCKED else FeatureAvailability.LOCKED } }

    fun isFeatureEnabled(feature: Feature): Observable<Boolean> =
        getFeatureAvailability(feature).map { it == FeatureAvailability.UNLOCKED }
}
